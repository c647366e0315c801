/*
 * Binds the views of the post-writing screen's layout onto fields of FriendPostActivity and sends
 * taps on the post button to its onViewClicked, then undoes both in unbind. The one-argument
 * constructor passes the window's decor view to the two-argument one, which does every lookup.
 * Each lookup throws if the id is absent or the view has another type. unbind may run once only.
 */
package com.elritra.ailove.ui.friend.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.moe.pddaren.R;

public class FriendPostActivity_ViewBinding implements Unbinder {
  private FriendPostActivity target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was set on.
   */
  private View btnFriendCirclePostView;

  @UiThread
  public FriendPostActivity_ViewBinding(FriendPostActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendPostActivity_ViewBinding(final FriendPostActivity target, View source) {
    this.target = target;

    View view;
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_friend_circle_post, "field 'btnFriendCirclePost' and method 'onViewClicked'");
    target.btnFriendCirclePost = Utils.castView(view, R.id.btn_friend_circle_post, "field 'btnFriendCirclePost'", Button.class);
    btnFriendCirclePostView = view;
    // DebouncingOnClickListener drops taps that follow an accepted tap too closely, so a quick
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.friendPostRvImgs = Utils.findRequiredViewAsType(source, R.id.friend_post_rv_imgs, "field 'friendPostRvImgs'", RecyclerView.class);
    target.friendPostEtContent = Utils.findRequiredViewAsType(source, R.id.friend_post_et_content, "field 'friendPostEtContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendPostActivity target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of silently running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.btnFriendCirclePost = null;
    target.toolbar = null;
    target.friendPostRvImgs = null;
    target.friendPostEtContent = null;

    // Removing the listener releases the anonymous class's hold on the activity.
    btnFriendCirclePostView.setOnClickListener(null);
    btnFriendCirclePostView = null;
  }
}
