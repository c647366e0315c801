/*
 * Connects the six view fields of MoeGroupTextSendViewHolder, among them the public content text
 * view, to their views by id, and nulls them again when unbind is called.
 */
package com.elritra.ailove.ui.message.holder.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elritra.ailove.moe.widget.view.IOSStyleLoadingView;
import com.moe.pddaren.R;

public class MoeGroupTextSendViewHolder_ViewBinding implements Unbinder {
  private MoeGroupTextSendViewHolder target;

  @UiThread
  public MoeGroupTextSendViewHolder_ViewBinding(MoeGroupTextSendViewHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is absent from source or
    // the view has a different type, so the layout must contain all six views.
    target.pbMsgItemSendLoading = Utils.findRequiredViewAsType(source, R.id.pb_msg_item_send_loading, "field 'pbMsgItemSendLoading'", IOSStyleLoadingView.class);
    target.ivMsgItemSendError = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_error, "field 'ivMsgItemSendError'", ImageView.class);
    target.flMsgItemSendStatus = Utils.findRequiredViewAsType(source, R.id.fl_msg_item_send_status, "field 'flMsgItemSendStatus'", FrameLayout.class);
    target.tvMsgItemSendContent = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_send_content, "field 'tvMsgItemSendContent'", TextView.class);
    target.ivMsgItemSendAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_avatar, "field 'ivMsgItemSendAvatar'", ImageView.class);
    target.llMsgItemSendContainer = Utils.findRequiredViewAsType(source, R.id.ll_msg_item_send_container, "field 'llMsgItemSendContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoeGroupTextSendViewHolder target = this.target;
    // unbind works once: it clears target before touching the fields, so a second call throws at
    // this check. After it, the holder's view fields are null and must not be used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbMsgItemSendLoading = null;
    target.ivMsgItemSendError = null;
    target.flMsgItemSendStatus = null;
    target.tvMsgItemSendContent = null;
    target.ivMsgItemSendAvatar = null;
    target.llMsgItemSendContainer = null;
  }
}
