/*
 * Fills and clears the view fields of MoeRedbagSendViewHolder. The constructor looks up each
 * required view in source by id and casts it to the field's type. unbind nulls the same six fields
 * and drops the target reference, so the holder no longer references its views.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elritra.ailove.moe.widget.view.IOSStyleLoadingView;
import com.moe.pddaren.R;

public class MoeRedbagSendViewHolder_ViewBinding implements Unbinder {
    private MoeRedbagSendViewHolder target;

    @UiThread
    public MoeRedbagSendViewHolder_ViewBinding(MoeRedbagSendViewHolder target , View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if an id is absent or has the wrong
        // type, so the layout must contain all six views.
        target.pbMsgItemSendLoading = Utils.findRequiredViewAsType(source , R.id.pb_msg_item_send_loading , "field 'pbMsgItemSendLoading'" , IOSStyleLoadingView.class);
        target.ivMsgItemSendError = Utils.findRequiredViewAsType(source , R.id.iv_msg_item_send_error , "field 'ivMsgItemSendError'" , ImageView.class);
        target.flMsgItemSendStatus = Utils.findRequiredViewAsType(source , R.id.fl_msg_item_send_status , "field 'flMsgItemSendStatus'" , FrameLayout.class);
        target.ivMsgItemSendRedbag = Utils.findRequiredViewAsType(source , R.id.iv_msg_item_send_redbag , "field 'ivMsgItemSendRedbag'" , ImageView.class);
        target.ivMsgItemSendAvatar = Utils.findRequiredViewAsType(source , R.id.iv_msg_item_send_avatar , "field 'ivMsgItemSendAvatar'" , ImageView.class);
        target.llMsgItemSendContainer = Utils.findRequiredViewAsType(source , R.id.ll_msg_item_send_container , "field 'llMsgItemSendContainer'" , LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MoeRedbagSendViewHolder target = this.target;
        // unbind works only once: a second call finds target already null and throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pbMsgItemSendLoading = null;
        target.ivMsgItemSendError = null;
        target.flMsgItemSendStatus = null;
        target.ivMsgItemSendRedbag = null;
        target.ivMsgItemSendAvatar = null;
        target.llMsgItemSendContainer = null;
    }
}
