/*
 * Connects the six views of an outgoing image message item to the holder's fields by looking each
 * one up by id in the item's root view. unbind sets them all back to null. This constructor must
 * run before bindData, which reads these fields directly.
 */
package com.elritra.ailove.ui.message.holder.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elritra.ailove.moe.widget.view.IOSStyleLoadingView;
import com.moe.pddaren.R;

public class MoeGroupImageSendViewHolder_ViewBinding implements Unbinder {
  private MoeGroupImageSendViewHolder target;

  @UiThread
  public MoeGroupImageSendViewHolder_ViewBinding(MoeGroupImageSendViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing or points to another view class, naming the quoted
    // field in the error, so the layout must contain all six ids.
    target.pbMsgItemSendLoading = Utils.findRequiredViewAsType(source, R.id.pb_msg_item_send_loading, "field 'pbMsgItemSendLoading'", IOSStyleLoadingView.class);
    target.ivMsgItemSendError = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_error, "field 'ivMsgItemSendError'", ImageView.class);
    target.flMsgItemSendStatus = Utils.findRequiredViewAsType(source, R.id.fl_msg_item_send_status, "field 'flMsgItemSendStatus'", FrameLayout.class);
    target.ivMsgItemSendContent = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_content, "field 'ivMsgItemSendContent'", ImageView.class);
    target.ivMsgItemSendAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_avatar, "field 'ivMsgItemSendAvatar'", ImageView.class);
    target.llMsgItemSendContainer = Utils.findRequiredViewAsType(source, R.id.ll_msg_item_send_container, "field 'llMsgItemSendContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoeGroupImageSendViewHolder target = this.target;
    // unbind works only once: target is cleared before the fields, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the holder's views read as null until it is bound again.
    target.pbMsgItemSendLoading = null;
    target.ivMsgItemSendError = null;
    target.flMsgItemSendStatus = null;
    target.ivMsgItemSendContent = null;
    target.ivMsgItemSendAvatar = null;
    target.llMsgItemSendContainer = null;
  }
}
