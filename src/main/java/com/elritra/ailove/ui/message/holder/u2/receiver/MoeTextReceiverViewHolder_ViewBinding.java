/*
 * Fills the four view fields of MoeTextReceiverViewHolder by resource ID from the row's view and
 * clears them again. Each lookup throws if the view is missing or has the wrong type; unbind nulls
 * the fields and may be called only once.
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

public class MoeTextReceiverViewHolder_ViewBinding implements Unbinder {
  private MoeTextReceiverViewHolder target;

  @UiThread
  public MoeTextReceiverViewHolder_ViewBinding(MoeTextReceiverViewHolder target, View source) {
    this.target = target;

    // The quoted field name is used in the error that findRequiredViewAsType throws when the ID is
    // missing or the type does not match.
    target.ivMsgItemReceiverAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_avatar, "field 'ivMsgItemReceiverAvatar'", ImageView.class);
    target.tvMsgItemReceiverNickname = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_receiver_nickname, "field 'tvMsgItemReceiverNickname'", TextView.class);
    target.tvMsgItemReceiverContent = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_receiver_content, "field 'tvMsgItemReceiverContent'", TextView.class);
    target.rlMsgItemReceiverContainer = Utils.findRequiredViewAsType(source, R.id.rl_msg_item_receiver_container, "field 'rlMsgItemReceiverContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoeTextReceiverViewHolder target = this.target;
    // A null target shows that unbind already ran, and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, which marks the binding as used.
    this.target = null;

    // The holder's view references are released here.
    target.ivMsgItemReceiverAvatar = null;
    target.tvMsgItemReceiverNickname = null;
    target.tvMsgItemReceiverContent = null;
    target.rlMsgItemReceiverContainer = null;
  }
}
