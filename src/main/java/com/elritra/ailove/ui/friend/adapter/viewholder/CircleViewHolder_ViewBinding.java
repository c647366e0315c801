/*
 * Looks up each widget of a feed item layout by resource id and stores it in the matching field of
 * a CircleViewHolder, then releases those references on request. The constructor does all lookups
 * in one pass against the given root view. unbind drops the target link first and then nulls every
 * field, so the holder keeps no views afterwards. The two calls form a pair: one construction,
 * then at most one unbind.
 */
package com.elritra.ailove.ui.friend.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elritra.ailove.ui.friend.widgets.CommentListView;
import com.elritra.ailove.ui.friend.widgets.ExpandTextView;
import com.elritra.ailove.ui.friend.widgets.MultiImageView;
import com.elritra.ailove.ui.friend.widgets.PraiseListView;
import com.moe.pddaren.R;

public class CircleViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder whose fields are filled. unbind sets it to null, which is how a second unbind
     * call is detected.
     */
    private CircleViewHolder target;

    /**
     * Must run on the UI thread, and source is the item's root view. Each required lookup throws
     * an exception that quotes the field name if the id is absent or the view has another type, so
     * a layout change that drops or retypes one of these views breaks construction.
     */
    @UiThread
    public CircleViewHolder_ViewBinding(CircleViewHolder target, View source) {
        this.target = target;

        target.ivFriendAdapterItemContentAvatar = Utils.findRequiredViewAsType(source, R.id.iv_friend_adapter_item_content_avatar, "field 'ivFriendAdapterItemContentAvatar'", ImageView.class);
        target.tvFriendAdapterItemContentName = Utils.findRequiredViewAsType(source, R.id.tv_friend_adapter_item_content_name, "field 'tvFriendAdapterItemContentName'", TextView.class);
        target.etvFriendAdapterItemContentMsg = Utils.findRequiredViewAsType(source, R.id.etv_friend_adapter_item_content_msg, "field 'etvFriendAdapterItemContentMsg'", ExpandTextView.class);
        target.mIvFriendAdapterItemContentImage = Utils.findRequiredViewAsType(source, R.id.miv_friend_adapter_item_content_image, "field 'mIvFriendAdapterItemContentImage'", MultiImageView.class);
        target.tvFriendAdapterItemContentTime = Utils.findRequiredViewAsType(source, R.id.tv_friend_adapter_item_content_time, "field 'tvFriendAdapterItemContentTime'", TextView.class);
        target.tvFriendAdapterItemContentDelete = Utils.findRequiredViewAsType(source, R.id.tv_friend_adapter_item_content_delete, "field 'tvFriendAdapterItemContentDelete'", TextView.class);
        target.ivFriendAdapterItemContentComments = Utils.findRequiredViewAsType(source, R.id.iv_friend_adapter_item_content_comments, "field 'ivFriendAdapterItemContentComments'", ImageView.class);
        target.ivFriendAdapterItemContentLike = Utils.findRequiredViewAsType(source, R.id.iv_friend_adapter_item_content_like, "field 'ivFriendAdapterItemContentLike'", ImageView.class);
        target.praiseListView = Utils.findRequiredViewAsType(source, R.id.praiseListView, "field 'praiseListView'", PraiseListView.class);
        // Fetched as a plain View without a type check, so any widget type under lin_dig is
        // accepted.
        target.linDig = Utils.findRequiredView(source, R.id.lin_dig, "field 'linDig'");
        target.commentList = Utils.findRequiredViewAsType(source, R.id.commentList, "field 'commentList'", CommentListView.class);
        target.digCommentBody = Utils.findRequiredViewAsType(source, R.id.digCommentBody, "field 'digCommentBody'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CircleViewHolder target = this.target;
        // Guards against a double unbind: the second call finds the target already null and throws
        // instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivFriendAdapterItemContentAvatar = null;
        target.tvFriendAdapterItemContentName = null;
        target.etvFriendAdapterItemContentMsg = null;
        target.mIvFriendAdapterItemContentImage = null;
        target.tvFriendAdapterItemContentTime = null;
        target.tvFriendAdapterItemContentDelete = null;
        target.ivFriendAdapterItemContentComments = null;
        target.ivFriendAdapterItemContentLike = null;
        target.praiseListView = null;
        target.linDig = null;
        target.commentList = null;
        target.digCommentBody = null;
    }
}
