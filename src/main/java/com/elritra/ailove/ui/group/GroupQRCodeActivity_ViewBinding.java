/*
 * Binds seven views of the group QR code layout to fields of a GroupQRCodeActivity and forwards
 * debounced clicks on the save button to its onViewClicked. The save button view is also kept
 * privately so unbind can detach its listener after nulling the activity's fields. unbind may run
 * once and throws on a second call.
 */
package com.elritra.ailove.ui.group;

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

public class GroupQRCodeActivity_ViewBinding implements Unbinder {
  private GroupQRCodeActivity target;

  private View groupQrcodeBtnSaveView;

  @UiThread
  public GroupQRCodeActivity_ViewBinding(GroupQRCodeActivity target) {
    // Searches the window's decor view, so this constructor only succeeds after the activity's
    // layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupQRCodeActivity_ViewBinding(final GroupQRCodeActivity target, View source) {
    this.target = target;

    View view;
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.moeNormalAppbar = Utils.findRequiredViewAsType(source, R.id.moe_normal_appbar, "field 'moeNormalAppbar'", AppBarLayout.class);
    target.groupQrcodeIvContent = Utils.findRequiredViewAsType(source, R.id.group_qrcode_iv_content, "field 'groupQrcodeIvContent'", ImageView.class);
    target.cardQrCodeContent = Utils.findRequiredViewAsType(source, R.id.card_qr_code_content, "field 'cardQrCodeContent'", CardView.class);
    // Fetched untyped so the same instance fills the field, is stored for unbind and gets the
    // click listener; a missing id or a view that is not an AppCompatButton throws
    // IllegalStateException.
    view = Utils.findRequiredView(source, R.id.group_qrcode_btn_save, "field 'groupQrcodeBtnSave' and method 'onViewClicked'");
    target.groupQrcodeBtnSave = Utils.castView(view, R.id.group_qrcode_btn_save, "field 'groupQrcodeBtnSave'", AppCompatButton.class);
    groupQrcodeBtnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.groupQrcodeTvId = Utils.findRequiredViewAsType(source, R.id.group_qrcode_tv_id, "field 'groupQrcodeTvId'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupQRCodeActivity target = this.target;
    // Clearing target first makes a repeated unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.moeNormalAppbar = null;
    target.groupQrcodeIvContent = null;
    target.cardQrCodeContent = null;
    target.groupQrcodeBtnSave = null;
    target.groupQrcodeTvId = null;

    // The listener captures the activity, so removing it keeps the button from holding the
    // activity reachable.
    groupQrcodeBtnSaveView.setOnClickListener(null);
    groupQrcodeBtnSaveView = null;
  }
}
