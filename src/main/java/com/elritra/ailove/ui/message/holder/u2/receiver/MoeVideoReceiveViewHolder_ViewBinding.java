/*
 * Binds the views of a received-video chat row into a MoeVideoReceiveViewHolder and releases them
 * again. The constructor looks up five views under the given root and writes them into the
 * holder's fields; unbind nulls the same fields, so each instance binds once and unbinds at most
 * once.
 */
package com.elritra.ailove.ui.message.holder.u2.receiver;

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

public class MoeVideoReceiveViewHolder_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the binding as cleared.
   */
  private MoeVideoReceiveViewHolder target;

  @UiThread
  public MoeVideoReceiveViewHolder_ViewBinding(MoeVideoReceiveViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class,
    // and the quoted field name appears in that error.
    target.ivMsgItemReceiverAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_avatar, "field 'ivMsgItemReceiverAvatar'", ImageView.class);
    target.tvMsgItemReceiverNickname = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_receiver_nickname, "field 'tvMsgItemReceiverNickname'", TextView.class);
    target.ivMsgItemReceiverVideoPreview = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_video_preview, "field 'ivMsgItemReceiverVideoPreview'", ImageView.class);
    target.flMsgItemReceiverVideo = Utils.findRequiredViewAsType(source, R.id.fl_msg_item_receiver_video, "field 'flMsgItemReceiverVideo'", FrameLayout.class);
    target.rlMsgItemReceiverContainer = Utils.findRequiredViewAsType(source, R.id.rl_msg_item_receiver_container, "field 'rlMsgItemReceiverContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoeVideoReceiveViewHolder target = this.target;
    // A second unbind call fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMsgItemReceiverAvatar = null;
    target.tvMsgItemReceiverNickname = null;
    target.ivMsgItemReceiverVideoPreview = null;
    target.flMsgItemReceiverVideo = null;
    target.rlMsgItemReceiverContainer = null;
  }
}
