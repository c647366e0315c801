/*
 * Connects MoeGroupRedbagNoticeViewHolder's three view fields to their views by id, and clears
 * them again on unbind.
 */
package com.elritra.ailove.ui.message.holder.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moe.pddaren.R;

public class MoeGroupRedbagNoticeViewHolder_ViewBinding implements Unbinder {
  private MoeGroupRedbagNoticeViewHolder target;

  @UiThread
  public MoeGroupRedbagNoticeViewHolder_ViewBinding(MoeGroupRedbagNoticeViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is absent from source or
    // the view is not of the stated type.
    target.tvMsgItemNoteCommon = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_note_common, "field 'tvMsgItemNoteCommon'", TextView.class);
    target.tvMsgItemRedMark = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_red_mark, "field 'tvMsgItemRedMark'", TextView.class);
    target.llMsgItemContainer = Utils.findRequiredViewAsType(source, R.id.ll_msg_item_container, "field 'llMsgItemContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoeGroupRedbagNoticeViewHolder target = this.target;
    // A second unbind is rejected here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMsgItemNoteCommon = null;
    target.tvMsgItemRedMark = null;
    target.llMsgItemContainer = null;
  }
}
