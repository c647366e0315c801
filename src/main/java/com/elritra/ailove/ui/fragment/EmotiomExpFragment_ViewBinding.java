/*
 * ButterKnife binder for EmotiomExpFragment. The constructor looks up the pager and the indicator
 * in the inflated layout and assigns them to the fragment's fields, and unbind clears both fields
 * again.
 */
package com.elritra.ailove.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elritra.ailove.moe.widget.view.ViewPagerIndicatorView;
import com.moe.pddaren.R;

public class EmotiomExpFragment_ViewBinding implements Unbinder {
  private EmotiomExpFragment target;

  @UiThread
  public EmotiomExpFragment_ViewBinding(EmotiomExpFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or has the wrong type, and names the
    // field in its message.
    target.vpComplateEmotionLayout = Utils.findRequiredViewAsType(source, R.id.vp_complate_emotion_layout, "field 'vpComplateEmotionLayout'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", ViewPagerIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmotiomExpFragment target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpComplateEmotionLayout = null;
    target.indicator = null;
  }
}
