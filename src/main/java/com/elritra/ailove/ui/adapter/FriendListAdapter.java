/*
 * Builds the contacts screen as one flat list of typed rows: a head row of shortcuts, a letter
 * header before the first friend of each initial, one row per friend, and a footer with the friend
 * count. reload reads every friend from MFriendService and rebuilds that list. getItemViewType
 * reads each row's type, and onCreateViewHolder maps it to a holder (0 letter, 1 friend, 2 head
 * shortcuts, 3 footer); onBindViewHolder then fills the holder from the same list. getListPosition
 * lets the fragment jump to a letter's header, and the fragment is kept to scope avatar image
 * loads.
 */
package com.elritra.ailove.ui.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MNewFriendService;
import com.elritra.ailove.moe.media.zxing.android.CaptureActivity;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.ui.activity.CreatGroupWithNameActivity;
import com.elritra.ailove.ui.activity.GroupListActivity;
import com.elritra.ailove.ui.activity.NewFriendListActivity;
import com.elritra.ailove.ui.activity.SearchFriendActivity;
import com.elritra.ailove.ui.activity.SearchLoaclFriendActivity;
import com.elritra.ailove.ui.fragment.home.FriendListFragment;
import com.elritra.ailove.ui.fragment.home.model.LetterHolder;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.moe.pddaren.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页-联系人adapter
 */

public class FriendListAdapter extends RecyclerView.Adapter {

    /**
     * Passed to ImageLoad so avatar loads follow this fragment.
     */
    private Fragment fragment;
    /**
     * Flat row list indexed by adapter position; every read in this class indexes it directly, so
     * it must stay in step with what the RecyclerView was last told.
     */
    private List<FriendListFragment.FriendItemFragment> list = new ArrayList<>();
    /**
     * Number of friends found by the last reload, shown in the footer; headers and the two fixed
     * rows are not counted.
     */
    private int count;

    public FriendListAdapter(Fragment fragment) {

        this.fragment = fragment;
        // Fills the list at construction so the first layout already has rows.
        reload();

    }

