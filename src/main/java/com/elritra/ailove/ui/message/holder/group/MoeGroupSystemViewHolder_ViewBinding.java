/*
 * Connects MoeGroupSystemViewHolder's single text field to its view by id and clears it on unbind.
 */
package com.elritra.ailove.ui.message.holder.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moe.pddaren.R;

public class MoeGroupSystemViewHolder_ViewBinding implements Unbinder {
  private MoeGroupSystemViewHolder target;

  @UiThread
  public MoeGroupSystemViewHolder_ViewBinding(MoeGroupSystemViewHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field if the id is missing from source or the view
    // is not a TextView.
    target.tvChattingSendtime = Utils.findRequiredViewAsType(source, R.id.tv_chatting_sendtime, "field 'tvChattingSendtime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoeGroupSystemViewHolder target = this.target;
    // A repeated unbind fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChattingSendtime = null;
  }
}
