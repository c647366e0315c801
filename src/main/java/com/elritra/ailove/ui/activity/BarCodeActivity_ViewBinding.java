/*
 * Binds BarCodeActivity's @BindView fields to views in its layout and clears them again. Each
 * lookup goes through findRequiredViewAsType, which throws when the id is missing or the view has
 * another type, and puts the quoted field name in that message. unbind nulls every field and the
 * target, so a second call throws IllegalStateException.
 */
package com.elritra.ailove.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moe.pddaren.R;

public class BarCodeActivity_ViewBinding implements Unbinder {
  private BarCodeActivity target;

  /**
   * Without an explicit root, views are searched from the window's decor view. setContentView must
   * therefore have run before this, as it does in BarCodeActivity.onCreate.
   */
  @UiThread
  public BarCodeActivity_ViewBinding(BarCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BarCodeActivity_ViewBinding(BarCodeActivity target, View source) {
    this.target = target;

    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.moeNormalAppbar = Utils.findRequiredViewAsType(source, R.id.moe_normal_appbar, "field 'moeNormalAppbar'", AppBarLayout.class);
    target.qrCodeIvAvatar = Utils.findRequiredViewAsType(source, R.id.qr_code_iv_avatar, "field 'qrCodeIvAvatar'", ImageView.class);
    target.qrCodeTvNickname = Utils.findRequiredViewAsType(source, R.id.qr_code_tv_nickname, "field 'qrCodeTvNickname'", TextView.class);
    target.qrCodeTvId = Utils.findRequiredViewAsType(source, R.id.qr_code_tv_id, "field 'qrCodeTvId'", TextView.class);
    target.qrCodeIvContent = Utils.findRequiredViewAsType(source, R.id.qr_code_iv_content, "field 'qrCodeIvContent'", ImageView.class);
    target.cardContent = Utils.findRequiredViewAsType(source, R.id.card_content, "field 'cardContent'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BarCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.moeNormalAppbar = null;
    target.qrCodeIvAvatar = null;
    target.qrCodeTvNickname = null;
    target.qrCodeTvId = null;
    target.qrCodeIvContent = null;
    target.cardContent = null;
  }
}
