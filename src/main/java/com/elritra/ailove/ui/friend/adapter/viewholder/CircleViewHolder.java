/*
 * Fills one post row of the circle list from a UiFriendCircleItem and sends every tap in it back
 * through CircleAdapter's onItemViewClickListener. bindData runs again each time a recycled row is
 * reused, so it sets the state of each view anew for the new item: like icon, author avatar and
 * name, time, text, likes, comments and image grid. The author comes from the local user record
 * when the post's user id equals the signed-in id, otherwise from the friend record for that id,
 * and only the own post shows delete. The avatar and the image grid keep what they last showed in
 * view tags so an unchanged value is not loaded twice.
 */
package com.elritra.ailove.ui.friend.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.ui.friend.activity.ImagePagerActivity;
import com.elritra.ailove.ui.friend.adapter.CircleAdapter;
import com.elritra.ailove.ui.friend.bean.UIFriendCircleComment;
import com.elritra.ailove.ui.friend.bean.UIFriendCircleImage;
import com.elritra.ailove.ui.friend.bean.UIFriendCircleLike;
import com.elritra.ailove.ui.friend.bean.UiFriendCircleItem;
import com.elritra.ailove.ui.friend.utils.UrlUtils;
import com.elritra.ailove.ui.friend.widgets.CommentListView;
import com.elritra.ailove.ui.friend.widgets.ExpandTextView;
import com.elritra.ailove.ui.friend.widgets.MultiImageView;
import com.elritra.ailove.ui.friend.widgets.PraiseListView;
import com.elritra.ailove.utils.DateUtils;
import com.moe.pddaren.R;

import java.util.ArrayList;
import java.util.List;

public class CircleViewHolder extends RecyclerView.ViewHolder {
    /**
     * Comment, like and delete taps call it without a null check, while name, avatar, copy and
     * list taps check it first, so bindData needs a non-null listener for those three.
     */
    private CircleAdapter.onItemViewClickListener mOnItemViewClickListener;

    @BindView(R.id.iv_friend_adapter_item_content_avatar)
    ImageView ivFriendAdapterItemContentAvatar;
    @BindView(R.id.tv_friend_adapter_item_content_name)
    TextView tvFriendAdapterItemContentName;
    @BindView(R.id.tv_friend_adapter_item_content_time)
    TextView tvFriendAdapterItemContentTime;
    @BindView(R.id.tv_friend_adapter_item_content_delete)
    TextView tvFriendAdapterItemContentDelete;
    @BindView(R.id.etv_friend_adapter_item_content_msg)
    ExpandTextView etvFriendAdapterItemContentMsg;
    @BindView(R.id.miv_friend_adapter_item_content_image)
    MultiImageView mIvFriendAdapterItemContentImage;
    @BindView(R.id.iv_friend_adapter_item_content_like)
    ImageView ivFriendAdapterItemContentLike;
    @BindView(R.id.iv_friend_adapter_item_content_comments)
    ImageView ivFriendAdapterItemContentComments;
    @BindView(R.id.praiseListView)
    PraiseListView praiseListView;
    @BindView(R.id.commentList)
    CommentListView commentList;
    /**
     * Box holding both the like list and the comment list; hidden when neither has entries.
     */
    @BindView(R.id.digCommentBody)
    LinearLayout digCommentBody;
    /**
     * Divider between the like list and the comment list.
     */
    @BindView(R.id.lin_dig)
    View linDig;

    public CircleViewHolder(View itemView, CircleAdapter.onItemViewClickListener mOnItemViewClickListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.mOnItemViewClickListener = mOnItemViewClickListener;
    }

