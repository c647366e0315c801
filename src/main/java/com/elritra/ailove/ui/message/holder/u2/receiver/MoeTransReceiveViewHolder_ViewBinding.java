/*
 * Fills the seven view fields of MoeTransReceiveViewHolder by resource ID from the row's view and
 * clears them again. Each lookup in the constructor throws if its view is absent or of another
 * type, so the layout must hold all seven IDs. unbind nulls the fields and the stored target, and
 * throws if called a second time.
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

public class MoeTransReceiveViewHolder_ViewBinding implements Unbinder {
  private MoeTransReceiveViewHolder target;

  @UiThread
  public MoeTransReceiveViewHolder_ViewBinding(MoeTransReceiveViewHolder target, View source) {
    this.target = target;

    // The quoted field name goes into the exception that findRequiredViewAsType raises for a
    // missing or mistyped view.
    target.ivMsgItemReceiverAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_avatar, "field 'ivMsgItemReceiverAvatar'", ImageView.class);
    target.tvMsgItemReceiverNickname = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_receiver_nickname, "field 'tvMsgItemReceiverNickname'", TextView.class);
    // The icon and note views are bound even though bindData does not set them, so these IDs must
    // still be in the layout.
    target.ivMeTransIcon = Utils.findRequiredViewAsType(source, R.id.iv_me_trans_icon, "field 'ivMeTransIcon'", ImageView.class);
    target.tvMsgItemReceiverTransNote = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_receiver_trans_note, "field 'tvMsgItemReceiverTransNote'", TextView.class);
    target.tvMsgItemReceiverTransMoney = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_receiver_trans_money, "field 'tvMsgItemReceiverTransMoney'", TextView.class);
    target.rlMsgItemReceiverTransContent = Utils.findRequiredViewAsType(source, R.id.rl_msg_item_receiver_trans_content, "field 'rlMsgItemReceiverTransContent'", RelativeLayout.class);
    target.rlMsgItemReceiverContainer = Utils.findRequiredViewAsType(source, R.id.rl_msg_item_receiver_container, "field 'rlMsgItemReceiverContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoeTransReceiveViewHolder target = this.target;
    // A null target marks an earlier unbind, so a repeat call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a later unbind call sees it as spent.
    this.target = null;

    // All seven view references are dropped from the holder.
    target.ivMsgItemReceiverAvatar = null;
    target.tvMsgItemReceiverNickname = null;
    target.ivMeTransIcon = null;
    target.tvMsgItemReceiverTransNote = null;
    target.tvMsgItemReceiverTransMoney = null;
    target.rlMsgItemReceiverTransContent = null;
    target.rlMsgItemReceiverContainer = null;
  }
}
