/*
 * Connects the three views of the image pager screen to DuckMessageImagePageActivity's fields and
 * clears them on unbind; target stays set only between these two calls.
 */
package com.elritra.ailove.ui.v1;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elritra.ailove.ui.v1.widget.DuckPhotoViewPager;
import com.moe.pddaren.R;

public class DuckMessageImagePageActivity_ViewBinding implements Unbinder {
  private DuckMessageImagePageActivity target;

  @UiThread
  public DuckMessageImagePageActivity_ViewBinding(DuckMessageImagePageActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DuckMessageImagePageActivity_ViewBinding(DuckMessageImagePageActivity target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type.
    target.duckImagePageVp = Utils.findRequiredViewAsType(source, R.id.duck_image_page_vp, "field 'duckImagePageVp'", DuckPhotoViewPager.class);
    target.duckImagePageTvIndex = Utils.findRequiredViewAsType(source, R.id.duck_image_page_tv_index, "field 'duckImagePageTvIndex'", TextView.class);
    target.duckImagePageContent = Utils.findRequiredViewAsType(source, R.id.duck_image_page_content, "field 'duckImagePageContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckMessageImagePageActivity target = this.target;
    // Unbinding twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.duckImagePageVp = null;
    target.duckImagePageTvIndex = null;
    target.duckImagePageContent = null;
  }
}
