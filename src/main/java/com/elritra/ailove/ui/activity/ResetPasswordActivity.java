/*
 * Lets the user set a new login password from a single field, confirmed with a title-bar button.
 * The typed text is MD5-hashed and sent to the server on a pool thread. On a positive result the
 * same hash is stored on the local AuthUser and the page finishes; otherwise the loading dialog
 * closes with an error toast. The title button is enabled only while the trimmed field is
 * non-empty.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.Md5;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.widget.UIKits;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

public class ResetPasswordActivity extends BaseActivity implements TextWatcher {

    private EditText mEditNewPw;

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, ResetPasswordActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clicks on this title button arrive in moreClick.
        addTitleButton("完成");
        setTitleText("密码重置");

        mEditNewPw = findViewById(R.id.edit_new_pw);


        mEditNewPw.addTextChangedListener(this);

        UIKits.linkEditAndDel(mEditNewPw, findViewById(R.id.iv_new_pw_del));
    }

    @Override
    protected void moreClick(View view) {
        // Empty input is rejected with a toast before any request. The trimmed text is what gets
        // hashed, so leading and trailing spaces never become part of the password.
        super.moreClick(view);

        String newPw = mEditNewPw.getText().toString().trim();
        if (!TextUtils.isEmpty(newPw)) {
            showLoadingDialog(this);
            // The request waits for its answer on a pool thread; the answer is shown on the main thread.
            ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<CommandFeature>() {
                @Override
                public CommandFeature doInBackground() {
                    // Only the MD5 hash is sent to the server.
                    return ClientService.updatePassword(Md5.md5(newPw));
                }

                @Override
                public void onSuccess(CommandFeature feature) {
                    if(feature.hasResponse()) {
                        Command command = feature.getResponse();
                        // On success the local user record gets the same hash, so the stored
                        // credential matches what the server now holds.
                        if(command.getBooleanParam("result")) {
                            //设置成功
                            AuthUser user = AuthUser.getAuthUser();
                            user.setPassword(Md5.md5(newPw));
                            user.save();
                            // Success hands off to showSuccessAndFinishPage, which closes this
                            // page.
                            ToastUtil.showSuccessAndFinishPage(ResetPasswordActivity.this, "设置成功");

                        } else {
                            //设置失败
                            dismissDialog();
                            ToastUtil.showErrorToast("操作错误，请重试");
                        }
                    } else {
                        //设置失败
                        dismissDialog();
                        ToastUtil.showErrorToast("操作错误，请重试");
                    }
                }
            });
        } else {
            ToastUtil.showErrorToast("密码不可以为空");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Mirrors moreClick's emptiness check, so the button state and the click guard agree;
        // mIvMore is the title button from BaseActivity.
        String newPw = mEditNewPw.getText().toString().trim();
        if(TextUtils.isEmpty(newPw)) {
            mIvMore.setEnabled(false);
        } else {
            mIvMore.setEnabled(true);
        }
    }
}