    /**
     * Replaces the list wholesale and does not notify the RecyclerView itself; a caller that
     * reloads after the adapter is attached has to trigger the refresh.
     */
    public void reload() {

        list = new ArrayList<>();
        list.add(FriendListFragment.FriendItemFragment.buildHeadItem());
        // Letters already given a header. A header is added only the first time a letter is met,
        // so friends stay grouped under it only when findAll returns them ordered by first letter.
        // For Anna, Ben and Bob the rows become head, A, Anna, B, Ben, Bob, footer.
        Set set = new HashSet();

        List<MFriend> mFriendList = MFriendService.getInstance().findAll();
        count = mFriendList.size();
        for (MFriend friend : mFriendList) {

            String s = friend.getFirstLetter();
            if (!set.contains(s)) {
                set.add(s);
                list.add(FriendListFragment.FriendItemFragment.buildLetter(s));
            }
            list.add(FriendListFragment.FriendItemFragment.build(friend));
        }
        // The footer is added even with no friends, giving head, footer and a count of 0.
        list.add(FriendListFragment.FriendItemFragment.buildBottem());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {

        // A type outside 0 to 3 leaves this null.
        RecyclerView.ViewHolder holder = null;
        switch (type) {
            case 1:
                holder = new FriendHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contact, null));
                break;
            case 2:
                holder = new AddNewFriendHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_new_friend_contact_list, null));
                break;
            case 0:
                holder = new LetterHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contact_letter, null));
                break;
            case 3:
                holder = new BottemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_friend_count, null));
                break;
        }
        return holder;
    }

    /**
     * Friend and head rows read their data inside setData; letter and footer rows get it passed
     * in.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FriendHolder) {
            ((FriendHolder) holder).setData();
        } else if (holder instanceof LetterHolder) {
            ((LetterHolder) holder).setData(list.get(position).getFirstLetter());
        } else if (holder instanceof AddNewFriendHolder) {
            ((AddNewFriendHolder) holder).setData();
        } else if (holder instanceof BottemHolder) {
            ((BottemHolder) holder).setData(count);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the index of the letter header whose text equals letter, scanning from the top. When
     * no header matches it returns 0, the head row, so a jump to an absent letter goes to the top.
     */
    public int getListPosition(String letter) {

        for (int i = 0; i < list.size(); i++) {
            FriendListFragment.FriendItemFragment friendItemFragment = list.get(i);
            if (friendItemFragment.getType() == 0) {
                if (TextUtils.equals(letter, friendItemFragment.getFirstLetter()))
                    return i;
            }
        }
        return 0;
    }

    /**
     * Row for one friend: avatar, display name, and a tap that opens that friend's details.
     */
    class FriendHolder extends RecyclerView.ViewHolder {

        ImageView mIvUAvatar;
        TextView mTvUName;
        RelativeLayout mLlRoot;

        public FriendHolder(@NonNull View itemView) {
            super(itemView);
            mIvUAvatar = itemView.findViewById(R.id.iv_avatar_contact_item);
            mTvUName = itemView.findViewById(R.id.tv_uname_contact_item);
            mLlRoot = itemView.findViewById(R.id.ll_root_contact_item);
        }

        public void setData() {

            // Reads the row by its current adapter position, so it relies on list matching what
            // the adapter last reported.
            FriendListFragment.FriendItemFragment friendItemFragment = list.get(getAdapterPosition());
            final MFriend mFriend = friendItemFragment.getFriend();

            Log.i("MOE_FRIEND", "mFriend: " + mFriend);
            String s = MConstant.getUserHeadUrl(mFriend.getAvatar());
            // The URL is kept as a view tag; when a recycled view already shows this avatar the
            // load is skipped, avoiding a flicker and a repeated request.
            if (!s.equals(mIvUAvatar.getTag(R.id.glideid))) {
                mIvUAvatar.setTag(R.id.glideid, s);
                ImageLoad.loadRoundCornerAvatar(fragment, s, mIvUAvatar);
            }
            // With an alias the name reads alias then nickname in brackets, e.g. alias "Bob" and
            // nickname "Robert" give "Bob (Robert)"; without one it is the nickname alone.
            String name = mFriend.getAlias() == null ? mFriend.getNickname() : mFriend.getAlias() + " (" + mFriend.getNickname() + ")";
            mTvUName.setText(name);
            // throttleFirst passes the first tap and drops further taps for CLICK_DELAY
            // milliseconds, so a double tap opens one detail screen.
            RxView.clicks(mLlRoot).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(u -> {
                FriendDetailActivity.open(itemView.getContext(), mFriend.getFid());
            });

        }
    }

    /**
     * Head row with shortcuts to friend requests, groups, local search, adding a friend, creating
     * a group and the scanner, plus the unread request badge.
     */
    class AddNewFriendHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlNewFriendRoot;
        private LinearLayout mLlGroupRoot;
        private TextView     mTvSearch;
        private LinearLayout mLlAddNewFriend;
        private LinearLayout mLlCreatGroup;
        private LinearLayout mLlScan;
        private TextView     mTvNewFriendCount;

        /**
         * Click handlers are attached once here rather than on each bind, since none depends on
         * row data.
         */
        public AddNewFriendHolder(@NonNull View itemView) {
            super(itemView);
            mLlNewFriendRoot = itemView.findViewById(R.id.ll_root_new_friend_contact_item);
            mLlGroupRoot = itemView.findViewById(R.id.ll_root_group_contact_item);
            mTvSearch = itemView.findViewById(R.id.tv_contact_search);
            mTvNewFriendCount = itemView.findViewById(R.id.tv_new_friend_count);
            mLlAddNewFriend = itemView.findViewById(R.id.ll_root_add_friend_item);
            mLlCreatGroup = itemView.findViewById(R.id.ll_root_creat_group_item);
            mLlScan = itemView.findViewById(R.id.ll_root_scan_item);

            RxView.clicks(mLlNewFriendRoot).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(u -> {

                NewFriendListActivity.open(itemView.getContext());
            });
            RxView.clicks(mLlGroupRoot).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(u -> {
                GroupListActivity.open(itemView.getContext());
            });
            RxView.clicks(mTvSearch).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(u -> {
                SearchLoaclFriendActivity.open(itemView.getContext());
            });
            RxView.clicks(mLlAddNewFriend).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(u -> {
                SearchFriendActivity.open(itemView.getContext());
            });
            RxView.clicks(mLlCreatGroup).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(u -> {
                CreatGroupWithNameActivity.open(itemView.getContext());
            });

            RxView.clicks(mLlScan).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(u -> {
                // Without camera permission it asks for MConstant.permissions with request code
                // 101 and stops, so the scanner opens only on a tap made once the permission is
                // held. The host context must be an Activity here and a BaseActivity below, or the
                // casts throw.
                if (!EasyPermissions.hasPermissions(itemView.getContext(), "android.permission.CAMERA")) {
                    Activity activity = (Activity) itemView.getContext();
                    EasyPermissions.requestPermissions(activity, "请允许应用获取权限", 101, MConstant.permissions
                    );
                    return;
                }
                BaseActivity baseActivity = (BaseActivity) itemView.getContext();
                CaptureActivity.open(baseActivity);
            });

        }

        /**
         * Runs on each bind so the badge shows the current unread request count.
         */
        public void setData() {

            long unreadCount = MNewFriendService.getInstance().findUnreadCount();
            // INVISIBLE rather than GONE keeps the badge's space in the layout when the count is
            // 0.
            mTvNewFriendCount.setVisibility(unreadCount == 0 ? View.INVISIBLE : View.VISIBLE);
            mTvNewFriendCount.setText(unreadCount + "");
        }
    }

    /**
     * Footer row with the total number of contacts.
     */
    class BottemHolder extends RecyclerView.ViewHolder {

        TextView mTvCount;

        public BottemHolder(@NonNull View itemView) {
            super(itemView);
            mTvCount = itemView.findViewById(R.id.tv_friend_count_item);
        }

        /**
         * Shows the count followed by a contacts suffix, e.g. "12 位联系人" for a count of 12.
         */
        public void setData(int count) {
            mTvCount.setText(count + " " + "位联系人");
        }
    }
}
