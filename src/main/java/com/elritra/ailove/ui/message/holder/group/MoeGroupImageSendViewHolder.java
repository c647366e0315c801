/*
 * Displays one outgoing image message in a group chat: the current user's avatar, the sending or
 * failed indicator, and the image itself. bindData loads the image only when the message id
 * differs from the one tagged on the view, so rebinding the same message keeps the loaded picture.
 * A tap starts DuckMessageImagePageActivity with the room id and the message id. A long press
 * posts the same "pop_up" command as the other outgoing-message holders.
 */
package com.elritra.ailove.ui.message.holder.group;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.widget.view.IOSStyleLoadingView;
import com.elritra.ailove.ui.v1.DuckMessageImagePageActivity;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.moe.pddaren.R;

import java.util.concurrent.TimeUnit;

public class MoeGroupImageSendViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.pb_msg_item_send_loading)
    IOSStyleLoadingView pbMsgItemSendLoading;
    @BindView(R.id.iv_msg_item_send_error)
    ImageView ivMsgItemSendError;
    @BindView(R.id.fl_msg_item_send_status)
    FrameLayout flMsgItemSendStatus;
    @BindView(R.id.iv_msg_item_send_content)
    public
    ImageView ivMsgItemSendContent;
    @BindView(R.id.iv_msg_item_send_avatar)
    ImageView ivMsgItemSendAvatar;
    @BindView(R.id.ll_msg_item_send_container)
    LinearLayout llMsgItemSendContainer;
    private Activity activity;

    public MoeGroupImageSendViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.activity = activity;
    }

    /**
     * rid is used only as the "rid" extra of the tap intent.
     */
    public void bindData(MMessage item, final String rid) {
        MUser user = MUserService.getInstance().find();
        if (user != null) {
            String avatar = MConstant.getUserHeadUrl(user.getAvatar());
            // Reloads the avatar only when its url differs from the one tagged on the view.
            if (!avatar.equals(ivMsgItemSendAvatar.getTag(R.id.glideid))) {
                ivMsgItemSendAvatar.setTag(R.id.glideid, avatar);
                ImageLoad.loadRoundCornerAvatar(activity, avatar,ivMsgItemSendAvatar);
            }
        }

        // state 4: send failed, state 1: sending
        ivMsgItemSendError.setVisibility(item.getState() == 4 ? View.VISIBLE : View.GONE);
        pbMsgItemSendLoading.setVisibility(item.getState() == 1 ? View.VISIBLE : View.GONE);

        String url = item.getContent();
        // The reload key is the message mid, not the url, so the same mid with new content keeps
        // the old picture. The mid must be non-null, because equals is called on it.
        if(!item.getMid().equals(ivMsgItemSendContent.getTag(R.id.messageId))){
            ivMsgItemSendContent.setTag(R.id.messageId,item.getMid());
            ImageLoad.loadChatImageAuto(activity,url,ivMsgItemSendContent);
        }

        // Taps are throttled to the first one within each Constant.CLICK_DELAY milliseconds.
        RxView.clicks(ivMsgItemSendContent).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe((unit) -> {
            Intent intent = new Intent(itemView.getContext(), DuckMessageImagePageActivity.class);
            intent.putExtra("rid", rid);
            // This extra uses getId(), while the reload tag above uses getMid().
            intent.putExtra("msgId", item.getId());
            itemView.getContext().startActivity(intent);
        });
        RxView.longClicks(ivMsgItemSendContent).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe((unit) -> {
            Command command = new Command().setParam("type", getItemViewType())
                    .setParam("index", getAdapterPosition());
            LiveDataBus.get().with("pop_up").postValue(command);
        });
    }

}
