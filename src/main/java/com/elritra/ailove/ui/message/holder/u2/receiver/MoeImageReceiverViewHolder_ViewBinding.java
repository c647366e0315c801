/*
 * Connects each annotated view field of MoeImageReceiverViewHolder to its view in the row layout,
 * and clears those fields again on unbind. The constructor looks up four ids in the source view
 * and casts each one to its widget type. unbind nulls the same four fields and may run only once.
 */
package com.elritra.ailove.ui.message.holder.u2.receiver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moe.pddaren.R;

public class MoeImageReceiverViewHolder_ViewBinding implements Unbinder {
    private MoeImageReceiverViewHolder target;

    @UiThread
    public MoeImageReceiverViewHolder_ViewBinding(MoeImageReceiverViewHolder target, View source) {
        this.target = target;

        // A missing id or a wrong view type makes findRequiredViewAsType throw, naming the field.
        target.ivMsgItemReceiverAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_avatar, "field 'ivMsgItemReceiverAvatar'", ImageView.class);
        target.tvMsgItemReceiverNickname = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_receiver_nickname, "field 'tvMsgItemReceiverNickname'", TextView.class);
        target.ivMsgItemReceiverContent = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_content, "field 'ivMsgItemReceiverContent'", ImageView.class);
        target.rlMsgItemReceiverContainer = Utils.findRequiredViewAsType(source, R.id.rl_msg_item_receiver_container, "field 'rlMsgItemReceiverContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoeImageReceiverViewHolder target = this.target;
        // A repeat unbind throws here, because target was nulled the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivMsgItemReceiverAvatar = null;
        target.tvMsgItemReceiverNickname = null;
        target.ivMsgItemReceiverContent = null;
        target.rlMsgItemReceiverContainer = null;
    }
}
