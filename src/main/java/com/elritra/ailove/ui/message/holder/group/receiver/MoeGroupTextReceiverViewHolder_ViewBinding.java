/*
 * Binds the four views of the text receive holder and releases them again. The constructor looks
 * up each id in the item view and assigns it into the holder's fields. unbind clears the fields
 * exactly once.
 */
package com.elritra.ailove.ui.message.holder.group.receiver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moe.pddaren.R;

public class MoeGroupTextReceiverViewHolder_ViewBinding implements Unbinder {

    private MoeGroupTextReceiverViewHolder target;

    @UiThread
    public MoeGroupTextReceiverViewHolder_ViewBinding(MoeGroupTextReceiverViewHolder target, View source) {
        this.target = target;
        // Each lookup throws if its id is absent or has another type, and the quoted field
        // description appears in that error.
        target.ivMsgItemReceiverAvatar = Utils.findRequiredViewAsType(source,
                R.id.iv_msg_item_receiver_avatar, "field 'ivMsgItemReceiverAvatar'", ImageView.class);
        target.tvMsgItemReceiverNickname = Utils.findRequiredViewAsType(source,
                R.id.tv_msg_item_receiver_nickname, "field 'tvMsgItemReceiverNickname'", TextView.class);
        target.tvMsgItemReceiverContent = Utils.findRequiredViewAsType(source,
                R.id.tv_msg_item_receiver_content, "field 'tvMsgItemReceiverContent'", TextView.class);
        target.rlMsgItemReceiverContainer = Utils.findRequiredViewAsType(source,
                R.id.rl_msg_item_receiver_container, "field 'rlMsgItemReceiverContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoeGroupTextReceiverViewHolder target = this.target;
        // Calling unbind twice throws, because the target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so a repeated unbind is caught by the check above.
        this.target = null;

        // The fields are cleared so the views are not held by the holder after unbinding.
        target.ivMsgItemReceiverAvatar = null;
        target.tvMsgItemReceiverNickname = null;
        target.tvMsgItemReceiverContent = null;
        target.rlMsgItemReceiverContainer = null;
    }
}
