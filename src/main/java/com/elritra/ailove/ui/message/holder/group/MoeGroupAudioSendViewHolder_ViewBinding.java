/*
 * Connects the eight views of an outgoing voice message item to the holder's fields by looking
 * each one up by id in the item's root view. unbind sets them all back to null, so the holder no
 * longer references the views. This constructor must finish before bindData runs, because bindData
 * and showAudio read these fields directly. The class keeps the holder in target only between
 * construction and the first unbind call.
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

public class MoeGroupAudioSendViewHolder_ViewBinding implements Unbinder {
  private MoeGroupAudioSendViewHolder target;

  @UiThread
  public MoeGroupAudioSendViewHolder_ViewBinding(MoeGroupAudioSendViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or points to a view of another
    // class, naming the quoted field in the error. The item layout must therefore contain all
    // eight ids.
    target.pbMsgItemSendLoading = Utils.findRequiredViewAsType(source, R.id.pb_msg_item_send_loading, "field 'pbMsgItemSendLoading'", IOSStyleLoadingView.class);
    target.ivMsgItemSendError = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_error, "field 'ivMsgItemSendError'", ImageView.class);
    target.flMsgItemSendStatus = Utils.findRequiredViewAsType(source, R.id.fl_msg_item_send_status, "field 'flMsgItemSendStatus'", FrameLayout.class);
    target.tvMsgItemSendAudioTime = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_send_audio_time, "field 'tvMsgItemSendAudioTime'", TextView.class);
    target.ivMsgItemSendAudioAni = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_audio_ani, "field 'ivMsgItemSendAudioAni'", ImageView.class);
    target.ivMsgItemSendAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_avatar, "field 'ivMsgItemSendAvatar'", ImageView.class);
    target.llMsgItemSendContainer = Utils.findRequiredViewAsType(source, R.id.ll_msg_item_send_container, "field 'llMsgItemSendContainer'", LinearLayout.class);
    // The field llMsgItemSendContent comes from the id ll_msg_item_send_audio_content; it is the
    // bubble that showAudio resizes and that listens for long presses.
    target.llMsgItemSendContent = Utils.findRequiredViewAsType(source, R.id.ll_msg_item_send_audio_content, "field 'llMsgItemSendContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoeGroupAudioSendViewHolder target = this.target;
    // unbind works only once: it takes target and clears it before nulling the fields, so a
    // repeated call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any code that still uses the holder's views gets null.
    target.pbMsgItemSendLoading = null;
    target.ivMsgItemSendError = null;
    target.flMsgItemSendStatus = null;
    target.tvMsgItemSendAudioTime = null;
    target.ivMsgItemSendAudioAni = null;
    target.ivMsgItemSendAvatar = null;
    target.llMsgItemSendContainer = null;
    target.llMsgItemSendContent = null;
  }
}
