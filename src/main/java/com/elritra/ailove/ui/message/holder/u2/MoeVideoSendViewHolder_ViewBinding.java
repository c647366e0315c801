/*
 * Connects each annotated view field of MoeVideoSendViewHolder to its view in the row layout, and
 * clears those fields again on unbind. The constructor looks up seven ids in the source view and
 * casts each one to the declared widget type. unbind nulls the same seven fields and may run only
 * once per binding instance.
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

public class MoeVideoSendViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null while the bindings are live; a null value marks them as cleared.
     */
    private MoeVideoSendViewHolder target;

    @UiThread
    public MoeVideoSendViewHolder_ViewBinding(MoeVideoSendViewHolder target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws, naming the field in its message, if the id
        // is missing or the view has another type.
        target.pbMsgItemSendLoading = Utils.findRequiredViewAsType(source, R.id.pb_msg_item_send_loading, "field 'pbMsgItemSendLoading'", IOSStyleLoadingView.class);
        target.ivMsgItemSendError = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_error, "field 'ivMsgItemSendError'", ImageView.class);
        target.flMsgItemSendStatus = Utils.findRequiredViewAsType(source, R.id.fl_msg_item_send_status, "field 'flMsgItemSendStatus'", FrameLayout.class);
        target.ivMsgItemSendVideoPreview = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_video_preview, "field 'ivMsgItemSendVideoPreview'", ImageView.class);
        target.flMsgItemSendVideo = Utils.findRequiredViewAsType(source, R.id.fl_msg_item_send_video, "field 'flMsgItemSendVideo'", FrameLayout.class);
        target.ivMsgItemSendAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_avatar, "field 'ivMsgItemSendAvatar'", ImageView.class);
        target.llMsgItemSendContainer = Utils.findRequiredViewAsType(source, R.id.ll_msg_item_send_container, "field 'llMsgItemSendContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoeVideoSendViewHolder target = this.target;
        // A second unbind call lands here, because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so that any repeat call is caught by the check above.
        this.target = null;

        target.pbMsgItemSendLoading = null;
        target.ivMsgItemSendError = null;
        target.flMsgItemSendStatus = null;
        target.ivMsgItemSendVideoPreview = null;
        target.flMsgItemSendVideo = null;
        target.ivMsgItemSendAvatar = null;
        target.llMsgItemSendContainer = null;
    }
}
