/*
 * Binds one outgoing image-message row: the current user's avatar, the send-state indicators, and
 * the picture itself. The picture is reloaded only when the message id differs from the one tagged
 * on the view, so rebinding the same message keeps what is already shown. A tap opens
 * DuckMessageImagePageActivity with the room id and the message id. A long press posts the row's
 * view type and adapter position to the "pop_up" bus channel, in the same form the audio holder
 * uses.
 */
package com.elritra.ailove.ui.message.holder.u2;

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

public class MoeImageSendViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.pb_msg_item_send_loading)
    IOSStyleLoadingView pbMsgItemSendLoading;
    @BindView(R.id.iv_msg_item_send_error)
    ImageView ivMsgItemSendError;
    @BindView(R.id.fl_msg_item_send_status)
    FrameLayout flMsgItemSendStatus;
    @BindView(R.id.iv_msg_item_send_content)
    ImageView ivMsgItemSendContent;
    @BindView(R.id.iv_msg_item_send_avatar)
    ImageView ivMsgItemSendAvatar;
    @BindView(R.id.ll_msg_item_send_container)
    LinearLayout llMsgItemSendContainer;

    private Activity activity;

    public MoeImageSendViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.activity = activity;
    }

    public void bindData(MMessage mMessage, String roomId) {
        MUser user = MUserService.getInstance().find();
        if (user != null) {
            String userHead = MConstant.getUserHeadUrl(user.getAvatar());
            // The avatar URL is kept as a view tag, so rebinding with the same user skips another
            // load.
            if (!userHead.equals(ivMsgItemSendAvatar.getTag(R.id.glideid))) {
                ivMsgItemSendAvatar.setTag(R.id.glideid,userHead);
                ImageLoad.loadRoundCornerAvatar(activity,userHead,ivMsgItemSendAvatar);
            }
        }
        // state 4: send failed, state 1: sending
        ivMsgItemSendError.setVisibility(mMessage.getState() == 4 ? View.VISIBLE : View.GONE);
        pbMsgItemSendLoading.setVisibility(mMessage.getState() == 1 ? View.VISIBLE : View.GONE);
        // getMid() is compared with equals, so it must be non-null; the tag starts out null, so
        // the first bind of a row always loads the picture.
        if (!mMessage.getMid().equals(ivMsgItemSendContent.getTag(R.id.messageId))) {
            ivMsgItemSendContent.setTag(R.id.messageId, mMessage.getMid());
            ImageLoad.loadChatImageAuto(activity,mMessage.getContent(),ivMsgItemSendContent);
        }
        // Only the first tap in each Constant.CLICK_DELAY millisecond window starts the viewer.
        RxView.clicks(ivMsgItemSendContent).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(unit -> {
            Intent intent = new Intent(itemView.getContext(), DuckMessageImagePageActivity.class);
            intent.putExtra("rid", roomId);
            // The extra carries getId(), while the reload check above keys on getMid().
            intent.putExtra("msgId", mMessage.getId());
            itemView.getContext().startActivity(intent);
        });
        // The adapter position is read when the press happens, so it reflects the row's current
        // place in the list.
        RxView.longClicks(ivMsgItemSendContent).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> LiveDataBus.get().with("pop_up").postValue(new Command()
                        .setParam("type", MoeImageSendViewHolder.this.getItemViewType())
                        .setParam("index", MoeImageSendViewHolder.this.getAdapterPosition())));
    }
}
