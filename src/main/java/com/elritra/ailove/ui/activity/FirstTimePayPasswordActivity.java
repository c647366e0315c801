/*
 * Sets a six-digit pay password by asking for it twice. passwordFull receives each completed
 * entry: the first is stored in passwordFirst, and the second must match it. A match sends the
 * password to the server on a background thread. The answer reaches onSuccess, which either
 * returns RESULT_OK with the original target type or resets to the first step. Whether
 * passwordFirst is empty is the only state that marks which step is active.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.widget.view.PasswordEditText;
import com.elritra.ailove.ui.fragment.BaseFragment;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

public class FirstTimePayPasswordActivity extends BaseActivity implements PasswordEditText.PasswordFullListener {

    /**
     * The opener passes one of these target types, and it is echoed back unchanged on success;
     * this class never branches on them.
     */
    public static int TARGET_TYPE_PERSONAL_RED_BAG = 1;
    public static int TARGET_TYPE_GROUP_RED_BAG = 2;
    public static int TARGET_TYPE_TRANS_RED_BAG = 3;
    public static int TARGET_TYPE_PERSONAL_BAG_RECV = 4;
    public static int TARGET_TYPE_WALLET = 5;

    private PasswordEditText mPasswordEditText;
    private String passwordFirst;
    private TextView mTvNote;
    private int tartgetType;

    /**
     * Both open overloads use request code 1014; one reports to a fragment's onActivityResult, the
     * other to an activity's.
     */
    public static void open(BaseFragment fragment, int tartgetType) {
        Intent intent = new Intent(fragment.getActivity(), FirstTimePayPasswordActivity.class);
        intent.putExtra("tartgetType", tartgetType);
        fragment.startActivityForResult(intent, Constant.RequestKey.R_KEY_SET_PAY_PW);
    }

    public static void open(BaseActivity activity, int tartgetType) {
        Intent intent = new Intent(activity, FirstTimePayPasswordActivity.class);
        intent.putExtra("tartgetType", tartgetType);
        activity.startActivityForResult(intent, Constant.RequestKey.R_KEY_SET_PAY_PW);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleWithNoMoreBtn();
        setTitleText("设置支付密码");
        // Defaults to 0 when the opener supplied no type.
        tartgetType = getIntent().getIntExtra("tartgetType", 0);
        mTvNote = findViewById(R.id.tv_note_set_pw);
        mPasswordEditText = findViewById(R.id.passwordEdt);
        mPasswordEditText.setPasswordFullListener(this);
        // Turns off long-press and text selection on the password field.
        mPasswordEditText.setLongClickable(false);
        mPasswordEditText.setTextIsSelectable(false);
        mPasswordEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(mPasswordEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the keyboard each time the page returns to the foreground, so the user can type
        // without tapping first.
        KeyboardUtils.showSoftInput(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first_time_pay_password;
    }


    @Override
    public void passwordFull(String password) {
        // Entries that are not exactly six characters long are ignored in both steps.
        if (!TextUtils.isEmpty(passwordFirst)) {
            if (password.length() == 6) {
                // On a mismatch passwordFirst is cleared, so the next entry starts the first step
                // again.
                if (TextUtils.equals(passwordFirst, password)) {
                    //请求记录支付密码
                    showLoadingDialog(this);
                    // Clears the field and hides the keyboard before the request, so no further
                    // input arrives while the loading dialog is shown.
                    mPasswordEditText.clearPassword();
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mPasswordEditText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

                    requesSetPW(passwordFirst);
                } else {
                    //两次输入不通，清空密码，重新输入
                    passwordFirst = "";
                    mTvNote.setText("请输入支付密码");
                    mPasswordEditText.clearPassword();
                    ToastUtil.showErrorToast("两次输入不通，请重新输入");
                }
            }
        } else {
            if (password.length() == 6) {
                passwordFirst = password;
                mTvNote.setText("请再次输入支付密码");
                mPasswordEditText.clearPassword();
            }
        }
    }

    /**
     * doInBackground returns the server response, or null if none arrived; onSuccess then handles
     * that value on the main thread, where views may be updated.
     */
    private void requesSetPW(String password) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                CommandFeature feature = ClientService.setPayPassword(password);
                if (feature.hasResponse()) {
                    return feature.getResponse();
                }
                return null;
            }

            @Override
            public void onSuccess(Command result) {
                dismissDialog();
                // A null result, meaning no response, only closes the dialog and keeps
                // passwordFirst, so the next matching entry sends the request again.
                if (result != null) {
                    //result 设置成功返回true ,失败返回false
                    //msg 失败消息
                    boolean redResult = result.getBooleanParam("result");
                    if (redResult) {
                        System.out.println("设置密码成功");
                        //设置密码成功
                        Intent intent = new Intent();
                        intent.putExtra("tartgetType", tartgetType);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        System.out.println("设置密码请求失败");
                        //设置密码，请求失败，请进入第一部操作
                        passwordFirst = "";
                        mTvNote.setText("请输入支付密码");
                        mPasswordEditText.clearPassword();
                        ToastUtil.showErrorToast(result.getStringParam("msg"));

                    }
                }
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                // A thrown exception closes the dialog, shows an error message and leaves
                // passwordFirst as it was.
                dismissDialog();
                ToastUtil.showErrorToast("设置支付密码失败，请重试");
            }

            @Override
            public void onCancel() {
                super.onCancel();

            }
        });
    }
}
