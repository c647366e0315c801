/*
 * Connects the six view fields of MoeGroupRedbagSendViewHolder, including the public packet image,
 * to their views by id, and nulls them all in unbind.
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

public class MoeGroupRedbagSendViewHolder_ViewBinding implements Unbinder {
  private MoeGroupRedbagSendViewHolder target;

  @UiThread
  public MoeGroupRedbagSendViewHolder_ViewBinding(MoeGroupRedbagSendViewHolder target,
      View source) {
    this.target = target;

    // Each call throws IllegalStateException naming the field when the id is missing from source
    // or the view has another type, so the layout must hold all six views.
    target.pbMsgItemSendLoading = Utils.findRequiredViewAsType(source, R.id.pb_msg_item_send_loading, "field 'pbMsgItemSendLoading'", IOSStyleLoadingView.class);
    target.ivMsgItemSendError = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_error, "field 'ivMsgItemSendError'", ImageView.class);
    target.flMsgItemSendStatus = Utils.findRequiredViewAsType(source, R.id.fl_msg_item_send_status, "field 'flMsgItemSendStatus'", FrameLayout.class);
    target.ivMsgItemSendRedbag = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_redbag, "field 'ivMsgItemSendRedbag'", ImageView.class);
    target.ivMsgItemSendAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_avatar, "field 'ivMsgItemSendAvatar'", ImageView.class);
    target.llMsgItemSendContainer = Utils.findRequiredViewAsType(source, R.id.ll_msg_item_send_container, "field 'llMsgItemSendContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoeGroupRedbagSendViewHolder target = this.target;
    // unbind may run only once: it detaches target before clearing the fields, so a repeated call
    // fails at this check. Afterwards the holder's view fields are null and cannot be bound into.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbMsgItemSendLoading = null;
    target.ivMsgItemSendError = null;
    target.flMsgItemSendStatus = null;
    target.ivMsgItemSendRedbag = null;
    target.ivMsgItemSendAvatar = null;
    target.llMsgItemSendContainer = null;
  }
}
