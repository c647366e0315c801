/*
 * Shows one group's members in a RecyclerView as a flat list of section headers and member rows,
 * and lets the viewer search the list and manage members. onCreate reads the group id from the
 * intent and loads the group and the viewer's own membership. It builds an owner/admin section
 * followed by a plain member section from the local member store, and rebuilds that list whenever
 * this group's member-update bus event fires. Typing in the search box swaps the adapter's list in
 * afterTextChanged. A long press opens a menu whose actions run a server command on a background
 * thread and, on success, update the shown rows.
 */
package com.elritra.ailove.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.ListUtils;
import com.elritra.ailove.moe.widget.view.BottomListDialog;
import com.elritra.ailove.provider.NickNameProvider;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 群成员列表
 */
public class GroupMemberListActivity extends BaseActivity implements TextWatcher {


    private RecyclerView mRvListAllMembers;
    /**
     * Group id taken from the "gid" extra; it keys every database lookup and is appended to the
     * member-update bus key.
     */
    private String gid;
    /**
     * Loaded once in onCreate; its gid is sent with every server command, and its add-friend flag
     * decides whether tapping a grade-0 member opens the detail screen.
     */
    private MGroup group;
    private EditText mEditSearchMember;
    /**
     * Reassigned in onCreate and on each member-update event; removeGroupMember and
     * afterTextChanged go through this field, so they act on whichever adapter is currently
     * installed.
     */
    private MyAdapter myAdapter;
    /**
     * The viewer's own row in this group, found by UserInfoBean.getId(); its grade decides whether
     * a long press opens the menu and which actions the menu offers.
     */
    private MGroupMember meMember;

    /**
     * Starts this screen for one group; the id travels as the "gid" extra that onCreate reads
     * back.
     */
    public static void open(Context context, String gid) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleWithNoMoreBtn();
        setTitleText("群组成员");
        // Every lookup below depends on this id, so the intent must carry it.
        gid = getIntent().getStringExtra("gid");
        group = MGroupService.getInstance().find(gid);
        mRvListAllMembers = findViewById(R.id.rv_all_group_members);
        mEditSearchMember = findViewById(R.id.edit_search_member);

