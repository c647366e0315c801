/*
 * Looks up the five header widgets by resource id, stores them in a HeaderViewHolder's fields, and
 * later clears them. Construction binds every field at once against the given root view. unbind
 * may be called only once, after which the holder keeps no view references.
 */
package com.elritra.ailove.ui.friend.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moe.pddaren.R;

public class HeaderViewHolder_ViewBinding implements Unbinder {
    private HeaderViewHolder target;

    /**
     * Each lookup throws, with the field name in its message, if the id is missing from source or
     * the view is not the expected ImageView or TextView.
     */
    @UiThread
    public HeaderViewHolder_ViewBinding(HeaderViewHolder target, View source) {
        this.target = target;

        target.friendCircleAdapterHeaderBgIv = Utils.findRequiredViewAsType(source, R.id.friend_circle_adapter_header_bg_iv, "field 'friendCircleAdapterHeaderBgIv'", ImageView.class);
        target.friendCircleAdapterHeaderAvatarIv = Utils.findRequiredViewAsType(source, R.id.friend_circle_adapter_header_avatar_iv, "field 'friendCircleAdapterHeaderAvatarIv'", ImageView.class);
        target.friendCircleAdapterHeaderBack = Utils.findRequiredViewAsType(source, R.id.friend_circle_adapter_header_back, "field 'friendCircleAdapterHeaderBack'", ImageView.class);
        target.friendCircleAdapterHeaderNameTv = Utils.findRequiredViewAsType(source, R.id.friend_circle_adapter_header_name_tv, "field 'friendCircleAdapterHeaderNameTv'", TextView.class);
        target.friendCircleAdapterHeaderCreate = Utils.findRequiredViewAsType(source, R.id.friend_circle_adapter_header_create, "field 'friendCircleAdapterHeaderCreate'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HeaderViewHolder target = this.target;
        // A second unbind finds the target already null and throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.friendCircleAdapterHeaderBgIv = null;
        target.friendCircleAdapterHeaderAvatarIv = null;
        target.friendCircleAdapterHeaderBack = null;
        target.friendCircleAdapterHeaderNameTv = null;
        target.friendCircleAdapterHeaderCreate = null;
    }
}
