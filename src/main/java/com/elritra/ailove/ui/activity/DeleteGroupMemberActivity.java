/*
 * Lists group members who can be removed, filters them by name as the user types, and removes the
 * members picked in the adapter when the title button is pressed. The screen is started for a
 * result with the group id in the "gid" extra. It returns RESULT_OK only when the server reports
 * result true. The removal request runs in a ThreadUtils task: a missing response becomes an
 * exception whose message is shown as a toast. A false result closes the dialog and leaves the
 * screen open without a message.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.adapter.AllMemberListAdapter;
import com.elritra.ailove.ui.fragment.home.model.FriendMoedl4Group;
import com.elritra.ailove.ui.fragment.home.model.GroupDetailModel;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.util.ArrayList;
import java.util.List;

public class DeleteGroupMemberActivity extends BaseActivity implements TextWatcher {

    private String gid;
    private RecyclerView mRvMembersList;
    private EditText mEditSearchMember;
    private AllMemberListAdapter allMemberListAdapter;

    /**
     * The caller gets the result under R_KEY_EDIT_MEMBER and can reload its member list when
     * RESULT_OK comes back.
     */
    public static void open(Activity activity, String gid) {
        Intent intent = new Intent(activity, DeleteGroupMemberActivity.class);
        intent.putExtra("gid", gid);

        activity.startActivityForResult(intent, Constant.RequestKey.R_KEY_EDIT_MEMBER);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_delete_group_member;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTitleButton("移除");
        setTitleText("移除成员");
        gid = getIntent().getStringExtra("gid");
        mRvMembersList = findViewById(R.id.lv_all_member_list);
        mEditSearchMember = findViewById(R.id.edit_search_4_del);
        mEditSearchMember.addTextChangedListener(this);
        // Rows that come without their own layout params get full list width and wrapped height.
        mRvMembersList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        // Both callbacks are empty, so selection is not pushed to this screen; moreClick reads the
        // chosen ids from the adapter instead.
        allMemberListAdapter = new AllMemberListAdapter(this, new CreatGroupWithNameActivity.IGetMemberListener() {
            @Override
            public void notifyMemberList(boolean b, MFriend friendMoedl4Group) {

            }

            @Override
            public void notifyAllFriendList(MFriend friendMoedl4Group) {

            }
        });
        mRvMembersList.setAdapter(allMemberListAdapter);
        List<MGroupMember> mGroupMembers = MGroupMemberService.getInstance().showListForDetail(gid, 5);
        ArrayList<Object> objects = new ArrayList<>();
        for (MGroupMember mGroupMember : mGroupMembers) {
            if (mGroupMember.getMid().equals(UserInfoBean.getId())) {
                continue;
            }
            if (mGroupMember.getGrade() > 0) {
                continue;
            }
            objects.add(GroupDetailModel.build(mGroupMember));
        }
        // The initial list is filled by the adapter from the group id, not from the models built
        // in the loop above.
        allMemberListAdapter.setMembers4Delte(gid);
    }

    @Override
    protected void moreClick(View view) {
        super.moreClick(view);
        showLoadingDialog(DeleteGroupMemberActivity.this);
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // The adapter is read on the background thread, so the ids are whatever was
                // selected when the button was pressed.
                List<String> idList = allMemberListAdapter.getMemberList();
                CommandFeature commandFeature = ClientService.groupRemoveMember(gid, idList);
                boolean result = false;
                // Without a response the exception ends in onFail, which closes the dialog and
                // shows the exception message as a toast.
                if (commandFeature.hasResponse()) {
                    Command response = commandFeature.getResponse();
                    result = response.getBooleanParam("result");
                    return result;
                } else {
                    throw new Exception("网络请求超时");
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    ToastUtil.showSuccessToast("移除成功");
                    dismissDialog();
                    // RESULT_OK is set before finishing so the caller that started this screen for
                    // a result receives it.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // On a false result only the dialog is closed; the selection stays as it was
                    // so the user can try again.
                    dismissDialog();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                dismissDialog();
                ToastUtil.showErrorToast(t.getMessage());
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A local database query runs on every text change, matching member names against the
        // whole current text.
        String likeStr = s.toString();
        List<MGroupMember> mGroupMembers = MGroupMemberService.getInstance().findLikeNameWord(gid, likeStr);
        // When nothing matches, the adapter keeps its previous list, so the results from the last
        // matching input stay on screen.
        if (mGroupMembers != null && mGroupMembers.size() > 0) {
            ArrayList<FriendMoedl4Group> friendMoedl4Groups = new ArrayList<>();
            for (MGroupMember mGroupMember : mGroupMembers) {
                // This applies the same exclusions as the initial load: the current user and any
                // member with a grade above zero, such as a creator saved with grade 1.
                if (mGroupMember.getMid().equals(UserInfoBean.getId())) {
                    continue;
                }
                if (mGroupMember.getGrade() > 0) {
                    continue;
                }
                FriendMoedl4Group friendMoedl4Group = FriendMoedl4Group.buildMemberModel(mGroupMember);
                friendMoedl4Groups.add(friendMoedl4Group);

            }
            // The filtered list replaces the adapter's contents, and the full refresh that follows
            // redraws every row.
            allMemberListAdapter.setMemberList(friendMoedl4Groups);
            allMemberListAdapter.notifyDataSetChanged();
        }
    }
}
