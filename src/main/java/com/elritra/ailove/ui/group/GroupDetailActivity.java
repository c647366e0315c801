/*
 * Shows a group's profile and settings screen and sends each user action to the presenter. On
 * every resume the group profile is read from the local database and then from the network, and
 * each success redraws the view and reloads the managers grid from the same source. The current
 * user's member record (`meMember`) is only set by the managers callbacks, and it decides which
 * owner and admin controls appear. Switch changes go to the presenter, and its success or error
 * callbacks set the switch to the state it reports. Two bus events, leaving the group and clearing
 * all messages, send the user back to the home screen.
 */
package com.elritra.ailove.ui.group;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.dialog.ConfirmDialog;
import com.elritra.ailove.dialog.ConfirmTipsDialog;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.widget.listener.OnMultiClickListener;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.activity.AddGroupMemberActivity;
import com.elritra.ailove.ui.activity.DeleteGroupMemberActivity;
import com.elritra.ailove.ui.activity.EditGroupAnnounceActivity;
import com.elritra.ailove.ui.activity.EditGroupNameActivity;
import com.elritra.ailove.ui.activity.EditGroupRemarkNameActivity;
import com.elritra.ailove.ui.activity.GroupMemberListActivity;
import com.elritra.ailove.ui.activity.HomeActivity;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.ui.group.adapter.GroupDetailManagersAdapter;
import com.elritra.ailove.ui.v1.contract.GroupDetailContract;
import com.elritra.ailove.ui.v1.mvp.MVPActivity;
import com.elritra.ailove.ui.v1.presenter.GroupDetailPresenter;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Serves as the presenter's view and also as the click listener for the managers grid adapter, so
 * all outside results arrive here as callbacks.
 */
