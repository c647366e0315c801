/*
 * Connects GroupJoinActivity's annotated view fields to views found by id and sends clicks on the
 * join button to onViewClicked. unbind reverses both steps and can run only once per binding.
 */
package com.elritra.ailove.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.moe.pddaren.R;

public class GroupJoinActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private GroupJoinActivity target;

  /**
   * Kept so that unbind can detach the click listener from the same button later.
   */
  private View view7f090108;

  @UiThread
  public GroupJoinActivity_ViewBinding(GroupJoinActivity target) {
    // Looks views up under the window's decor view, so it only finds them after the activity has
    // called setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupJoinActivity_ViewBinding(final GroupJoinActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // the wrong type, so layout mismatches show up at bind time.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.moeNormalAppbar = Utils.findRequiredViewAsType(source, R.id.moe_normal_appbar, "field 'moeNormalAppbar'", AppBarLayout.class);
    target.groupJoinIvGroupAvatar = Utils.findRequiredViewAsType(source, R.id.group_join_iv_group_avatar, "field 'groupJoinIvGroupAvatar'", ImageView.class);
    target.groupJoinTvGroupName = Utils.findRequiredViewAsType(source, R.id.group_join_tv_group_name, "field 'groupJoinTvGroupName'", TextView.class);
    target.groupJoinTvGroupDesc = Utils.findRequiredViewAsType(source, R.id.group_join_tv_group_desc, "field 'groupJoinTvGroupDesc'", TextView.class);
    target.cardQrCodeContent = Utils.findRequiredViewAsType(source, R.id.card_qr_code_content, "field 'cardQrCodeContent'", CardView.class);
    // The button is found once and then cast, because both the field and the click method need the
    // same view.
    view = Utils.findRequiredView(source, R.id.group_join_btn, "field 'groupJoinBtn' and method 'onViewClicked'");
    target.groupJoinBtn = Utils.castView(view, R.id.group_join_btn, "field 'groupJoinBtn'", AppCompatButton.class);
    view7f090108 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap normally produces one
    // join request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupJoinActivity target = this.target;
    // A second unbind throws here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.moeNormalAppbar = null;
    target.groupJoinIvGroupAvatar = null;
    target.groupJoinTvGroupName = null;
    target.groupJoinTvGroupDesc = null;
    target.cardQrCodeContent = null;
    target.groupJoinBtn = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    view7f090108.setOnClickListener(null);
    view7f090108 = null;
  }
}
