/*
 * Changes the pay password by sending the old and new values, and reports back to the caller
 * through an activity result. The submit button is only enabled when both values are exactly six
 * characters. The opener starts this page for a result with R_KEY_RESET_PAY_PW, and a throttled
 * button triggers resetPw. resetPw hands the request to the app's ThreadUtils.execute and posts
 * dialog and toast work back with runOnUiThread. On success the page sets RESULT_OK and finishes;
 * on failure it stays open and shows an error toast.
 */
package com.elritra.ailove.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ThreadUtils;
import com.moe.pddaren.R;
import com.elritra.ailove.utils.ToastUtil;

import java.util.concurrent.TimeUnit;

public class ResetPayPwActivity extends BaseActivity implements TextWatcher {
    private EditText mEditOldPw;
    private EditText mEditNewPw;
    private Button mBtnOK;

    /**
     * Takes a BaseActivity rather than any Context, because startActivityForResult needs an
     * Activity. The caller reads the outcome in onActivityResult under R_KEY_RESET_PAY_PW.
     */
    public static void open(BaseActivity ctx) {
        Intent intent = new Intent(ctx, ResetPayPwActivity.class);
        ctx.startActivityForResult(intent, Constant.RequestKey.R_KEY_RESET_PAY_PW);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleWithNoMoreBtn();
        setTitleText("重置支付密码");

        mEditOldPw = findViewById(R.id.edit_old_pw);
        mEditNewPw = findViewById(R.id.edit_new_pw);
        mBtnOK = findViewById(R.id.btn_ok_reset_pw);

        mEditOldPw.addTextChangedListener(this);
        mEditNewPw.addTextChangedListener(this);

        // Throttled so that quick repeated taps send a single request.
        RxView.clicks(mBtnOK)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    String oldPw = mEditOldPw.getText().toString().trim();
                    String newPw = mEditNewPw.getText().toString().trim();
                    // Both passwords are sent trimmed and as typed, with no hashing here, unlike
                    // the login password reset.
                    resetPw(oldPw, newPw);
                });
    }

    private void resetPw(String oldPw, String newPw) {
        // The loading dialog is dismissed as soon as any answer arrives, before the result is
        // inspected.
        showLoadingDialog(this);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                CommandFeature feature = ClientService.updatePayPassword(oldPw, newPw);

                runOnUiThread(() -> {
                    dismissDialog();
                });

                if (feature.hasResponse()) {
                    Command command = feature.getResponse();
                    if (command.getBooleanParam("result")) {
                        // RESULT_OK is the signal the caller uses to know the pay password
                        // changed.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        //失败
                        System.out.println("重置密码请求失败");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the server's "msg" text from the failed response.
                                ToastUtil.showErrorToast(command.getStringParam("msg"));
                            }
                        });
                    }
                } else {
                    //失败
                    System.out.println("重置密码请求失败");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showErrorToast("请求失败,请稍后重试");
                        }
                    });
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_pay_pw;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button is enabled only when both trimmed fields are exactly six characters; a length
        // of 5 or 7 in either field keeps it disabled.
        String oldPw = mEditOldPw.getText().toString().trim();
        String newPw = mEditNewPw.getText().toString().trim();
        if (oldPw.length() == 6
                && newPw.length() == 6) {
            mBtnOK.setEnabled(true);
        } else {
            mBtnOK.setEnabled(false);
        }
    }

}
