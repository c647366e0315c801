/*
 * Connects the video send holder's fields to views inside its item view, and later clears them.
 * The constructor finds each id in source and casts the view to the field's type.
 * Utils.findRequiredViewAsType fails with a message naming the field when a view is missing or has
 * another type. unbind nulls every field and the stored target, so it may run only once per
 * binding.
 */
package com.elritra.ailove.ui.message.holder.group;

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

public class MoeGroupVideoSendViewHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind; the second-call check in unbind tests this.
     */
    private MoeGroupVideoSendViewHolder target;

    /**
     * Marked to run on the main thread because it reads the view hierarchy.
     */
    @UiThread
    public MoeGroupVideoSendViewHolder_ViewBinding(MoeGroupVideoSendViewHolder target, View source) {
        this.target = target;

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
        MoeGroupVideoSendViewHolder target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the holder's references to its views; any later bindData on this holder would meet
        // null fields.
        target.pbMsgItemSendLoading = null;
        target.ivMsgItemSendError = null;
        target.flMsgItemSendStatus = null;
        target.ivMsgItemSendVideoPreview = null;
        target.flMsgItemSendVideo = null;
        target.ivMsgItemSendAvatar = null;
        target.llMsgItemSendContainer = null;
    }
}