    /**
     * 根据数据绑定条目视图
     *
     * @param item UiFriendCircleItem 非空对象
     */
    public void bindData(UiFriendCircleItem item){
        String userId = item.getUserId();
        String msg = item.getContent();
        long time = item.getCreateTime();
        // Captured here so the list click handlers below look up the tapped entry by index in this
        // item's lists.
        List<UIFriendCircleLike> likes = item.getLikes();
        List<UIFriendCircleComment> comments = item.getComments();
        /* 赞与评论是否有载入 */
        boolean isHasDig = item.getLikes() != null && !item.getLikes().isEmpty();
        boolean isHasComment = item.getComments() != null && !item.getComments().isEmpty();

        boolean isHasDigOrCommentBody = isHasDig || isHasComment;

        // Only the icon is set from the flag here; the click handler reads isLiked again when
        // tapped, so it sends LIKE or UNLIKE according to the flag at that moment.
        if (item.isLiked()) {
            ivFriendAdapterItemContentLike.setImageResource(R.mipmap.ic_friend_like_selected);
        } else {
            ivFriendAdapterItemContentLike.setImageResource(R.mipmap.ic_friend_like_normal);
        }
        /* 评论监听 */
        ivFriendAdapterItemContentComments.setOnClickListener(view -> mOnItemViewClickListener.onItemViewClick(view, CircleAdapter.CircleViewType.COMMENTS,item.getFeedId()));
        /* 点赞监听 */
        ivFriendAdapterItemContentLike.setOnClickListener(view -> {
            if (item.isLiked()) {
                mOnItemViewClickListener.onItemViewClick(view, CircleAdapter.CircleViewType.UNLIKE,item.getFeedId());
            } else {
                mOnItemViewClickListener.onItemViewClick(view, CircleAdapter.CircleViewType.LIKE,item.getFeedId());
            }
        });
        /* 头像处理 */
        if(UserInfoBean.getId().equals(item.getUserId())){
            MUser user = MUserService.getInstance().find();
            // With no user record the avatar and name keep what this reused row showed before, and
            // only the delete button is updated.
            if (user != null) {
                String url = MConstant.getUserHeadUrl(user.getAvatar());
                String name = user.getNickname();
                // The glideid tag holds the URL last requested into this view, so rebinding the
                // same author skips a new Glide request and the avatar does not blink.
                Object oldUrl = ivFriendAdapterItemContentAvatar.getTag(R.id.glideid);
                if (!url.equals(oldUrl)) {
                    ivFriendAdapterItemContentAvatar.setTag(R.id.glideid, url);
                    Glide.with(itemView.getContext()).load(url).apply(new RequestOptions()
                            .transform(new RoundedCorners(10))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.color.bg_no_photo)
                            .skipMemoryCache(false))
                            .into(ivFriendAdapterItemContentAvatar);
                }
                tvFriendAdapterItemContentName.setText(name);
            }
            tvFriendAdapterItemContentDelete.setVisibility(View.VISIBLE);
        }
        else {
            MFriend friend = MFriendService.getInstance().find(userId);
            if (friend != null) {
                String url = MConstant.getUserHeadUrl(friend.getAvatar());
                // The alias wins when it is not null; an empty alias therefore shows an empty name
                // rather than the nickname.
                String name = friend.getAlias()==null?friend.getNickname():friend.getAlias();
                Object oldUrl = ivFriendAdapterItemContentAvatar.getTag(R.id.glideid);
                if (!url.equals(oldUrl)) {
                    ivFriendAdapterItemContentAvatar.setTag(R.id.glideid, url);
                    Glide.with(itemView.getContext()).load(url).apply(new RequestOptions()
                            .transform(new RoundedCorners(10))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.color.bg_no_photo)
                            .skipMemoryCache(false))
                            .into(ivFriendAdapterItemContentAvatar);
                }
                tvFriendAdapterItemContentName.setText(name);
            } else {
                // No friend record: clear the tag so the next author is loaded again, cancel any
                // load still running into this view, and show the placeholder colour with an empty
                // name.
                ivFriendAdapterItemContentAvatar.setTag(R.id.glideid, null);
                Glide.with(itemView.getContext()).clear(ivFriendAdapterItemContentAvatar);
                ivFriendAdapterItemContentAvatar.setImageResource(R.color.bg_no_photo);
                tvFriendAdapterItemContentName.setText("");
            }
            // Delete is offered only on the signed-in user's own posts.
            tvFriendAdapterItemContentDelete.setVisibility(View.GONE);
        }

        // Name and avatar both report the post author's id.
        tvFriendAdapterItemContentName.setOnClickListener(view -> {
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onUserClick(item.getUserId());
            }
        });

        ivFriendAdapterItemContentAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemViewClickListener != null) {
                    mOnItemViewClickListener.onUserClick(item.getUserId());
                }
            }
        });

        /* 设置时间 */
        tvFriendAdapterItemContentTime.setText(DateUtils.transportTime(time));
        /* 内容处理 */
        if (!TextUtils.isEmpty(msg)) {
            // Restores the item's saved expand state before setting the text, and the listener
            // writes changes back into the item, so the state survives row reuse.
            etvFriendAdapterItemContentMsg.setExpand(item.isExpand());

            etvFriendAdapterItemContentMsg.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                @Override
                public void statusChange(boolean isExpand) {
                    item.setExpand(isExpand);
                }
                @Override
                public void onCopyClick(String content) {
                    if (mOnItemViewClickListener != null) {
                        mOnItemViewClickListener.onCopyTxt(content);
                    }
                }
            });
            etvFriendAdapterItemContentMsg.setText(UrlUtils.formatUrlString(msg));
        }
        // Runs for empty text too and hides the view; in that case the expand state and listener
        // from the earlier bind are left in place.
        etvFriendAdapterItemContentMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);

        /* 删除操作处理 */
        tvFriendAdapterItemContentDelete.setOnClickListener(view -> mOnItemViewClickListener.onItemViewClick(view, CircleAdapter.CircleViewType.DELETE,item.getFeedId()));
        /* 赞与评论处理 */
        if (isHasComment) {
            //填充数据
            commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {

                @Override
                public void onUserClick(String userId) {
                    if (mOnItemViewClickListener != null) {
                        mOnItemViewClickListener.onUserClick(userId);
                    }
                }

                // A tap on the comment itself does nothing here; only taps on a user name are
                // passed on.
                @Override
                public void onItemClick(int position) {
                }
            });
            // A long press copies the text of the comment at the given index in this item's
            // comment list.
            commentList.setOnItemLongClickListener(index -> {
                if (mOnItemViewClickListener != null) {
                    UIFriendCircleComment comment = comments.get(index);
                    mOnItemViewClickListener.onCopyTxt(comment.getContent());
                }
            });
            commentList.setDatas(comments);
            commentList.setVisibility(View.VISIBLE);
        } else {
            commentList.setVisibility(View.GONE);
        }

        if (isHasDig) {
            //填充数据
            praiseListView.setOnItemClickListener(index -> {
                String id = likes.get(index).getUserId();
                if (mOnItemViewClickListener != null) {
                    mOnItemViewClickListener.onUserClick(id);
                }
            });
            praiseListView.setDatas(likes);
            praiseListView.setVisibility(View.VISIBLE);
        } else {
            praiseListView.setVisibility(View.GONE);
        }

        /* 赞与评论的标记是否存在 */
        digCommentBody.setVisibility(isHasDigOrCommentBody ? View.VISIBLE : View.GONE);

        /* 赞与评论的分割线是否存在 */
        linDig.setVisibility(isHasDig && isHasComment ? View.VISIBLE : View.GONE);

        /* 是否存在图像 */
        List<UIFriendCircleImage> images = item.getImages();
        // images must be non-null here; List.hashCode combines its elements' hashes, so the string
        // summarises the list's contents.
        String hash = String.valueOf(images.hashCode());

        //解决重用性问题
        if (!hash.equals(mIvFriendAdapterItemContentImage.getTag())) {
            mIvFriendAdapterItemContentImage.setTag(hash);
            if (images.size() > 0) {
                mIvFriendAdapterItemContentImage.setVisibility(View.VISIBLE);
                mIvFriendAdapterItemContentImage.setList(images);
            } else {
                mIvFriendAdapterItemContentImage.setVisibility(View.GONE);
            }
        }

        /* 监听多图显示 */
        mIvFriendAdapterItemContentImage.setOnItemClickListener((view, index) -> {
            ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(),
                    view.getMeasuredHeight());
            // URLs are collected in grid order so the tapped index points at the same image in the
            // viewer.
            List<String> photos = new ArrayList<>();
            for (UIFriendCircleImage image : images) {
                photos.add(image.getUrl());
            }
            ImagePagerActivity.startImagePagerActivity(itemView.getContext(), photos, index, imageSize);
        });
    }
}
