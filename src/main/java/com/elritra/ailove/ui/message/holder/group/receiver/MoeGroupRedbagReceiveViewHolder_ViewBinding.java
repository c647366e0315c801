/*
 * Binds the four views of the red-packet receive holder and releases them again. The constructor
 * finds each id in the item view and assigns it into the holder's fields. unbind clears those
 * fields once and refuses a second call.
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

public class MoeGroupRedbagReceiveViewHolder_ViewBinding implements Unbinder {

    private MoeGroupRedbagReceiveViewHolder target;

    @UiThread
    public MoeGroupRedbagReceiveViewHolder_ViewBinding(MoeGroupRedbagReceiveViewHolder target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or has another type, and the quoted
        // field description names the culprit in that error.
        target.ivMsgItemReceiverAvatar = Utils.findRequiredViewAsType(source,
                R.id.iv_msg_item_receiver_avatar, "field 'ivMsgItemReceiverAvatar'", ImageView.class);
        target.tvMsgItemReceiverNickname = Utils.findRequiredViewAsType(source,
                R.id.tv_msg_item_receiver_nickname, "field 'tvMsgItemReceiverNickname'", TextView.class);
        target.ivMsgItemReceiverRedbag = Utils.findRequiredViewAsType(source,
                R.id.iv_msg_item_receiver_redbag, "field 'ivMsgItemReceiverRedbag'", ImageView.class);
        target.rlMsgItemReceiverContainer = Utils.findRequiredViewAsType(source,
                R.id.rl_msg_item_receiver_container, "field 'rlMsgItemReceiverContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoeGroupRedbagReceiveViewHolder target = this.target;
        // A second unbind is an error, not a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so the check above catches any repeat call.
        this.target = null;

        // Nulling the fields lets the views be collected even while the holder object is still
        // referenced.
        target.ivMsgItemReceiverAvatar = null;
        target.tvMsgItemReceiverNickname = null;
        target.ivMsgItemReceiverRedbag = null;
        target.rlMsgItemReceiverContainer = null;
    }
}
