/*
 * Binds the five views of the video receive holder and releases them again. The constructor looks
 * up each id in the item view and assigns it into the holder's fields. unbind clears every field
 * once and throws if it is called a second time.
 */
package com.elritra.ailove.ui.message.holder.group.receiver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moe.pddaren.R;

public class MoeGroupVideoReceiveViewHolder_ViewBinding implements Unbinder {

    private MoeGroupVideoReceiveViewHolder target;

    @UiThread
    public MoeGroupVideoReceiveViewHolder_ViewBinding(MoeGroupVideoReceiveViewHolder target, View source) {
        this.target = target;
        // A missing id, or a view of another type, throws at once, and the quoted field
        // description names the field in that error.
        target.ivMsgItemReceiverAvatar = Utils.findRequiredViewAsType(source,
                R.id.iv_msg_item_receiver_avatar, "field 'ivMsgItemReceiverAvatar'", ImageView.class);
        target.tvMsgItemReceiverNickname = Utils.findRequiredViewAsType(source,
                R.id.tv_msg_item_receiver_nickname, "field 'tvMsgItemReceiverNickname'", TextView.class);
        target.ivMsgItemReceiverVideoPreview = Utils.findRequiredViewAsType(source,
                R.id.iv_msg_item_receiver_video_preview, "field 'ivMsgItemReceiverVideoPreview'", ImageView.class);
        // The frame layout around the preview is bound just like the others, so the layout must
        // contain this id or binding fails.
        target.flMsgItemReceiverVideo = Utils.findRequiredViewAsType(source,
                R.id.fl_msg_item_receiver_video, "field 'flMsgItemReceiverVideo'", FrameLayout.class);
        target.rlMsgItemReceiverContainer = Utils.findRequiredViewAsType(source,
                R.id.rl_msg_item_receiver_container, "field 'rlMsgItemReceiverContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoeGroupVideoReceiveViewHolder target = this.target;
        // A repeat unbind throws, because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields are nulled, which is what makes the check above
        // work.
        this.target = null;

        // All five fields are nulled, so the views are not held by the holder after unbinding.
        target.ivMsgItemReceiverAvatar = null;
        target.tvMsgItemReceiverNickname = null;
        target.ivMsgItemReceiverVideoPreview = null;
        target.flMsgItemReceiverVideo = null;
        target.rlMsgItemReceiverContainer = null;
    }
}
