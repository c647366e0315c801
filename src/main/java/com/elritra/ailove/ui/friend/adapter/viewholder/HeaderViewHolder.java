/*
 * Fills the header row of a feed list with the name, avatar and cover image of either a friend or
 * the signed-in user, and routes header taps to the adapter's click listener. The constructor
 * binds the views and keeps the activity and the listener. bind picks the data source from uid and
 * can be called again each time the holder is reused.
 */
package com.elritra.ailove.ui.friend.adapter.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.ui.friend.adapter.CircleAdapter;
import com.elritra.ailove.utils.ImageLoad;
import com.moe.pddaren.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.friend_circle_adapter_header_bg_iv)
    ImageView friendCircleAdapterHeaderBgIv;
    @BindView(R.id.friend_circle_adapter_header_avatar_iv)
    ImageView friendCircleAdapterHeaderAvatarIv;
    @BindView(R.id.friend_circle_adapter_header_back)
    ImageView friendCircleAdapterHeaderBack;
    @BindView(R.id.friend_circle_adapter_header_name_tv)
    TextView friendCircleAdapterHeaderNameTv;
    @BindView(R.id.friend_circle_adapter_header_create)
    ImageView friendCircleAdapterHeaderCreate;

    /**
     * May be null; the background, avatar and back taps check for that before calling it.
     */
    private CircleAdapter.onItemViewClickListener mOnItemViewClickListener;
    private Activity activity;

    public HeaderViewHolder(View itemView,Activity activity, CircleAdapter.onItemViewClickListener onItemViewClickListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.activity = activity;
        this.mOnItemViewClickListener = onItemViewClickListener;
    }

    /**
     * uid must be non-null. A uid that differs from the current user's id and is not "0" is shown
     * as a friend, with the create button hidden. Otherwise the local user profile is shown, with
     * the create button visible.
     */
    public void bind(String uid) {

        String name = "";
        String avatar = "";
        String bg = "";
        if (!UserInfoBean.getId().equals(uid) && !uid.equals("0")) {
            MFriend friend = MFriendService.getInstance().find(uid);
            if (friend != null) {
                // The alias wins over the nickname: a friend with a null alias and the nickname
                // "Amy" shows "Amy", while one with the alias "A" shows "A". If no friend record
                // is found, the name, avatar and background stay empty strings.
                name = friend.getAlias()==null? friend.getNickname(): friend.getAlias();
                avatar = friend.getAvatar();
                bg = friend.getFeedimage();
            }
            friendCircleAdapterHeaderCreate.setVisibility(View.GONE);
        } else {
            MUser mUser = MUserService.getInstance().find();
            if (mUser != null) {
                name = mUser.getNickname();
                avatar = mUser.getAvatar();
                bg = mUser.getFeedimg();
            }
            // Reported to the listener as a CREATE click at position 0.
            friendCircleAdapterHeaderCreate.setOnClickListener(v -> mOnItemViewClickListener.onItemViewClick(v,CircleAdapter.CircleViewType.CREATE,0));
            friendCircleAdapterHeaderCreate.setVisibility(View.VISIBLE);
        }

        friendCircleAdapterHeaderNameTv.setText(name);
        String avtar = MConstant.getUserHeadUrl(avatar);
        // The last loaded URL is stored as a view tag, so rebinding with the same avatar skips a
        // reload. A new URL replaces the tag before loading starts.
        if (!avtar.equals(friendCircleAdapterHeaderAvatarIv.getTag(R.id.glideid))) {
            //加载图片
            friendCircleAdapterHeaderAvatarIv.setTag(R.id.glideid, avtar);
            ImageLoad.loadRoundCornerAvatar(activity, avtar, friendCircleAdapterHeaderAvatarIv);
        }
        // The cover URL is built with the same helper as the avatar URL and is cached in the same
        // tag slot on its own view.
        String feedUrl = MConstant.getUserHeadUrl(bg);
        if (!feedUrl.equals(friendCircleAdapterHeaderBgIv.getTag(R.id.glideid))) {
            friendCircleAdapterHeaderBgIv.setTag(R.id.glideid, feedUrl);
            //加载图片
            ImageLoad.loadFeedBg(activity, feedUrl, friendCircleAdapterHeaderBgIv);
        }

        //点击背景
        friendCircleAdapterHeaderBgIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemViewClickListener != null) {
                    mOnItemViewClickListener.onHeadImageClick();
                }
            }
        });
        //点击头像
        friendCircleAdapterHeaderAvatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemViewClickListener != null) {
                    // Reports the uid captured by the most recent bind, because each bind installs
                    // a fresh listener.
                    mOnItemViewClickListener.onUserClick(uid);
                }
            }
        });
        //点击返回
        friendCircleAdapterHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemViewClickListener != null) {
                    mOnItemViewClickListener.onFinishActivity();
                }
            }
        });
    }
}
