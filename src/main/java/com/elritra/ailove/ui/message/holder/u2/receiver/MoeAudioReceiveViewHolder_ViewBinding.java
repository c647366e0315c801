/*
 * Connects each annotated view field of MoeAudioReceiveViewHolder to its view in the row layout,
 * and clears those fields again on unbind. The constructor looks up six ids in the source view and
 * casts each one to its declared widget type. unbind nulls the same six fields and may run only
 * once per binding instance.
 */
package com.elritra.ailove.ui.message.holder.u2.receiver;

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

public class MoeAudioReceiveViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder; a null value means unbind has already run.
     */
    private MoeAudioReceiveViewHolder target;

    @UiThread
    public MoeAudioReceiveViewHolder_ViewBinding(MoeAudioReceiveViewHolder target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws, naming the field, if the id is absent or
        // the view is of another class.
        target.ivMsgItemReceiverAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_avatar, "field 'ivMsgItemReceiverAvatar'", ImageView.class);
        target.tvMsgItemReceiverNickname = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_receiver_nickname, "field 'tvMsgItemReceiverNickname'", TextView.class);
        target.ivMsgItemReceiverAudioAni = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_audio_ani, "field 'ivMsgItemReceiverAudioAni'", ImageView.class);
        target.tvMsgItemReceiverAudioTime = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_receiver_audio_time, "field 'tvMsgItemReceiverAudioTime'", TextView.class);
        target.rlMsgItemReceiverContainer = Utils.findRequiredViewAsType(source, R.id.rl_msg_item_receiver_container, "field 'rlMsgItemReceiverContainer'", RelativeLayout.class);
        target.llMsgItemReceiverAudioContent = Utils.findRequiredViewAsType(source, R.id.ll_msg_item_receiver_audio_content, "field 'llMsgItemReceiverAudioContent'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoeAudioReceiveViewHolder target = this.target;
        // Reached on a second unbind, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before the fields, so any repeat call fails the check above.
        this.target = null;

        target.ivMsgItemReceiverAvatar = null;
        target.tvMsgItemReceiverNickname = null;
        target.ivMsgItemReceiverAudioAni = null;
        target.tvMsgItemReceiverAudioTime = null;
        target.rlMsgItemReceiverContainer = null;
        target.llMsgItemReceiverAudioContent = null;
    }
}
