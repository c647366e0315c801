/*
 * Fills and clears the nine view fields of MoeTransSendViewHolder. The constructor finds each id
 * in source as a required view of the field's type and throws, naming the field, when one is
 * missing. unbind nulls all nine fields and the target, so the holder stops holding its views.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elritra.ailove.moe.widget.view.IOSStyleLoadingView;
import com.moe.pddaren.R;

public class MoeTransSendViewHolder_ViewBinding implements Unbinder {
    private MoeTransSendViewHolder target;

    @UiThread
    public MoeTransSendViewHolder_ViewBinding(MoeTransSendViewHolder target , View source) {
        this.target = target;

        target.pbMsgItemSendLoading = Utils.findRequiredViewAsType(source , R.id.pb_msg_item_send_loading , "field 'pbMsgItemSendLoading'" , IOSStyleLoadingView.class);
        target.ivMsgItemSendError = Utils.findRequiredViewAsType(source , R.id.iv_msg_item_send_error , "field 'ivMsgItemSendError'" , ImageView.class);
        target.flMsgItemSendStatus = Utils.findRequiredViewAsType(source , R.id.fl_msg_item_send_status , "field 'flMsgItemSendStatus'" , FrameLayout.class);
        target.ivMeTransIcon = Utils.findRequiredViewAsType(source , R.id.iv_me_trans_icon , "field 'ivMeTransIcon'" , ImageView.class);
        // The note, money and content fields are looked up by the tv_msg_item_receiver_trans_* and
        // rl_msg_item_receiver_trans_content ids, so the layout inflated for this holder must
        // define them.
        target.tvMsgItemSendTransNote = Utils.findRequiredViewAsType(source , R.id.tv_msg_item_receiver_trans_note , "field 'tvMsgItemSendTransNote'" , TextView.class);
        target.tvMsgItemSendTransMoney = Utils.findRequiredViewAsType(source , R.id.tv_msg_item_receiver_trans_money , "field 'tvMsgItemSendTransMoney'" , TextView.class);
        // rlMsgItemSendTransContent is the view that MoeTransSendViewHolder attaches its click
        // handler to, so it must be bound before bindData runs.
        target.rlMsgItemSendTransContent = Utils.findRequiredViewAsType(source , R.id.rl_msg_item_receiver_trans_content , "field 'rlMsgItemSendTransContent'" , RelativeLayout.class);
        target.ivMsgItemSendAvatar = Utils.findRequiredViewAsType(source , R.id.iv_msg_item_send_avatar , "field 'ivMsgItemSendAvatar'" , ImageView.class);
        target.llMsgItemSendContainer = Utils.findRequiredViewAsType(source , R.id.ll_msg_item_send_container , "field 'llMsgItemSendContainer'" , LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MoeTransSendViewHolder target = this.target;
        // Unbinding twice throws, since the first call already cleared target.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pbMsgItemSendLoading = null;
        target.ivMsgItemSendError = null;
        target.flMsgItemSendStatus = null;
        target.ivMeTransIcon = null;
        target.tvMsgItemSendTransNote = null;
        target.tvMsgItemSendTransMoney = null;
        target.rlMsgItemSendTransContent = null;
        target.ivMsgItemSendAvatar = null;
        target.llMsgItemSendContainer = null;
    }
}
