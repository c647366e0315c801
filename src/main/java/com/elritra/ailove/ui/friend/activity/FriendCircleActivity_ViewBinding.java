/*
 * Binds FriendCircleActivity's recyclerview field to the R.id.recyclerview view, searched in the
 * window's decor view when no source is given, and clears the field in unbind.
 * findRequiredViewAsType fails when the view is missing or has another type, and a second unbind
 * throws IllegalStateException.
 */
package com.elritra.ailove.ui.friend.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.moe.pddaren.R;

public class FriendCircleActivity_ViewBinding implements Unbinder {
  private FriendCircleActivity target;

  @UiThread
  public FriendCircleActivity_ViewBinding(FriendCircleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendCircleActivity_ViewBinding(FriendCircleActivity target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendCircleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
  }
}
