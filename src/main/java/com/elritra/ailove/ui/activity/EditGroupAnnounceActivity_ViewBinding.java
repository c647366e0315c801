/*
 * Connects the announcement activity's fields to the views in its layout and wires the post button
 * to onViewClicked; unbind undoes both. The one-argument constructor searches the activity's whole
 * decor view, while the two-argument form searches any given root. Every lookup is required, and
 * the quoted description names the field and method in the failure message when an id is missing.
 */
package com.elritra.ailove.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elritra.ailove.ui.widget.SmoothCheckBox;
import com.moe.pddaren.R;

public class EditGroupAnnounceActivity_ViewBinding implements Unbinder {
  private EditGroupAnnounceActivity target;

  /**
   * Kept apart from the target's field so that unbind can still remove the click listener after
   * that field has been nulled.
   */
  private View btnGroupNoticePostView;

  @UiThread
  public EditGroupAnnounceActivity_ViewBinding(EditGroupAnnounceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditGroupAnnounceActivity_ViewBinding(final EditGroupAnnounceActivity target, View source) {
    this.target = target;

    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_group_notice_post, "field 'btnGroupNoticePost' and method 'onViewClicked'");
    target.btnGroupNoticePost = Utils.castView(view, R.id.btn_group_notice_post, "field 'btnGroupNoticePost'", Button.class);
    btnGroupNoticePostView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.moeNormalAppbar = Utils.findRequiredViewAsType(source, R.id.moe_normal_appbar, "field 'moeNormalAppbar'", AppBarLayout.class);
    target.editGroupAnnouce = Utils.findRequiredViewAsType(source, R.id.edit_group_annouce, "field 'editGroupAnnouce'", EditText.class);
    target.cardEditGroupAnnouceContainer = Utils.findRequiredViewAsType(source, R.id.card_edit_group_annouce_container, "field 'cardEditGroupAnnouceContainer'", CardView.class);
    target.sbEditGroupTop = Utils.findRequiredViewAsType(source, R.id.sb_edit_group_top, "field 'sbEditGroupTop'", SmoothCheckBox.class);
    target.llEditIsTopContainer = Utils.findRequiredViewAsType(source, R.id.ll_edit_is_top_container, "field 'llEditIsTopContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditGroupAnnounceActivity target = this.target;
    // Calling unbind a second time throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.btnGroupNoticePost = null;
    target.toolbar = null;
    target.moeNormalAppbar = null;
    target.editGroupAnnouce = null;
    target.cardEditGroupAnnouceContainer = null;
    target.sbEditGroupTop = null;
    target.llEditIsTopContainer = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    btnGroupNoticePostView.setOnClickListener(null);
    btnGroupNoticePostView = null;
  }
}
