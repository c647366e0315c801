/*
 * Fills and clears the six view fields of MoeTextSendViewHolder. The constructor resolves each id
 * in source as a required view of the field's type. unbind nulls all six fields and the target, so
 * the holder stops referencing the item views.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elritra.ailove.moe.widget.view.IOSStyleLoadingView;
import com.moe.pddaren.R;

public class MoeTextSendViewHolder_ViewBinding implements Unbinder {
    private MoeTextSendViewHolder target;

    @UiThread
    public MoeTextSendViewHolder_ViewBinding(MoeTextSendViewHolder target , View source) {
        this.target = target;

        target.pbMsgItemSendLoading = Utils.findRequiredViewAsType(source , R.id.pb_msg_item_send_loading , "field 'pbMsgItemSendLoading'" , IOSStyleLoadingView.class);
        target.ivMsgItemSendError = Utils.findRequiredViewAsType(source , R.id.iv_msg_item_send_error , "field 'ivMsgItemSendError'" , ImageView.class);
        target.flMsgItemSendStatus = Utils.findRequiredViewAsType(source , R.id.fl_msg_item_send_status , "field 'flMsgItemSendStatus'" , FrameLayout.class);
        // The content text view must exist in the layout; a missing or wrongly typed id makes this
        // lookup throw, with the field name in the message.
        target.tvMsgItemSendContent = Utils.findRequiredViewAsType(source , R.id.tv_msg_item_send_content , "field 'tvMsgItemSendContent'" , TextView.class);
        target.ivMsgItemSendAvatar = Utils.findRequiredViewAsType(source , R.id.iv_msg_item_send_avatar , "field 'ivMsgItemSendAvatar'" , ImageView.class);
        target.llMsgItemSendContainer = Utils.findRequiredViewAsType(source , R.id.ll_msg_item_send_container , "field 'llMsgItemSendContainer'" , LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MoeTextSendViewHolder target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pbMsgItemSendLoading = null;
        target.ivMsgItemSendError = null;
        target.flMsgItemSendStatus = null;
        target.tvMsgItemSendContent = null;
        target.ivMsgItemSendAvatar = null;
        target.llMsgItemSendContainer = null;
    }
}
