/*
 * Wires FriendDetailActivity's fields and click handlers to views in its layout and later detaches
 * them. The constructor looks up each required view, assigns it to the activity field and, for
 * clickable views, installs a debouncing listener that forwards to one of the activity's two
 * onViewClicked overloads. The clickable views are also kept here so unbind can remove their
 * listeners. unbind clears everything once and rejects a second call.
 */
package com.elritra.ailove.ui.friend.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.moe.pddaren.R;

public class FriendDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; setting it to null there is what marks the binding as cleared.
   */
  private FriendDetailActivity target;

  /**
   * Kept only so unbind can detach the listeners; the user content view has no activity field.
   */
  private View friendCircleView;
  private View chatView;
  private View addFriendView;
  private View setAliesView;
  private View userContentView;

  @UiThread
  public FriendDetailActivity_ViewBinding(FriendDetailActivity target) {
    // Binding from an activity searches its whole window through the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendDetailActivity_ViewBinding(final FriendDetailActivity target, View source) {
    this.target = target;

    View view;
    // The required lookup throws if the id is missing from the layout or the view is not of the
    // given type, naming the field in the message.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.friendDetailIvAvatar = Utils.findRequiredViewAsType(source, R.id.friend_detail_iv_avatar, "field 'friendDetailIvAvatar'", ImageView.class);
    target.friendDetailTvNickname = Utils.findRequiredViewAsType(source, R.id.friend_detail_tv_nickname, "field 'friendDetailTvNickname'", TextView.class);
    target.friendDetailTvUserid = Utils.findRequiredViewAsType(source, R.id.friend_detail_tv_userid, "field 'friendDetailTvUserid'", TextView.class);
    // The view is found once and then cast, so the same instance serves as both the field and the
    // click source.
    view = Utils.findRequiredView(source, R.id.friend_detail_rl_friend_circle, "field 'friendDetailRlFriendCircle' and method 'onViewClicked'");
    target.friendDetailRlFriendCircle = Utils.castView(view, R.id.friend_detail_rl_friend_circle, "field 'friendDetailRlFriendCircle'", RelativeLayout.class);
    friendCircleView = view;
    // ButterKnife's debouncing listener drops clicks that come too close together, so a double tap
    // does not, for example, send two friend requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.friend_detail_btn_chat, "field 'friendDetailBtnChat' and method 'onViewClicked'");
    target.friendDetailBtnChat = Utils.castView(view, R.id.friend_detail_btn_chat, "field 'friendDetailBtnChat'", Button.class);
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.friend_detail_btn_add_friend, "field 'friendDetailBtnAddFriend' and method 'onViewClicked'");
    target.friendDetailBtnAddFriend = Utils.castView(view, R.id.friend_detail_btn_add_friend, "field 'friendDetailBtnAddFriend'", Button.class);
    addFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.friend_detail_fl_set_alies, "field 'friendDetailFlSetAlies' and method 'onViewClicked'");
    target.friendDetailFlSetAlies = Utils.castView(view, R.id.friend_detail_fl_set_alies, "field 'friendDetailFlSetAlies'", FrameLayout.class);
    setAliesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This row has no field, only a click method, so it is looked up without a cast.
    view = Utils.findRequiredView(source, R.id.friend_detail_rl_user_content, "method 'onViewClicked'");
    userContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Routed to the no-argument onViewClicked, which copies the uid, unlike the four views
        // above that share the View-taking overload.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendDetailActivity target = this.target;
    // A second unbind call fails here instead of dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity fields are nulled so the binding no longer holds onto its views.
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.friendDetailIvAvatar = null;
    target.friendDetailTvNickname = null;
    target.friendDetailTvUserid = null;
    target.friendDetailRlFriendCircle = null;
    target.friendDetailBtnChat = null;
    target.friendDetailBtnAddFriend = null;
    target.friendDetailFlSetAlies = null;

    // Listeners are removed before the references are dropped so the views stop calling back into
    // the activity.
    friendCircleView.setOnClickListener(null);
    friendCircleView = null;
    chatView.setOnClickListener(null);
    chatView = null;
    addFriendView.setOnClickListener(null);
    addFriendView = null;
    setAliesView.setOnClickListener(null);
    setAliesView = null;
    userContentView.setOnClickListener(null);
    userContentView = null;
  }
}
