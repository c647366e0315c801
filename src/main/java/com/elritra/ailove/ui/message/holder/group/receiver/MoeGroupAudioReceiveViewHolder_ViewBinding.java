/*
 * Connects the audio receive holder's six fields to views found in its item view, and unbind
 * clears them. Each lookup casts the found view to the field's type and fails with a message
 * naming the field when the id is missing or the type differs. unbind releases the target first
 * and throws IllegalStateException if it was already released, so each binding unbinds once.
 */
package com.elritra.ailove.ui.message.holder.group.receiver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moe.pddaren.R;

public class MoeGroupAudioReceiveViewHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; null marks the bindings as already cleared.
     */
    private MoeGroupAudioReceiveViewHolder target;

    @UiThread
    public MoeGroupAudioReceiveViewHolder_ViewBinding(MoeGroupAudioReceiveViewHolder target, View source) {
        this.target = target;

        target.ivMsgItemReceiverAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_avatar, "field 'ivMsgItemReceiverAvatar'", ImageView.class);
        target.tvMsgItemReceiverNickname = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_receiver_nickname, "field 'tvMsgItemReceiverNickname'", TextView.class);
        target.ivMsgItemReceiverAudioAni = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_audio_ani, "field 'ivMsgItemReceiverAudioAni'", ImageView.class);
        target.tvMsgItemReceiverAudioTime = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_receiver_audio_time, "field 'tvMsgItemReceiverAudioTime'", TextView.class);
        target.rlMsgItemReceiverContainer = Utils.findRequiredViewAsType(source, R.id.rl_msg_item_receiver_container, "field 'rlMsgItemReceiverContainer'", RelativeLayout.class);
        // The holder's constructor reads this view's layout width right after binding, and the
        // required lookup means it is not null at that point.
        target.llMsgItemReceiverAudioContent = Utils.findRequiredViewAsType(source, R.id.ll_msg_item_receiver_audio_content, "field 'llMsgItemReceiverAudioContent'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoeGroupAudioReceiveViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the holder's views are null, so a later bindData would fail on its first
        // setText.
        target.ivMsgItemReceiverAvatar = null;
        target.tvMsgItemReceiverNickname = null;
        target.ivMsgItemReceiverAudioAni = null;
        target.tvMsgItemReceiverAudioTime = null;
        target.rlMsgItemReceiverContainer = null;
        target.llMsgItemReceiverAudioContent = null;
    }
}
