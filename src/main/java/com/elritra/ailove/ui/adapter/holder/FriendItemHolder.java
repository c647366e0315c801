/*
 * Binds one contact row in a member picker, showing the avatar, the remark-aware name and a
 * checkbox icon for either a friend or a group member. The constructor looks up the views once,
 * and setData runs on each bind. If the row is not already a member, row clicks (throttled by
 * Constant.CLICK_DELAY ms) hand the item to the adapter's ItemCheckListener. Otherwise a default
 * icon shows and clicks are cleared.
 */
package com.elritra.ailove.ui.adapter.holder;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.provider.NickNameProvider;
import com.elritra.ailove.ui.adapter.AllMemberListAdapter;
import com.elritra.ailove.ui.fragment.home.model.FriendMoedl4Group;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.moe.pddaren.R;

import java.util.concurrent.TimeUnit;

public class FriendItemHolder extends RecyclerView.ViewHolder {
    ImageView mIvUAvatar;
    TextView mTvUName;
    LinearLayout mLlRoot;
    ImageView mCbSelect;
    private Activity activity;

    public FriendItemHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        mIvUAvatar = itemView.findViewById(R.id.iv_avatar_contact_item);
        mTvUName = itemView.findViewById(R.id.tv_uname_contact_item);
        mLlRoot = itemView.findViewById(R.id.ll_root_contact_item);
        mCbSelect = itemView.findViewById(R.id.cb_check);
    }

    public void setData(FriendMoedl4Group data, AllMemberListAdapter.ItemCheckListener itemCheckListener) {
        MFriend mFriend = data.getmFriend();
        MGroupMember groupMember = data.getGroupMember();
        String key;
        // A friend wins; the group member is used only when getmFriend() is null, so one of the
        // two must be non-null.
        if (mFriend != null) {
            key = mFriend.getAvatar();
            mTvUName.setText(NickNameProvider.createFriendWithRemarks(mFriend));
        } else {
            key = groupMember.getAvatar();
            mTvUName.setText(NickNameProvider.createGroupMemberWithRemarks(groupMember));
        }
        String url = MConstant.getUserHeadUrl(key);
        // The loaded URL is stored under the glideid tag so a rebind with the same avatar skips
        // reloading. For example, a recycled row tagged with URL A rebound to an item with URL A
        // does nothing, while URL B starts a new load.
        if (!url.equals(mIvUAvatar.getTag(R.id.glideid))) {
            mIvUAvatar.setTag(R.id.glideid, url);
            ImageLoad.loadRoundCornerAvatar(activity, url, mIvUAvatar);
        }
        // Existing members get a fixed default icon and no click handler, so they cannot be
        // toggled.
        if (!data.isAlreadyMember()) {
            if (data.isChecked()) {
                mCbSelect.setImageResource(R.drawable.bg_check_box_on2);
            } else {
                mCbSelect.setImageResource(R.drawable.bg_check_box_off2);
            }
            // throttleFirst lets the first click through and drops any others within CLICK_DELAY
            // ms, so a quick double tap toggles once.
            RxView.clicks(mLlRoot)
                    .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                    .subscribe(unit -> itemCheckListener.selectItem(data));
        } else {
            mCbSelect.setImageResource(R.drawable.bg_check_box_default2);
            mLlRoot.setOnClickListener(null);
        }
    }
}
