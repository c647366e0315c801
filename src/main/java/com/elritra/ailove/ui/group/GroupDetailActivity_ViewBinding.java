/*
 * Wires the group detail screen's views into fields of a GroupDetailActivity, routes clicks on
 * eight of them to its handler methods, and undoes all of it on unbind. The constructor looks up
 * each view by resource id inside a source view and casts it to the field's type. It keeps a
 * private reference to every clickable view so unbind can later detach that view's listener. Each
 * listener captures the activity and forwards through a debouncing wrapper. Construction must
 * happen after the layout is inflated, and unbind may run once; a second call throws.
 */
package com.elritra.ailove.ui.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.moe.pddaren.R;

public class GroupDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets this to null, which is how a repeated unbind
   * is detected.
   */
  private GroupDetailActivity target;

  /**
   * These views are held only so unbind can remove their listeners. The activity fields cannot
   * serve, because unbind nulls them first and rlGroupPostContent has no field on the activity at
   * all.
   */
  private View tvAllGroupMembersView;

  private View tvGroupNameView;

  private View rlBarcodeContentView;

  private View tvClearHistMsgsView;

  private View tvQuiteGroupView;

  private View tvDelGroupView;

  private View rlGroupPostContentView;

  private View tvGroupNickNameTxtView;

  @UiThread
  public GroupDetailActivity_ViewBinding(GroupDetailActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // window; before setContentView the lookups find nothing and the first required view throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupDetailActivity_ViewBinding(final GroupDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is absent or the view has
    // another type; the quoted description is used only in that exception's message.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.moeNormalAppbar = Utils.findRequiredViewAsType(source, R.id.moe_normal_appbar, "field 'moeNormalAppbar'", AppBarLayout.class);
    target.rvGroupDetailList = Utils.findRequiredViewAsType(source, R.id.rv_group_detail_list, "field 'rvGroupDetailList'", RecyclerView.class);
    // Clickable views are fetched untyped first, so the same instance can be cast into the field,
    // stored for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_all_group_members, "field 'tvAllGroupMembers' and method 'onAllGroupMembers'");
    target.tvAllGroupMembers = Utils.castView(view, R.id.tv_all_group_members, "field 'tvAllGroupMembers'", TextView.class);
    tvAllGroupMembersView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one is
    // re-enabled on the main thread, so a fast double tap runs onAllGroupMembers once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllGroupMembers();
      }
    });
    target.tvGroupIdTxt = Utils.findRequiredViewAsType(source, R.id.tv_group_id_txt, "field 'tvGroupIdTxt'", TextView.class);
    target.tvGroupId = Utils.findRequiredViewAsType(source, R.id.tv_group_id, "field 'tvGroupId'", TextView.class);
    target.tvGroupNameTxt = Utils.findRequiredViewAsType(source, R.id.tv_group_name_txt, "field 'tvGroupNameTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_group_name, "field 'tvGroupName' and method 'onChangeName'");
    target.tvGroupName = Utils.castView(view, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    tvGroupNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeName();
      }
    });
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.ivBarCodeArrow = Utils.findRequiredViewAsType(source, R.id.iv_bar_code_arrow, "field 'ivBarCodeArrow'", ImageView.class);
    target.tvGroupNoticeTxt = Utils.findRequiredViewAsType(source, R.id.tv_group_notice_txt, "field 'tvGroupNoticeTxt'", TextView.class);
    target.tvGroupAnnounceHint = Utils.findRequiredViewAsType(source, R.id.tv_group_announce_hint, "field 'tvGroupAnnounceHint'", TextView.class);
    target.ivNoticeArrow = Utils.findRequiredViewAsType(source, R.id.iv_notice_arrow, "field 'ivNoticeArrow'", ImageView.class);
    target.ivBarcodeArrow = Utils.findRequiredViewAsType(source, R.id.iv_barcode_arrow, "field 'ivBarcodeArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_barcode_content, "field 'rlBarcodeContent' and method 'onBarCodeOpen'");
    target.rlBarcodeContent = Utils.castView(view, R.id.rl_barcode_content, "field 'rlBarcodeContent'", RelativeLayout.class);
    rlBarcodeContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBarCodeOpen();
      }
    });
    target.swTop = Utils.findRequiredViewAsType(source, R.id.sw_top, "field 'swTop'", Switch.class);
    target.swMute = Utils.findRequiredViewAsType(source, R.id.sw_mute, "field 'swMute'", Switch.class);
    target.swGroupCanNotAddFriend = Utils.findRequiredViewAsType(source, R.id.sw_group_can_not_add_friend, "field 'swGroupCanNotAddFriend'", Switch.class);
    target.swGroupCanNotChat = Utils.findRequiredViewAsType(source, R.id.sw_group_can_not_chat, "field 'swGroupCanNotChat'", Switch.class);
    target.llGroupOwnnerSetting = Utils.findRequiredViewAsType(source, R.id.ll_group_ownner_setting, "field 'llGroupOwnnerSetting'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_group_nick_name_txt, "field 'tvGroupNickNameTxt' and method 'onGroupNickNameClick'");
    target.tvGroupNickNameTxt = Utils.castView(view, R.id.tv_group_nick_name_txt, "field 'tvGroupNickNameTxt'", TextView.class);
    tvGroupNickNameTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupNickNameClick();
      }
    });
    target.ivBarNickNameArrow = Utils.findRequiredViewAsType(source, R.id.iv_bar_nick_name_arrow, "field 'ivBarNickNameArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_clear_hist_msgs, "field 'tvClearHistMsgs' and method 'onClearMessage'");
    target.tvClearHistMsgs = Utils.castView(view, R.id.tv_clear_hist_msgs, "field 'tvClearHistMsgs'", TextView.class);
    tvClearHistMsgsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearMessage();
      }
    });
    // The quit and delete views both call the one-argument onViewClicked with the clicked view, so
    // the activity must tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.tv_quite_group, "field 'tvQuiteGroup' and method 'onViewClicked'");
    target.tvQuiteGroup = Utils.castView(view, R.id.tv_quite_group, "field 'tvQuiteGroup'", TextView.class);
    tvQuiteGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_del_group, "field 'tvDelGroup' and method 'onViewClicked'");
    target.tvDelGroup = Utils.castView(view, R.id.tv_del_group, "field 'tvDelGroup'", TextView.class);
    tvDelGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view has no activity field, only a handler, so it is found untyped and kept here solely
    // for unbind. It calls the no-argument onViewClicked, a different overload from the one the
    // quit and delete views use.
    view = Utils.findRequiredView(source, R.id.rl_group_post_content, "method 'onViewClicked'");
    rlGroupPostContentView = view;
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
    GroupDetailActivity target = this.target;
    // Reading and clearing target before any other work makes a second unbind fail fast here
    // rather than partway through.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the inflated views; any access to them
    // after unbind sees null.
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.moeNormalAppbar = null;
    target.rvGroupDetailList = null;
    target.tvAllGroupMembers = null;
    target.tvGroupIdTxt = null;
    target.tvGroupId = null;
    target.tvGroupNameTxt = null;
    target.tvGroupName = null;
    target.ivArrow = null;
    target.ivBarCodeArrow = null;
    target.tvGroupNoticeTxt = null;
    target.tvGroupAnnounceHint = null;
    target.ivNoticeArrow = null;
    target.ivBarcodeArrow = null;
    target.rlBarcodeContent = null;
    target.swTop = null;
    target.swMute = null;
    target.swGroupCanNotAddFriend = null;
    target.swGroupCanNotChat = null;
    target.llGroupOwnnerSetting = null;
    target.tvGroupNickNameTxt = null;
    target.ivBarNickNameArrow = null;
    target.tvClearHistMsgs = null;
    target.tvQuiteGroup = null;
    target.tvDelGroup = null;

    // The anonymous listeners capture the activity, so removing them stops each view from keeping
    // the activity reachable. Every stored view is non-null here because the constructor sets all
    // of them.
    tvAllGroupMembersView.setOnClickListener(null);
    tvAllGroupMembersView = null;
    tvGroupNameView.setOnClickListener(null);
    tvGroupNameView = null;
    rlBarcodeContentView.setOnClickListener(null);
    rlBarcodeContentView = null;
    tvClearHistMsgsView.setOnClickListener(null);
    tvClearHistMsgsView = null;
    tvQuiteGroupView.setOnClickListener(null);
    tvQuiteGroupView = null;
    tvDelGroupView.setOnClickListener(null);
    tvDelGroupView = null;
    rlGroupPostContentView.setOnClickListener(null);
    rlGroupPostContentView = null;
    tvGroupNickNameTxtView.setOnClickListener(null);
    tvGroupNickNameTxtView = null;
  }
}
