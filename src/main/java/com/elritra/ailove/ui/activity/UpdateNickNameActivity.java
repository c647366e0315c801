/*
 * Lets the user change their nickname, prefilled from the locally stored user. The title button
 * and the Enter key both lead to titleMoreClick. It sends the trimmed name to the server on a
 * cached background thread. On a positive result it writes the name into the local MUser and saves
 * it. Any failure is shown as a toast with the thrown message.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

public class UpdateNickNameActivity extends BaseActivity {

    private EditText mEditName;
    private MUser me;


    public static void open(BaseActivity activity) {
        Intent intent = new Intent(activity, UpdateNickNameActivity.class);
        // PersonalActivity redraws the name on an OK result under 1003.
        activity.startActivityForResult(intent, Constant.RequestKey.R_KEY_EDIT_UPDATE_NICK_NAME);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("更改名字");
        addTitleButton("修改");
        me = MUserService.getInstance().find();
        String nickname = me.getNickname();
        mEditName = findViewById(R.id.edit_update_uname);
        mEditName.setText(nickname);
        mEditName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_UP of Enter triggers a submit, so one key press submits once
                // rather than on both down and up. Returning false still lets the EditText handle
                // the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    titleMoreClick(v);
                }
                return false;
            }
        });
        mEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_nick_name;
    }

    @Override
    public void titleMoreClick(View view) {
        super.titleMoreClick(view);
        // The name is trimmed, so "  Tom " is sent as "Tom". Blank or whitespace-only input
        // returns without a request.
        String name = mEditName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return;
        }

        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // Only the name is supplied. The other arguments are 0 and null.
                CommandFeature feature = ClientService.updateUserInfo(name, 0, null, null, null);
                // Success needs both a response and a true "result" param. A missing response or a
                // false result both throw the timeout message, which routes to onFail.
                if (feature.hasResponse()) {
                    boolean b = feature.getResponse().getBooleanParam("result");
                    if (b) {
                        return true;
                    }
                }
                throw new Throwable("网络连接超时");
            }

            @Override
            public void onSuccess(Boolean result) {
                // doInBackground returns only true, so on success the local record is updated only
                // after the server has confirmed the change.
                if (result) {
                    me.setNickname(name);
                    MUserService.getInstance().save(me);    // 更新数据库
                    setResult(RESULT_OK);
                    ToastUtil.showSuccessAndFinishPage(UpdateNickNameActivity.this, "修改成功");
                }
            }

            @Override
            public void onFail(Throwable t) {
                // Closes any loading dialog, then shows the message of the thrown Throwable.
                dismissDialog();
                ToastUtil.showErrorToast(t.getMessage());
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
