/*
 * Binds NewFriendListActivity's four view fields to views found by id and clears them again on
 * unbind. Each lookup is required, so a missing view or a view of the wrong type fails at bind
 * time with a message naming the field.
 */
package com.elritra.ailove.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moe.pddaren.R;

public class NewFriendListActivity_ViewBinding implements Unbinder {
  private NewFriendListActivity target;

  @UiThread
  public NewFriendListActivity_ViewBinding(NewFriendListActivity target) {
    // Searches the window's decor view, which is the activity's whole view tree, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewFriendListActivity_ViewBinding(NewFriendListActivity target, View source) {
    this.target = target;

    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lvNewFriend = Utils.findRequiredViewAsType(source, R.id.lv_new_friend, "field 'lvNewFriend'", RecyclerView.class);
    target.llEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'llEmptyView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFriendListActivity target = this.target;
    // unbind works only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the activity object still exists.
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.lvNewFriend = null;
    target.llEmptyView = null;
  }
}
