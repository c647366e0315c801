/*
 * Renders an outgoing text chat item and reports long presses on it. bindData draws the current
 * user's avatar and the send status, and shows the message content after passing it through
 * MoeInputUtil.getShowText. A throttled long press posts the item's view type and position to the
 * LiveDataBus channel "pop_up"; showing the popup is left to whatever observes that channel.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.MoeInputUtil;
import com.moe.pddaren.R;

import java.util.concurrent.TimeUnit;

public class MoeTextSendViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_msg_item_send_avatar)
    ImageView ivMsgItemSendAvatar;
    @BindView(R.id.iv_msg_item_send_error)
    ImageView ivMsgItemSendError;
    @BindView(R.id.pb_msg_item_send_loading)
    IOSStyleLoadingView pbMsgItemSendLoading;
    @BindView(R.id.fl_msg_item_send_status)
    FrameLayout flMsgItemSendStatus;
    @BindView(R.id.ll_msg_item_send_container)
    LinearLayout llMsgItemSendContainer;
    @BindView(R.id.tv_msg_item_send_content)
    TextView tvMsgItemSendContent;

    /**
     * Context handed to ImageLoad for the avatar.
     */
    private Activity activity;

    public MoeTextSendViewHolder(@NonNull View itemView , Activity activity) {
        super(itemView);
        ButterKnife.bind(this , itemView);
        this.activity = activity;
    }

    public void bindData(final MMessage message) {
        MUser user = MUserService.getInstance().find();
        if (user != null){
            String userHeadUrl = MConstant.getUserHeadUrl(user.getAvatar());
            // The URL stored in the view tag lets a recycled holder skip reloading the same
            // avatar. With no stored user the avatar is left untouched.
            if (!userHeadUrl.equals(ivMsgItemSendAvatar.getTag(R.id.glideid))){
                ivMsgItemSendAvatar.setTag(R.id.glideid, userHeadUrl);
                ImageLoad.loadRoundCornerAvatar(activity, userHeadUrl, ivMsgItemSendAvatar);
            }
        }

        // State 4 shows the error icon and state 1 shows the spinner; other states hide both.
        ivMsgItemSendError.setVisibility(message.getState() == 4 ? View.VISIBLE : View.GONE);
        pbMsgItemSendLoading.setVisibility(message.getState() == 1 ? View.VISIBLE : View.GONE);
        String showText = MoeInputUtil.getShowText(message.getContent());
        tvMsgItemSendContent.setText(showText);
        RxView.longClicks(tvMsgItemSendContent)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe((o) -> {
                    // Type and position are read when the press happens, not at bind time, so they
                    // match the holder's current slot. getAdapterPosition returns -1 (NO_POSITION)
                    // if the item is being removed.
                    Command data = new Command().setParam("type", getItemViewType())
                            .setParam("index", getAdapterPosition());
                    LiveDataBus.get().with("pop_up").postValue(data);
                });
    }
}