        // Rows are inflated with a null parent, so they fall back to these defaults; the override
        // makes them full width and content height instead of the manager's wrap-both default.
        mRvListAllMembers.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }


        });

        mEditSearchMember.addTextChangedListener(this);


        // The key is the enum name plus the group id, so only this group's updates arrive. The
        // posted string is ignored: the handler re-reads owner, admins and members and installs a
        // new adapter with the full, unfiltered list.
        LiveDataBus.get().with(ELiveDataBusKey.M_GROUP_MEMBER_UPDATE.name() + gid, String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String gid) {
                        ArrayList<MemberListModel> list = new ArrayList<>();
                        MGroupMember owenrs = MGroupMemberService.getInstance().findOwner(GroupMemberListActivity.this.gid);
                        list.add(MemberListModel.buildTextItem("群主、群管理员"));
                        list.add(MemberListModel.buildMemberItem(owenrs));
                        List<MGroupMember> admins = MGroupMemberService.getInstance().findAdminList(GroupMemberListActivity.this.gid, 10000);
                        for (MGroupMember admin : admins) {
                            list.add(MemberListModel.buildMemberItem(admin));
                        }
                        list.add(MemberListModel.buildTextItem("群成员"));
                        List<MGroupMember> memmbers = MGroupMemberService.getInstance().findMemberList(GroupMemberListActivity.this.gid, 100000);
                        for (MGroupMember memmber : memmbers) {
                            list.add(MemberListModel.buildMemberItem(memmber));
                        }
                        myAdapter = new MyAdapter(GroupMemberListActivity.this, list);
                        mRvListAllMembers.setAdapter(myAdapter);
                        myAdapter.notifyDataSetChanged();
                    }
                });

        /**
         * 其他地方删除了我，把我从群成员中删除的事件
         */
        LiveDataBus.get().with(ELiveDataBusKey.OUT_GROUP.name(), String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String s) {
                        System.out.println("out_group -- chat activity 删除了我");
                        HomeActivity.open(GroupMemberListActivity.this);
                    }
                });


        meMember = MGroupMemberService.getInstance().find(gid, UserInfoBean.getId());


        // Initial list layout: a header, the owner row, the admin rows, a second header, then the
        // member rows. With two admins, position 0 is the first header, 1 the owner, 2 and 3 the
        // admins, 4 the member header and 5 the first plain member.
        ArrayList<MemberListModel> list = new ArrayList<>();
        MGroupMember owenrs = MGroupMemberService.getInstance().findOwner(gid);
        list.add(MemberListModel.buildTextItem("群主、群管理员"));
        list.add(MemberListModel.buildMemberItem(owenrs));
        List<MGroupMember> admins = MGroupMemberService.getInstance().findAdminList(gid, 10000);
        for (MGroupMember admin : admins) {
            list.add(MemberListModel.buildMemberItem(admin));
        }
        list.add(MemberListModel.buildTextItem("群成员"));
        List<MGroupMember> memmbers = MGroupMemberService.getInstance().findMemberList(gid, 100000);
        for (MGroupMember memmber : memmbers) {
            list.add(MemberListModel.buildMemberItem(memmber));
        }
        // The adapter keeps this exact list object, so later removals through getList change what
        // is displayed.
        myAdapter = new MyAdapter(this, list);
        mRvListAllMembers.setAdapter(myAdapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_member_list;
    }

    /**
     * One row of the list: either a header carrying text or a member carrying an MGroupMember.
     * modelType says which field is filled and also serves as the adapter's view type.
     */
    static class MemberListModel {
        private int modelType;
        private String text;
        private MGroupMember groupMember;

        public static MemberListModel buildTextItem(String text) {
            MemberListModel memberListModel = new MemberListModel();
            memberListModel.modelType = MyAdapter.ITEM_TEXT;
            memberListModel.text = text;
            return memberListModel;
        }

        /**
         * Member rows leave text null and header rows leave groupMember null, so readers must
         * branch on modelType before using either field.
         */
        public static MemberListModel buildMemberItem(MGroupMember groupMember) {
            MemberListModel memberListModel = new MemberListModel();
            memberListModel.modelType = MyAdapter.ITEM_MEMBER;
            memberListModel.groupMember = groupMember;
            return memberListModel;
        }

    }

    /**
     * Inner, non-static adapter, so its holders and action methods read the activity's group,
     * meMember and myAdapter directly.
     */
    class MyAdapter extends RecyclerView.Adapter {

        List<MemberListModel> list;
        public static final int ITEM_TEXT = 0;
        public static final int ITEM_MEMBER = 1;
        private Context mContext;


        /**
         * Stores the given list itself rather than a copy, so the caller's list and getList() are
         * the same object.
         */
        public MyAdapter(Context mContext, ArrayList<MemberListModel> list1) {
            this.mContext = mContext;
            this.list = list1;
        }

        /**
         * Only swaps the reference; the caller must call notifyDataSetChanged afterwards, as
         * afterTextChanged does.
         */
        public void setList(List<MemberListModel> list) {
            this.list = list;
        }

        public List<MemberListModel> getList() {
            return list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == ITEM_TEXT) {
                return new TextHolder(LayoutInflater.from(mContext).inflate(R.layout.item_text_group_member
                        , null));
            } else {
                return new MemberHolder4MemberList(LayoutInflater.from(mContext).inflate(R.layout.item_member
                        , null));
            }
        }

        /**
         * Returns the row's modelType. Models come only from the two factories, so this is
         * ITEM_TEXT or ITEM_MEMBER.
         */
        @Override
        public int getItemViewType(int position) {
            return list.get(position).modelType;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TextHolder) {
                ((TextHolder) (holder)).setText(list.get(position).text);
            } else if (holder instanceof MemberHolder4MemberList) {
                ((MemberHolder4MemberList) (holder)).setData(list.size() - 1 == position);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class TextHolder extends RecyclerView.ViewHolder {
            private TextView mTvText;

            public TextHolder(@NonNull View itemView) {
                super(itemView);
                mTvText = itemView.findViewById(R.id.tv_group_member_item_text);
            }


            public void setText(String text) {
                mTvText.setText(text);
            }
        }

        /**
         * Builds the long-press menu from both grades. Nothing opens for the viewer's own row or
         * for a grade-1 target. A grade-1 viewer gets set/cancel admin plus mute, unmute and kick.
         * A grade-2 viewer gets only mute, unmute and kick, and only when the target's grade is 0.
         * For example, a grade-2 viewer pressing another grade-2 member gets an empty list and the
         * method returns.
         */
        private void popupSettingMenu(int adapterPosition) {
            MGroupMember groupMember = list.get(adapterPosition).groupMember;
            if (TextUtils.equals(groupMember.getMid(), UserInfoBean.getId()))
                return;
            if (groupMember.getGrade() == 1) return;

            // This local list shadows the adapter's list field for the rest of the method; the
            // labels it holds are what the click handler compares.
            ArrayList<String> list = new ArrayList<>();

            if (meMember.getGrade() == 1) {
                list.add("设置管理");
                list.add("取消管理");
            }
            if (meMember.getGrade() == 1 ||
                    meMember.getGrade() == 2 && groupMember.getGrade() == 0) {
                list.add("禁言用户");
                list.add("取消禁言");
                list.add("踢出群组");
            }

            if (list.size() == 0) return;


            BottomListDialog bottomListDialog = new BottomListDialog(mContext);
            bottomListDialog.setList(list);
            // Actions are chosen by label text, so these strings must match the ones added above
            // exactly. onClickItem's position argument is the menu index and is not used; the
            // target is the groupMember captured when the menu was built.
            bottomListDialog.setOnClickBottomListListener(new BottomListDialog.OnClickBottomListListener() {
                @Override
                public void onClickItem(String s, int adapterPosition) {
                    if (s.equals("设置管理")) {//将其他成员设置为管理员
                        setAdmin(groupMember);
                    } else if (s.equals("取消管理")) {//取消管理员
                        cancelAdmin(groupMember);
                    } else if (TextUtils.equals(s, "禁言用户")) {//禁言用户
                        bannedUser(groupMember.getMid());
                    } else if (TextUtils.equals(s, "取消禁言")) {//取消禁言
                        cancelBanned(groupMember.getMid());
                    } else if (TextUtils.equals(s, "踢出群组")) {
                        removeGroupMember(groupMember);
                    }
                }

                @Override
                public void onClickBottom() {
                    bottomListDialog.disMiss();
                }
            });
            bottomListDialog.show();
        }


        /**
         * Sends the mute command with value 1 for one member id on a cached background thread. A
         * missing response is turned into an exception so onFail shows the timeout text; otherwise
         * the server's boolean "result" picks the success or error toast. No row changes locally.
         */
        private void bannedUser(String receiver) {
            ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
                @Override
                public Boolean doInBackground() throws Throwable {
                    CommandFeature request = ClientService.groupMemberBanned(group.getGid(), receiver, 1);
                    if (request.hasResponse()) {
                        return request.getResponse().getBooleanParam("result");
                    } else {
                        throw new Exception("网络请求超时");
                    }
                }

                @Override
                public void onSuccess(Boolean result) {
                    if (result) {
                        ToastUtil.showSuccessToast("禁言成功");
                    } else {
                        ToastUtil.showErrorToast("禁言失败");
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onFail(Throwable t) {
                    ToastUtil.showErrorToast(t.getMessage());
                }
            });
        }

        /**
         * Requests grade 0 for the target. On success it writes 0 into the shown MGroupMember and
         * redraws everything, so the admin icon disappears. The row keeps its place in the
         * owner/admin section until the list is rebuilt.
         */
        private void cancelAdmin(MGroupMember groupMember) {
            ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
                @Override
                public Boolean doInBackground() throws Throwable {
                    CommandFeature request = ClientService.groupMemberGrade(group.getGid(), groupMember.getMid(), 0);
                    if (request.hasResponse()) {
                        return request.getResponse().getBooleanParam("result");
                    } else {
                        throw new Exception("网络请求超时");
                    }
                }

                @Override
                public void onSuccess(Boolean result) {
                    if (result) {
                        groupMember.setGrade(0);
                        notifyDataSetChanged();
                        ToastUtil.showSuccessToast("取消成功");
                    } else {
                        ToastUtil.showErrorToast("取消失败");
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onFail(Throwable t) {
                    ToastUtil.showErrorToast(t.getMessage());
                }
            });
        }

        /**
         * Requests grade 2 for the target. On success it writes 2 into the shown MGroupMember so
         * its row draws the manage icon. The row keeps its place among plain members until the
         * list is rebuilt.
         */
        private void setAdmin(MGroupMember groupMember) {
            ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
                @Override
                public Boolean doInBackground() throws Throwable {
                    CommandFeature request = ClientService.groupMemberGrade(group.getGid(), groupMember.getMid(), 2);
                    if (request.hasResponse()) {
                        return request.getResponse().getBooleanParam("result");
                    } else {
                        throw new Exception("网络请求超时");
                    }
                }

                @Override
                public void onSuccess(Boolean result) {
                    if (result) {
                        groupMember.setGrade(2);
                        notifyDataSetChanged();
                        ToastUtil.showSuccessToast("设置成功");
                    } else {
                        ToastUtil.showErrorToast("设置失败");
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onFail(Throwable t) {
                    ToastUtil.showErrorToast(t.getMessage());
                }
            });
        }

        /**
         * Same pattern as bannedUser but sends value 0; only a toast reports the outcome.
         */
        private void cancelBanned(String receiver) {
            ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
                @Override
                public Boolean doInBackground() throws Throwable {
                    CommandFeature request = ClientService.groupMemberBanned(group.getGid(), receiver, 0);
                    if (request.hasResponse()) {
                        return request.getResponse().getBooleanParam("result");
                    } else {
                        throw new Exception("网络请求超时");
                    }
                }

                @Override
                public void onSuccess(Boolean result) {
                    if (result) {
                        ToastUtil.showSuccessToast("取消成功");
                    } else {
                        ToastUtil.showErrorToast("取消失败");
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onFail(Throwable t) {
                    ToastUtil.showErrorToast(t.getMessage());
                }
            });
        }

        /**
         * The remove command takes a list of ids; here it is a single-element list holding the
         * target's member id.
         */
        private void removeGroupMember(MGroupMember groupMember) {
            ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
                @Override
                public Boolean doInBackground() throws Throwable {
                    CommandFeature request = ClientService.groupRemoveMember(GroupMemberListActivity.this.group.getGid()
                            , ListUtils.toList(new String[]{groupMember.getMid()}));
                    if (request.hasResponse()) {
                        return request.getResponse().getBooleanParam("result");
                    } else {
                        throw new Exception("网络请求超时");
                    }
                }

                @Override
                public void onSuccess(Boolean result) {
                    if (result) {
                        // 列表里存的是包装后的条目，按成员对象找到对应条目再移除
                        List<MemberListModel> models = myAdapter.getList();
                        for (int i = 0; i < models.size(); i++) {
                            // Matches by reference, not equals: the member captured by the menu is
                            // the same object the row model holds, so the first identical entry is
                            // the one removed.
                            if (models.get(i).groupMember == groupMember) {
                                models.remove(i);
                                break;
                            }
                        }
                        // A full refresh rather than a single-item removal makes every row rebind,
                        // so the new last row hides its divider.
                        myAdapter.notifyDataSetChanged();
                        ToastUtil.showSuccessToast("移除成功");
                    } else {
                        ToastUtil.showErrorToast("移除失败");
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onFail(Throwable t) {
                    ToastUtil.showErrorToast(t.getMessage());
                }
            });
        }

        class MemberHolder4MemberList extends RecyclerView.ViewHolder {
            private ImageView mIvUAvatar;
            private TextView mTvUName;
            private RelativeLayout mLlRoot;
            private View mViewLine;
            private ImageView mIvGradeType;

            public MemberHolder4MemberList(@NonNull View itemView) {
                super(itemView);
                mIvUAvatar = itemView.findViewById(R.id.iv_avatar_contact_item);
                mTvUName = itemView.findViewById(R.id.tv_uname_contact_item);
                mLlRoot = itemView.findViewById(R.id.rl_root_contact_item);
                mViewLine = itemView.findViewById(R.id.view_line_member);
                mIvGradeType = itemView.findViewById(R.id.iv_grade_icon);
            }

            /**
             * Reads the member through getAdapterPosition() instead of receiving a model, so it
             * depends on that position matching the row being bound.
             */
            public void setData(boolean isLast) {
                MGroupMember groupMember = list.get(getAdapterPosition()).groupMember;
                String avatar =
                        MConstant.getUserHeadUrl(groupMember.getAvatar());
                // The last loaded URL is stored as a view tag under R.id.glideid. Rebinding a view
                // that already shows the same URL skips the image load, which matters because
                // every notifyDataSetChanged rebinds all rows.
                if (!avatar.equals(mIvUAvatar.getTag(R.id.glideid))) {
                    mIvUAvatar.setTag(R.id.glideid, avatar);
                    ImageLoad.loadRoundCornerAvatar(GroupMemberListActivity.this, avatar, mIvUAvatar);
                }
                mTvUName.setText(NickNameProvider.createGroupMemberWithRemarks(groupMember));

                System.out.println("--setData - " + groupMember.getId() + ", -- " + groupMember.getGrade());

                // Grade 1 shows the owner icon, grade 2 the manage icon; any other grade hides the
                // icon and frees its space with GONE.
                if (groupMember.getGrade() == 1) {
                    mIvGradeType.setVisibility(View.VISIBLE);
                    mIvGradeType.setImageResource(R.drawable.icon_group_owner2);
                } else if (groupMember.getGrade() == 2) {
                    mIvGradeType.setVisibility(View.VISIBLE);
                    mIvGradeType.setImageResource(R.drawable.icon_group_manage2);
                } else {
                    mIvGradeType.setVisibility(View.GONE);
                }

                // A new click subscription is made on each bind, and throttleFirst drops repeat
                // taps within Constant.CLICK_DELAY milliseconds. Rows with grade 1 or above always
                // open the detail screen. Grade-0 rows open it only when the group's add-friend
                // flag is off.
                RxView.clicks(mLlRoot)
                        .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                        .subscribe(unit -> {
                            if (groupMember.getGrade() >= 1) {//是群主或者是管理，可以跳转到详情页面
                                String mid = groupMember.getMid();
                                FriendDetailActivity.open(itemView.getContext(), mid);
                            } else {
                                boolean bannedAddFriend = GroupMemberListActivity.this.group.getBannedAddFriend();
                                if (!bannedAddFriend) {//群里可以添加好友
                                    // This branch re-reads the member from the adapter position at
                                    // tap time, while the branch above uses the member captured at
                                    // bind time.
                                    String mid = list.get(getAdapterPosition()).groupMember.getMid();
                                    FriendDetailActivity.open(itemView.getContext(), mid);
                                }
                            }
                        });

                // Only viewers whose grade is above 0 reach the menu; popupSettingMenu then
                // narrows the choices by both grades.
                RxView.longClicks(mLlRoot)
                        .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                        .subscribe(unit -> {
                            if (meMember.getGrade() > 0) {
                                popupSettingMenu(getAdapterPosition());//弹出设置菜单
                            }
                        });

                // INVISIBLE rather than GONE keeps the last row the same height as the others.
                mViewLine.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }


    /**
     * Only afterTextChanged reacts to typing; this callback and the next are required by
     * TextWatcher and do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {//这个是为了检索群成员
        // An empty box restores the same sectioned list that onCreate builds. Any other text gives
        // a flat list with no headers: members whose name matches the word, followed by members
        // found through matching friends.
        String word = s.toString();
        ArrayList<MemberListModel> list = new ArrayList<>();
        if (word.length() == 0) {

            MGroupMember owenrs = MGroupMemberService.getInstance().findOwner(GroupMemberListActivity.this.gid);
            list.add(MemberListModel.buildTextItem("群主、群管理员"));
            list.add(MemberListModel.buildMemberItem(owenrs));
            List<MGroupMember> admins = MGroupMemberService.getInstance().findAdminList(GroupMemberListActivity.this.gid, 10000);
            for (MGroupMember admin : admins) {
                list.add(MemberListModel.buildMemberItem(admin));
            }
            list.add(MemberListModel.buildTextItem("群成员"));
            List<MGroupMember> memmbers = MGroupMemberService.getInstance().findMemberList(GroupMemberListActivity.this.gid, 100000);
            for (MGroupMember memmber : memmbers) {
                list.add(MemberListModel.buildMemberItem(memmber));
            }
        } else {
            List<MFriend> mfriend =
                    MFriendService.getInstance().findLikeNameWord(word);
            List<MGroupMember> likeNameWord = MGroupMemberService.getInstance().findLikeNameWord(gid, word);
            // For example, if the word matches a friend who is also in this group, that friend's
            // member row is appended after the name matches unless an equal row is already there.
            for (MFriend friend : mfriend) {//按好友名称匹配到的群成员也加入结果
                MGroupMember groupMember = MGroupMemberService.getInstance().find(
                        gid, friend.getFid());
                // The null check skips matching friends who are not in this group; contains relies
                // on MGroupMember.equals to avoid listing a member twice.
                if (groupMember != null && !likeNameWord.contains(groupMember)) {
                    likeNameWord.add(groupMember);
                }
            }


            for (MGroupMember groupMember : likeNameWord) {
                list.add(MemberListModel.buildMemberItem(groupMember));
            }
        }

        // The current adapter is reused rather than replaced, and this new list is the one that
        // later removals edit through getList.
        myAdapter.setList(list);
        myAdapter.notifyDataSetChanged();
    }
}
