/*
 * Connects MoeImageSendViewHolder's view fields to an inflated row. The constructor looks up six
 * views by id in source, checks their classes and assigns them, and unbind nulls them again. A
 * missing or wrongly typed view makes findRequiredViewAsType fail with the field's name.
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

public class MoeImageSendViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound; it is null once unbind has run.
     */
    private MoeImageSendViewHolder target;

    @UiThread
    public MoeImageSendViewHolder_ViewBinding(MoeImageSendViewHolder target, View source) {
        this.target = target;

        target.pbMsgItemSendLoading = Utils.findRequiredViewAsType(source, R.id.pb_msg_item_send_loading, "field 'pbMsgItemSendLoading'", IOSStyleLoadingView.class);
        target.ivMsgItemSendError = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_error, "field 'ivMsgItemSendError'", ImageView.class);
        target.flMsgItemSendStatus = Utils.findRequiredViewAsType(source, R.id.fl_msg_item_send_status, "field 'flMsgItemSendStatus'", FrameLayout.class);
        target.ivMsgItemSendContent = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_content, "field 'ivMsgItemSendContent'", ImageView.class);
        target.ivMsgItemSendAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_avatar, "field 'ivMsgItemSendAvatar'", ImageView.class);
        target.llMsgItemSendContainer = Utils.findRequiredViewAsType(source, R.id.ll_msg_item_send_container, "field 'llMsgItemSendContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoeImageSendViewHolder target = this.target;
        // A second unbind is rejected with an exception.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later unbind fails the check above.
        this.target = null;

        // Nulling the fields drops the holder's references to the row's views.
        target.pbMsgItemSendLoading = null;
        target.ivMsgItemSendError = null;
        target.flMsgItemSendStatus = null;
        target.ivMsgItemSendContent = null;
        target.ivMsgItemSendAvatar = null;
        target.llMsgItemSendContainer = null;
    }
}
