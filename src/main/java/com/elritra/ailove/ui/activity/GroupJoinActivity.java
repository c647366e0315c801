/*
 * Shows an invitation screen for the group named by the "gid" intent extra and lets the user join
 * it. The presenter loads the group from the local database first and then from the network. Each
 * successful load goes through initGroupView, which either sends an existing member straight to
 * the group chat or fills in the avatar, the name with member count and the announcement. A
 * database failure falls back to the network load, while a network failure shows a toast and
 * closes the screen. The join button asks the presenter to join, and success opens the chat.
 */
package com.elritra.ailove.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.provider.GroupMemberProvider;
import com.elritra.ailove.ui.v1.contract.GroupJoinContract;
import com.elritra.ailove.ui.v1.mvp.MVPActivity;
import com.elritra.ailove.ui.v1.presenter.GroupJoinPresenter;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

public class GroupJoinActivity extends MVPActivity<GroupJoinContract.View,GroupJoinPresenter> implements GroupJoinContract.View{
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.moe_normal_appbar)
    AppBarLayout moeNormalAppbar;
    @BindView(R.id.group_join_iv_group_avatar)
    ImageView groupJoinIvGroupAvatar;
    @BindView(R.id.group_join_tv_group_name)
    TextView groupJoinTvGroupName;
    @BindView(R.id.group_join_tv_group_desc)
    TextView groupJoinTvGroupDesc;
    @BindView(R.id.card_qr_code_content)
    CardView cardQrCodeContent;
    @BindView(R.id.group_join_btn)
    AppCompatButton groupJoinBtn;

    /**
     * Read once in onCreate and used by every presenter call and chat launch; null when the intent
     * carries no "gid" extra.
     */
    String gid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BarUtils.setStatusBarColor(this, Color.WHITE);
        BarUtils.setStatusBarLightMode(this,true);

        setContentView(R.layout.activity_group_join);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("");
        tvToolbarTitle.setText("群聊邀请");
        // gid has to be set before the load below, because the callbacks read it again for the
        // network request and for the avatar URL.
        gid = getIntent().getStringExtra("gid");

        mPresenter.loadGroupFromDB(gid);

    }

    @Override
    public void onLoadGroupFromDBSuccess(MGroup data) {
        initGroupView(data);
        // A database hit shows cached data at once and then asks for fresh data, so on network
        // success initGroupView runs a second time and overwrites the first values.
        mPresenter.loadGroupFromNet(gid);
    }

    private void initGroupView(MGroup data){
        // A grade that is neither null nor -1 counts as membership; only null or -1 leaves the
        // user on the invitation view.
        if(data.getGrade()!=null && data.getGrade()!=-1){ //如果已经是群成员了，则直接跳转至群聊界面
            GroupChatActivity.open(this,gid);
            finish();
        }else{
            ImageLoad.loadGroupAvatar(this, MConstant.getGroupHeadUrlById(gid),groupJoinIvGroupAvatar);
            // The total count is put in brackets after the name; for example a name "Tea" with a
            // total of 12 shows as "Tea(12)".
            groupJoinTvGroupName.setText(String.format("%s(%d)",data.getName(),data.getTotalCount()));
            // A null or empty announcement shows the placeholder text instead.
            groupJoinTvGroupDesc.setText(TextUtils.isEmpty(data.getAnnouncement()) ? "暂无公告":data.getAnnouncement());
        }
    }



    @Override
    public void onLoadGroupFromNetSuccess(MGroup data) {
        initGroupView(data);

        //加载成功之后，去拉群成员
        GroupMemberProvider.LoadGroupMember(data);

    }

    @Override
    public void onLoadGroupFromDBError(String message) {
        // A database failure is not shown to the user; the network load decides whether the screen
        // stays open.
        mPresenter.loadGroupFromNet(gid);
    }

    @Override
    public void onLoadGroupFromNetError(String message) {
        // Closing here means a group that cannot be fetched never leaves a half-filled invitation
        // on screen.
        ToastUtil.showErrorToast(message);
        finish();
    }

    @Override
    public void onJoinGroupSuccess() {
        ToastUtil.showSuccessToast("添加成功");
        GroupChatActivity.open(this,gid);
        finish();
    }

    @Override
    public void onJoinGroupErr(String message) {
        // The screen stays open after a failed join, so the button can be tapped again.
        ToastUtil.showErrorToast(message);
    }


    @Override
    public void onGetGroupMembersSuccess() {

    }


    @OnClick(R.id.group_join_btn)
    public void onViewClicked() {
        mPresenter.joinGroup(gid);
    }
}
