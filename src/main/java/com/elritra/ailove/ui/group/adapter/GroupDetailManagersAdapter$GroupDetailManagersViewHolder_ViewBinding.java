/*
 * Connects the three views of a group-manager grid item to the holder's fields by looking each one
 * up by id in the item's root view, and can later clear them. The constructor must run before the
 * adapter reads those fields in onBindViewHolder.
 */
package com.elritra.ailove.ui.group.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moe.pddaren.R;

public class GroupDetailManagersAdapter$GroupDetailManagersViewHolder_ViewBinding implements Unbinder {
  private GroupDetailManagersAdapter.GroupDetailManagersViewHolder target;

  @UiThread
  public GroupDetailManagersAdapter$GroupDetailManagersViewHolder_ViewBinding(GroupDetailManagersAdapter.GroupDetailManagersViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is of another class, and
    // the quoted field name appears in that error.
    target.ivMemberIcon = Utils.findRequiredViewAsType(source, R.id.iv_member_icon, "field 'ivMemberIcon'", ImageView.class);
    target.tvMemberName = Utils.findRequiredViewAsType(source, R.id.tv_member_name, "field 'tvMemberName'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'content'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupDetailManagersAdapter.GroupDetailManagersViewHolder target = this.target;
    // unbind works only once: it clears target first, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMemberIcon = null;
    target.tvMemberName = null;
    target.content = null;
  }
}