public class GroupDetailActivity extends MVPActivity<GroupDetailContract.View, GroupDetailPresenter> implements GroupDetailContract.View
        , GroupDetailManagersAdapter.onManagersClickListener {

    @BindView(R.id.rl_barcode_content)
    RelativeLayout rlBarcodeContent;
    @BindView(R.id.tv_group_notice_txt)
    TextView tvGroupNoticeTxt;
    @BindView(R.id.tv_group_announce_hint)
    TextView tvGroupAnnounceHint;
    @BindView(R.id.tv_group_id_txt)
    TextView tvGroupIdTxt;
    @BindView(R.id.tv_group_id)
    TextView tvGroupId;
    @BindView(R.id.tv_group_name_txt)
    TextView tvGroupNameTxt;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.tv_all_group_members)
    TextView tvAllGroupMembers;
    @BindView(R.id.tv_group_nick_name_txt)
    TextView tvGroupNickNameTxt;
    @BindView(R.id.sw_top)
    Switch swTop;
    @BindView(R.id.sw_mute)
    Switch swMute;
    @BindView(R.id.sw_group_can_not_add_friend)
    Switch swGroupCanNotAddFriend;
    @BindView(R.id.sw_group_can_not_chat)
    Switch swGroupCanNotChat;
    @BindView(R.id.tv_clear_hist_msgs)
    TextView tvClearHistMsgs;
    @BindView(R.id.rv_group_detail_list)
    RecyclerView rvGroupDetailList;
    @BindView(R.id.tv_del_group)
    TextView tvDelGroup;
    @BindView(R.id.tv_quite_group)
    TextView tvQuiteGroup;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.iv_barcode_arrow)
    ImageView ivBarcodeArrow;
    @BindView(R.id.iv_notice_arrow)
    ImageView ivNoticeArrow;
    @BindView(R.id.moe_normal_appbar)
    AppBarLayout moeNormalAppbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_bar_code_arrow)
    ImageView ivBarCodeArrow;
    @BindView(R.id.iv_bar_nick_name_arrow)
    ImageView ivBarNickNameArrow;

    /**
     * Backs the managers grid, and the adapter holds this same list. It is only ever cleared and
     * refilled in place, never reassigned, so `notifyDataSetChanged` shows the new contents.
     */
    private List<MGroupMember> mDatas = new ArrayList<>();
    private GroupDetailManagersAdapter mAdapter;
    /**
     * The group id, used both as the room id for `MRoomService` and as the message list id for
     * `MMessageService`.
     */
    private String gid;
    private MGroup mGroup;
    /**
     * Null until a managers load callback has run, so the first `initGroupView` after launch
     * treats the user as a plain member.
     */
    private MGroupMember meMember;
    /**
     * The switches' listeners, detached while a state is restored so that only a user's change
     * sends a request.
     */
    private final CompoundButton.OnCheckedChangeListener muteListener = (compoundButton, b) -> mPresenter.setGroupMute(gid, b);
    private final CompoundButton.OnCheckedChangeListener bannedSpeakListener = (compoundButton, b) -> mPresenter.setGroupBannedSpeak(gid, b);
    private final CompoundButton.OnCheckedChangeListener canAddFriendListener = (compoundButton, b) -> mPresenter.setCanAddFriend(gid, b);

    public static void open(Context context, String gid) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        // The extra key must match the one read in `onCreate` and the one passed to the QR code
        // screen.
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.blankj.utilcode.util.BarUtils.setStatusBarColor(this, Color.WHITE);
        // Light mode gives dark status bar icons, which keeps them visible on the white bar set
        // just above.
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, true);
        setContentView(R.layout.activity_group_detail);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("");

        // Null if the activity was started without the extra, and every later load and action
        // would then use a null id.
        gid = getIntent().getStringExtra("gid");

        mAdapter = new GroupDetailManagersAdapter(this, mDatas);
        mAdapter.setOnManagersClickListener(this);

        // Five members per row.
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        rvGroupDetailList.setLayoutManager(manager);
        rvGroupDetailList.setAdapter(mAdapter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rlBarcodeContent.setNestedScrollingEnabled(false);
        }

        // Both observers are tied to this activity's lifecycle, so they stop when it is destroyed.
        // The posted value is ignored and only the event itself matters.
        LiveDataBus.get()
                .with(ELiveDataBusKey.OUT_GROUP.name(), String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String s) {
                        System.out.println("out_group -- chat activity 删除了我");
                        HomeActivity.open(GroupDetailActivity.this);
                    }
                });

        LiveDataBus.get()
                .with(ELiveDataBusKey.CLEAR_ALL_MESSAGE.name(), String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String s) {
                        HomeActivity.open(GroupDetailActivity.this);
                    }
                });
    }

    /**
     * Appends the "add" and "delete" placeholder entries after the real managers, so it must run
     * right after `mDatas` is refilled. It does nothing when `meMember` is null. For example,
     * grade 2 with three managers gives five entries, the last two being the placeholders.
     */
    private void initGroupManagersDatas() {
        if (meMember == null) {
            return;
        }
        // owners and admins get the add/delete entries
        if (meMember.getGrade() > 0) {
            mDatas.add(new MGroupMember("add"));
            mDatas.add(new MGroupMember("delete"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so that changes made in the child screens, such as name,
        // announcement or members, show on return.
        mPresenter.loadGroupProfileFromDB(gid);
    }

    /**
     * Runs after both the database and the network profile loads, so it must tolerate being called
     * again. For example, name "Team" with total count 12 gives the title "Team(12)".
     */
    private void initGroupView(MGroup group) {
        tvToolbarTitle.setText(group.getName() + "(" + group.getTotalCount() + ")");
        tvGroupId.setText(group.getGid());
        tvGroupName.setText(group.getName());
        String announcement = group.getAnnouncement();
        // An empty or null announcement shows blank text, aligned right.
        tvGroupAnnounceHint.setText(StringUtils.isNotEmpty(announcement) ? announcement : "");
        if (StringUtils.isNotEmpty(announcement)) {
            tvGroupAnnounceHint.setGravity(Gravity.LEFT);
        } else {
            tvGroupAnnounceHint.setGravity(Gravity.RIGHT);
        }

        // The pin state comes from the local room record. If there is no record, the switch keeps
        // whatever state it already had.
        MRoom mRoom = MRoomService.getInstance().find(gid);
        swTop.setOnCheckedChangeListener(null);
        if (mRoom != null) {
            swTop.setChecked(mRoom.getMakeTop());
        }
        // The listener is attached after `setChecked`, so restoring the saved state does not send
        // a request to the presenter.
        swTop.setOnCheckedChangeListener((compoundButton, b) -> {
            mPresenter.setGroupTop(gid, b);
        });
        // Muted is stored as 1. A null member, or any other value, leaves the switch off.
        swMute.setOnCheckedChangeListener(null);
        swMute.setChecked(meMember != null && meMember.getMute() == 1);
        swMute.setOnCheckedChangeListener(muteListener);
        swGroupCanNotChat.setOnCheckedChangeListener(null);
        swGroupCanNotAddFriend.setOnCheckedChangeListener(null);
        swGroupCanNotAddFriend.setChecked(group.getBannedAddFriend());
        swGroupCanNotChat.setChecked(group.getBanned());
        swGroupCanNotChat.setOnCheckedChangeListener(bannedSpeakListener);
        swGroupCanNotAddFriend.setOnCheckedChangeListener(canAddFriendListener);
        // grade 1 is the group owner
        if (meMember != null && meMember.getGrade() == 1) {
            llGroupOwnnerSetting.setVisibility(View.VISIBLE);
        }

        if (meMember != null && meMember.getGrade() == 1) {
            tvDelGroup.setVisibility(View.VISIBLE);
            tvQuiteGroup.setVisibility(View.GONE);
        } else {
            tvDelGroup.setVisibility(View.GONE);
            tvQuiteGroup.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onLoadGroupProfileFromDBSuccess(MGroup mGroup) {
        // Once the cached profile is shown, the cached managers load next and the network profile
        // is fetched to refresh both.
        this.mGroup = mGroup;
        initGroupView(mGroup);
        mPresenter.loadGroupManagerFromDB(gid);
        mPresenter.loadGroupProfileFromNet(gid);
    }

    @Override
    public void onLoadGroupProfileFromDBError(String error) {
        // A database miss falls straight through to the network, and the network success path then
        // fills both the view and the managers.
        mPresenter.loadGroupProfileFromNet(gid);
    }

    @Override
    public void onLoadGroupProfileFromNetSuccess(MGroup mGroup) {
        this.mGroup = mGroup;
        initGroupView(mGroup);
        // The group's total member count is passed along with the id when loading managers from
        // the network.
        mPresenter.loadGroupManagerFromNet(gid, mGroup.getTotalCount());
    }

    @Override
    public void onLoadGroupProfileFromNetError(String error) {
        ToastUtil.showErrorToast(error);
    }

    @Override
    public void onSetGroupTopSuccess(boolean top) {
        // Sets the switch to the state the presenter confirms.
        swTop.setChecked(top);
    }

    @Override
    public void onSetGroupMuteSuccess(boolean mute) {
        swMute.setChecked(mute);
        if (meMember != null) {
            // Mute is stored as 1 when on and -1 when off, both on the member record and on the
            // room.
            meMember.setMute(mute ? 1 : -1);
            MGroupMemberService.getInstance().save(meMember, true);
        }

        MRoom mRoom = MRoomService.getInstance().find(gid);
        // If there is no room yet, one is built as a group room with the last message's preview
        // text, so that the mute flag has a record to be saved in.
        if (mRoom == null) {
            mRoom = new MRoom();
            mRoom.setRid(gid);
            // room type 2: group
            mRoom.setType(2);
            MMessage mMessage = MMessageService.getInstance().findLast(gid);
            if (mMessage != null) {
                mRoom.setContent(MessageSendProvider.getShowText(mMessage));
            }
        }
        mRoom.setMakeMute(mute ? 1 : -1);
        // `saveOrUpdate` covers both a new room and an existing one.
        MRoomService.getInstance().saveOrUpdate(mRoom, false);
    }

    @Override
    public void onSetGroupMuteError(boolean mute, String error) {
        // On error the switch is set to the value the presenter passes back.
        swMute.setOnCheckedChangeListener(null);
        swMute.setChecked(mute);
        swMute.setOnCheckedChangeListener(muteListener);
        ToastUtil.showErrorToast(error);
    }

    @Override
    public void onLoadGroupManagerFromDBSuccess(List<MGroupMember> manager) {
        // `meMember` must be refreshed before `initGroupManagersDatas`, because its grade decides
        // whether the add and delete entries are appended.
        this.meMember = MGroupMemberService.getInstance().find(gid, UserInfoBean.getId());
        if (mGroup != null) {
            initGroupView(mGroup);
        }
        mDatas.clear();
        mDatas.addAll(manager);
        initGroupManagersDatas();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadGroupManagerFromNetSuccess(List<MGroupMember> manager) {
        // Same refresh as the database path, so the network result replaces the cached list and
        // its placeholders rather than adding to them.
        this.meMember = MGroupMemberService.getInstance().find(gid, UserInfoBean.getId());
        if (mGroup != null) {
            initGroupView(mGroup);
        }
        mDatas.clear();
        mDatas.addAll(manager);
        initGroupManagersDatas();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMembersAdd() {
        // Called by the adapter when the "add" placeholder is tapped.
        AddGroupMemberActivity.open(this, gid);
    }

    @Override
    public void onMembersDelete() {
        // Called by the adapter when the "delete" placeholder is tapped.
        DeleteGroupMemberActivity.open(this, gid);
    }

    @Override
    public void onMemberClick(MGroupMember mMember) {
        // Opens the tapped member's profile using the member's `mid`.
        FriendDetailActivity.open(this, mMember.getMid());
    }

    @Override
    public void onSetCanAddFriendSuccess(boolean ban) {
        // Sets the switch to the state the presenter confirms.
        swGroupCanNotAddFriend.setChecked(ban);
    }

    @Override
    public void onSetCanAddFriendError(boolean ban, String error) {
        swGroupCanNotAddFriend.setOnCheckedChangeListener(null);
        swGroupCanNotAddFriend.setChecked(ban);
        swGroupCanNotAddFriend.setOnCheckedChangeListener(canAddFriendListener);
        ToastUtil.showErrorToast(error);
    }

    @Override
    public void onSetGroupBannedSpeakSuccess(boolean ban) {
        // Only a success toast is shown, and the switch is left as the user set it.
        ToastUtil.showSuccessToast("请求成功");
    }

    @Override
    public void onSetGroupBannedSpeakError(boolean before, String error) {
        swGroupCanNotChat.setOnCheckedChangeListener(null);
        swGroupCanNotChat.setChecked(before);
        swGroupCanNotChat.setOnCheckedChangeListener(bannedSpeakListener);
        ToastUtil.showErrorToast(error);
    }

    @Override
    public void onDelteGroupSuccess() {
        // After the group is deleted the user goes to the home screen, because this group no
        // longer exists.
        HomeActivity.open(this);
    }

    @OnClick(R.id.tv_group_notice_txt)
    public void onViewClicked() {
        EditGroupAnnounceActivity.open(this, gid);
    }

    @OnClick(R.id.rl_barcode_content)
    public void onBarCodeOpen() {
        // Uses the same "gid" extra key as `open`.
        Intent intent = new Intent(this, GroupQRCodeActivity.class);
        intent.putExtra("gid", gid);
        startActivity(intent);
    }

    @OnClick(R.id.tv_all_group_members)
    public void onAllGroupMembers() {
        GroupMemberListActivity.open(this, gid);
    }

    @OnClick(R.id.tv_group_name_txt)
    public void onChangeName() {
        // Any grade above 0 may rename the group. Anyone else, including a user whose member
        // record has not loaded yet, only gets a tips dialog.
        if (meMember != null && meMember.getGrade() > 0) {
            EditGroupNameActivity.open(this, gid);
        } else {
            ConfirmTipsDialog dialog = new ConfirmTipsDialog(this, "只有群主或群管理员才能修改群名。");
            dialog.setOnOkListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    dialog.disMiss();
                }
            });
            dialog.show();
        }
    }

    @OnClick(R.id.tv_group_nick_name_txt)
    public void onGroupNickNameClick() {
        EditGroupRemarkNameActivity.open(this);
    }

    @OnClick(R.id.tv_clear_hist_msgs)
    public void onClearMessage() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, "确认清除");
        confirmDialog.setOnOkListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Deletes the local messages for this group id and then tells the group chat,
                // which empties its list on `CLEAR_GROUP_MESSAGE`.
                MMessageService.getInstance().deleteMessageListById(gid);
                ToastUtil.showSuccessToast("操作成功");
                LiveDataBus.get().with(ELiveDataBusKey.CLEAR_GROUP_MESSAGE.name())
                        .postValue("");
                confirmDialog.disMiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Deleting and quitting both ask for confirmation first. The presenter is called only when OK
     * is tapped, and the dialog is then closed.
     */
    @OnClick({R.id.tv_del_group, R.id.tv_quite_group})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_del_group:
                ConfirmDialog confirmDialog = new ConfirmDialog(this, "确认删除");
                confirmDialog.setOnOkListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        mPresenter.onDeleteGroup(gid);
                        confirmDialog.disMiss();
                    }
                });
                confirmDialog.show();
                break;
            case R.id.tv_quite_group:
                ConfirmDialog dialog = new ConfirmDialog(this, "确认退出");
                dialog.setOnOkListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        mPresenter.onQuitGroup(gid);
                        dialog.disMiss();
                    }
                });
                dialog.show();
                break;
        }
    }


    /**
     * Although declared last, this field is bound in `ButterKnife.bind` together with the other
     * views, so it is ready before `initGroupView` makes it visible for the owner.
     */
    @BindView(R.id.ll_group_ownner_setting)
    LinearLayout llGroupOwnnerSetting;
}
