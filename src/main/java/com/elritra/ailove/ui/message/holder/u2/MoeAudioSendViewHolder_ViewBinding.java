/*
 * Connects MoeAudioSendViewHolder's view fields to an inflated row. The constructor finds each
 * view by resource id in source, checks its class and assigns it to the holder, and unbind nulls
 * them again. Utils.findRequiredViewAsType fails with a message naming the field when a view is
 * missing or of the wrong type, so the layout must contain all eight ids.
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

public class MoeAudioSendViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound; it is set only between construction and unbind, and null afterwards
     * marks the binding as released.
     */
    private MoeAudioSendViewHolder target;

    @UiThread
    public MoeAudioSendViewHolder_ViewBinding(MoeAudioSendViewHolder target, View source) {
        this.target = target;

        target.pbMsgItemSendLoading = Utils.findRequiredViewAsType(source, R.id.pb_msg_item_send_loading, "field 'pbMsgItemSendLoading'", IOSStyleLoadingView.class);
        target.ivMsgItemSendError = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_error, "field 'ivMsgItemSendError'", ImageView.class);
        target.flMsgItemSendStatus = Utils.findRequiredViewAsType(source, R.id.fl_msg_item_send_status, "field 'flMsgItemSendStatus'", FrameLayout.class);
        target.tvMsgItemSendAudioTime = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_send_audio_time, "field 'tvMsgItemSendAudioTime'", TextView.class);
        target.ivMsgItemSendAudioAni = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_audio_ani, "field 'ivMsgItemSendAudioAni'", ImageView.class);
        target.ivMsgItemSendAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_avatar, "field 'ivMsgItemSendAvatar'", ImageView.class);
        target.llMsgItemSendContainer = Utils.findRequiredViewAsType(source, R.id.ll_msg_item_send_container, "field 'llMsgItemSendContainer'", LinearLayout.class);
        target.llMsgItemSendContent = Utils.findRequiredViewAsType(source, R.id.ll_msg_item_send_audio_content, "field 'llMsgItemSendContent'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoeAudioSendViewHolder target = this.target;
        // A second unbind is rejected with an exception instead of running twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later call fails the check above.
        this.target = null;

        // Nulling every field drops the holder's references to the row's views.
        target.pbMsgItemSendLoading = null;
        target.ivMsgItemSendError = null;
        target.flMsgItemSendStatus = null;
        target.tvMsgItemSendAudioTime = null;
        target.ivMsgItemSendAudioAni = null;
        target.ivMsgItemSendAvatar = null;
        target.llMsgItemSendContainer = null;
        target.llMsgItemSendContent = null;
    }
}
