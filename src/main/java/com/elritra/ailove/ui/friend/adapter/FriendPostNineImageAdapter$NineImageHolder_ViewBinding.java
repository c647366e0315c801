/*
 * Finds the image, its delete icon and the frame around them in one grid cell and stores them on
 * the holder's fields; unbind sets them back to null. Each lookup throws if the id is absent or
 * the view has another type, and a second unbind throws because target is cleared first.
 */
package com.elritra.ailove.ui.friend.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moe.pddaren.R;

public class FriendPostNineImageAdapter$NineImageHolder_ViewBinding implements Unbinder {
  private FriendPostNineImageAdapter.NineImageHolder target;

  @UiThread
  public FriendPostNineImageAdapter$NineImageHolder_ViewBinding(FriendPostNineImageAdapter.NineImageHolder target,
      View source) {
    // No listeners are attached here; the adapter sets them on each bind.
    this.target = target;

    target.friendPostIvShow = Utils.findRequiredViewAsType(source, R.id.friend_post_iv_show, "field 'friendPostIvShow'", ImageView.class);
    target.friendPostLlItemContent = Utils.findRequiredViewAsType(source, R.id.friend_post_ll_item_content, "field 'friendPostLlItemContent'", FrameLayout.class);
    target.friendPostIvDelete = Utils.findRequiredViewAsType(source, R.id.friend_post_iv_delete, "field 'friendPostIvDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendPostNineImageAdapter.NineImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.friendPostIvShow = null;
    target.friendPostLlItemContent = null;
    target.friendPostIvDelete = null;
  }
}
