/*
 * Lets a user view and, when allowed, edit a group's announcement and whether it is pinned.
 * onCreate loads the group and the current user's membership from local services, and the
 * membership decides between read-only and editable mode. Posting compares the trimmed text and
 * the pin state with the stored group. It either closes early or hands the change to the
 * presenter, which answers through the success or error callback. On success a group message
 * carrying the announcement is sent, and the new text is returned to the caller.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.blankj.utilcode.util.BarUtils;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.v1.contract.GroupNoticeContract;
import com.elritra.ailove.ui.v1.mvp.MVPActivity;
import com.elritra.ailove.ui.v1.presenter.GroupNoticePresenter;
import com.elritra.ailove.ui.widget.SmoothCheckBox;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

public class EditGroupAnnounceActivity extends MVPActivity<GroupNoticeContract.View, GroupNoticePresenter> implements GroupNoticeContract.View, SmoothCheckBox.OnCheckedChangeListener {

    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.btn_group_notice_post)
    Button btnGroupNoticePost;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.moe_normal_appbar)
    AppBarLayout moeNormalAppbar;
    @BindView(R.id.edit_group_annouce)
    EditText editGroupAnnouce;
    @BindView(R.id.card_edit_group_annouce_container)
    CardView cardEditGroupAnnouceContainer;
    @BindView(R.id.sb_edit_group_top)
    SmoothCheckBox sbEditGroupTop;
    @BindView(R.id.ll_edit_is_top_container)
    LinearLayout llEditIsTopContainer;

    private String gid;
    private MGroup group;
    private MGroupMember meMember;

    /**
     * Started for a result with request code 1005, so the caller's onActivityResult receives the
     * announcement extra set on success.
     */
    public static void open(Activity activity, String gid) {
        Intent intent = new Intent(activity, EditGroupAnnounceActivity.class);
        intent.putExtra("gid", gid);
        activity.startActivityForResult(intent, Constant.RequestKey.R_KEY_EDIT_GROUP_ANNOUNCE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, Color.WHITE);
        BarUtils.setStatusBarLightMode(this, true);
        setContentView(R.layout.activity_edit_group_announce);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        tvToolbarTitle.setText("设置群公告");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        gid = getIntent().getStringExtra("gid");
        // group is dereferenced below without a null check, so the gid must name a group already
        // stored locally.
        group = MGroupService.getInstance().find(gid);
        meMember = MGroupMemberService.getInstance().find(gid, UserInfoBean.getId());
        // If there is no member record for the current user, or its grade is 0, the screen is
        // read-only: the editor is disabled and both the post button and the pin row are hidden.
        if (meMember == null || meMember.getGrade() == 0) {
            editGroupAnnouce.setCursorVisible(false);// 光标不可见
            editGroupAnnouce.setEnabled(false);
            editGroupAnnouce.setClickable(false);// 不可点击
            btnGroupNoticePost.setVisibility(View.GONE);
            llEditIsTopContainer.setVisibility(View.GONE);
        } else {
            btnGroupNoticePost.setVisibility(View.VISIBLE);
            llEditIsTopContainer.setVisibility(View.VISIBLE);
        }
        // Restores the stored pin state before the listener is attached at the end of onCreate, so
        // this initial value never opens the confirmation dialog.
        sbEditGroupTop.setChecked(group.getMakeTop(), false);

        // A non-empty stored announcement is shown with the cursor after its last character; an
        // empty one leaves the field blank.
        if (!TextUtils.isEmpty(group.getAnnouncement())) {
            editGroupAnnouce.setText(group.getAnnouncement());
            editGroupAnnouce.requestFocus();
            editGroupAnnouce.setSelection(editGroupAnnouce.getText().length());
            btnGroupNoticePost.setEnabled(true);
        }

        editGroupAnnouce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }


            @Override
            public void afterTextChanged(Editable s) {
                // Button enablement follows the raw length, so whitespace-only text also enables
                // it; at 250 characters or more an error toast is shown on every further change.
                int length = s.length();
                if (length > 0) {
                    btnGroupNoticePost.setEnabled(true);
                } else {
                    btnGroupNoticePost.setEnabled(false);
                }
                if (length >= 250) {
                    ToastUtil.showErrorToast("字数最多250字");
                    return;
                }
            }
        });
        sbEditGroupTop.setOnCheckedChangeListener(this);

    }

    @OnClick(R.id.btn_group_notice_post)
    public void onViewClicked() {
        // Because of the trim, text that differs only by surrounding spaces counts as unchanged:
        // stored "hello", typed "hello  " and the same pin state just close the page with no
        // request.
        String noticeAnnouce = editGroupAnnouce.getText().toString().trim();
        if (noticeAnnouce.equals(group.getAnnouncement()) && (sbEditGroupTop.isChecked() == group.getMakeTop())) {
            finish();
            return;
        }
        // The outcome arrives later through onChangeGroupNoticeSuccess or
        // onChangeGroupNoticeError.
        mPresenter.changeGroupNotice(group, noticeAnnouce, sbEditGroupTop.isChecked());
    }

    @Override
    public void onChangeGroupNoticeSuccess(String noticeAnnouce, boolean isTop) {
        ToastUtil.showSuccessAndFinishPage(this, "修改成功");
        // Broadcasts the new announcement into the group room, with the marker prefix shown here.
        MessageSendProvider.sendMessage(gid, MoeRoomDao.ROOM_TYPE_GROUP, "[#all]  " + noticeAnnouce, 1);
        Intent intent = new Intent();
        intent.putExtra("announce", noticeAnnouce);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    public void onChangeGroupNoticeError(String msg) {
        // Only a toast appears, and the page stays open with the edited text so the user can post
        // again.
        ToastUtil.showErrorToast(msg);
    }

    @Override
    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
        // Only turning the pin on asks for confirmation; turning it off is accepted silently.
        if (isChecked) {
            // 这里弹出框
            showDialog(null, "置顶后公告将会永久展示在聊天界面顶部，您确定要置顶群公告吗？", "确认", (dialog, which) -> {
                dialog.dismiss();
                // Cancelling reverts the box to unchecked; confirming leaves it checked until the
                // post button sends it.
                if (which == DialogAction.NEGATIVE) {
                    sbEditGroupTop.setChecked(!isChecked, false);
                }
            });
        }
    }
}
