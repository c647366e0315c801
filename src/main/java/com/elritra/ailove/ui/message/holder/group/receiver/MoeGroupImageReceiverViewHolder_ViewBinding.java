/*
 * Connects the image receive holder's four fields to views inside its item view and clears them on
 * unbind. A lookup fails with a message naming the field when an id is absent or the view has
 * another type. A second unbind throws IllegalStateException because the first one nulls the
 * target.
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

public class MoeGroupImageReceiverViewHolder_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run.
     */
    private MoeGroupImageReceiverViewHolder target;

    /**
     * Invoked through ButterKnife.bind in the holder's constructor, so all four fields are set
     * before that constructor stores the activity.
     */
    @UiThread
    public MoeGroupImageReceiverViewHolder_ViewBinding(MoeGroupImageReceiverViewHolder target, View source) {
        this.target = target;

        target.ivMsgItemReceiverAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_avatar, "field 'ivMsgItemReceiverAvatar'", ImageView.class);
        target.tvMsgItemReceiverNickname = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_receiver_nickname, "field 'tvMsgItemReceiverNickname'", TextView.class);
        target.ivMsgItemReceiverContent = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_content, "field 'ivMsgItemReceiverContent'", ImageView.class);
        target.rlMsgItemReceiverContainer = Utils.findRequiredViewAsType(source, R.id.rl_msg_item_receiver_container, "field 'rlMsgItemReceiverContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoeGroupImageReceiverViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivMsgItemReceiverAvatar = null;
        target.tvMsgItemReceiverNickname = null;
        target.ivMsgItemReceiverContent = null;
        target.rlMsgItemReceiverContainer = null;
    }
}
