/*
 * Creates a chat group from a typed name. The title button is enabled only while the name field
 * has text. A click sends the create request on a worker thread, throttled to one request per 2000
 * ms by a static timestamp. A non-empty groupid in the reply leads to saving the group and the
 * current user as a grade-1 member locally, then the group chat opens on the main thread. A null
 * reply or an empty groupid ends in an error toast, and the screen finishes itself whenever it
 * stops.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.utils.ThreadUtils;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

public class CreatGroupWithNameActivity extends BaseActivity implements TextWatcher {
    private EditText mEditGroupName;

    public static void open(Context context) {
        context.startActivity(new Intent(context, CreatGroupWithNameActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_creat_group_with_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addTitleButton("建群");
        setTitleText("建群");
        mEditGroupName = findViewById(R.id.edit_creat_group_name);
        mEditGroupName.addTextChangedListener(this);
        // The field starts empty, so the button starts disabled; afterTextChanged enables it once
        // any character is typed.
        mIvMore.setEnabled(false);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on every stop means that opening GroupChatActivity also destroys this screen,
        // so pressing back from the chat does not return here.
        finish();
    }

    @Override
    protected void moreClick(View view) {
        super.moreClick(view);
        // The name is trimmed, so a name of only spaces enables the button but is rejected here
        // with an error toast.
        String name = mEditGroupName.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            ToastUtil.showErrorToast("群名不允许为空");
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // With a click at 10000 ms, a second click at 11500 (difference 1500) is dropped silently
        // and one at 12000 is accepted. Because lastClickTime is static, the limit also spans
        // separate instances of this screen.
        if(currentTimeMillis - lastClickTime >= 2000) {
            lastClickTime = currentTimeMillis;
            showLoadingDialog(CreatGroupWithNameActivity.this);
            System.out.println("groupCreate -- open    open");
            // The handler is bound to the main looper so the worker thread can hand dialog, toast
            // and navigation work back to the UI thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // This is a blocking network call on the worker thread; a null response is
                    // reported as a timeout and, unlike the failure branch, leaves lastClickTime
                    // set.
                    CommandFeature commandFeature = ClientService.creatGroupWithName( name);
                    Command response = commandFeature.getResponse();
                    if (response == null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                ToastUtil.showErrorToast("请求超时");

                            }
                        });
                        return;
                    }

                    // Success is judged only by a non-empty groupid in the reply.
                    final String groupid = response.getStringParam("groupid");
                    if (!TextUtils.isEmpty(groupid)) {
                        MGroup mGroup = new MGroup();
                        mGroup.setGid(groupid);
                        mGroup.setName(name);
                        // Grade 1 is stored for both the group and the creator's member row;
                        // DeleteGroupMemberActivity leaves members with a grade above zero out of
                        // its removal list.
                        mGroup.setGrade(1);
                        MGroupService.getInstance().save(mGroup, true);
                        // The locally stored current user supplies the avatar, login id and
                        // nickname for the creator's member row.
                        MUser user = MUserService.getInstance().find();

                        //将自己存入本地群成员数据库
                        MGroupMember mGroupMember = new MGroupMember();
                        String uri = user.getAvatar();
                        mGroupMember.setAvatar(uri);
                        mGroupMember.setGid(groupid);
                        mGroupMember.setGrade(1);
                        mGroupMember.setMid(user.getLoginUserId());
                        mGroupMember.setName(user.getNickname());
                        MGroupMemberService.getInstance().save(mGroupMember, false);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                // Opening the chat stops this activity, which then finishes
                                // through onStop.
                                GroupChatActivity.open(CreatGroupWithNameActivity.this, groupid);
                            }
                        });
                    } else {
                        // Resetting the timestamp lets the user retry at once after a failed
                        // creation instead of waiting 2000 ms.
                        lastClickTime =0;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                ToastUtil.showErrorToast("创建失败");
                            }
                        });
                    }
                }
            });
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        int length = editable.length();
        // Any length above zero enables the button, whitespace included; moreClick does the
        // trimmed emptiness check.
        mIvMore.setEnabled(length > 0);
    }

    /**
     * This field is static, so every instance of the screen shares one throttle timestamp.
     */
    private static long lastClickTime = 0;

    /**
     * AllMemberListAdapter takes this listener; DeleteGroupMemberActivity passes an implementation
     * whose methods do nothing.
     */
    public interface IGetMemberListener {
        /**
         * 成员选择的回调监听接口
         */
        void notifyMemberList(boolean b, MFriend friendMoedl4Group);

        void notifyAllFriendList(MFriend mFriend);
    }
}
