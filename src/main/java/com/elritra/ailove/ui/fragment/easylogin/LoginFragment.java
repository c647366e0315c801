/*
 * Drives the login screen: an account form plus WeChat and QQ buttons, each ending in a background
 * login call through ImClient that opens HomeActivity on success. The account button saves the
 * username and MD5 of the password into AuthUser before calling sendLogin. The WeChat and QQ flows
 * hand off to their SDKs and learn the outcome through LiveDataBus keys, onActivityResult, or
 * EventBus events carrying an AuthUser or AuthType. A single lazily built loading dialog is shown
 * while work is pending and torn down on every outcome.
 */
package com.elritra.ailove.ui.fragment.easylogin;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.utils.Md5;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.network.v1.ImClient;
import com.elritra.ailove.moe.network.v1.MoeResponse;
import com.elritra.ailove.moe.www.QqLogin;
import com.elritra.ailove.ui.activity.HomeActivity;
import com.elritra.ailove.ui.fragment.BaseFragment;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginFragment extends BaseFragment implements TextWatcher {
    /**
     * Only the lengths of these two ids matter here; onViewCreated uses them to decide which
     * third-party icons stay visible.
     */
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private TextView mTvBtnLogin;
    private EditText mEditPhone;
    private EditText mEditPw;
    private ImageView mIvWxLogin;
    private ImageView mIvQqLogin;
    /**
     * Built on first showLoadingDialog call and set back to null by dismissDialog, so each later
     * show builds a new dialog.
     */
    private Dialog loadingDialog;
    /**
     * Kept in a field so onActivityResult can hand the QQ result to the same listener that
     * loginWithQq created.
     */
    private BaseUiListener loginListener;

    /**
     * 绑定视图
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_easy_login;
    }

    /**
     * 初始化数据
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard avoids registering twice if the view is rebuilt while the fragment lives on;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mEditPhone = view.findViewById(R.id.edit_login_phone_easy_login);
        mEditPw = view.findViewById(R.id.edit_login_password_easy_login);
        mTvBtnLogin = view.findViewById(R.id.tv_btn_login_easy_login);
        mIvWxLogin = view.findViewById(R.id.iv_wx_login);
        mIvQqLogin = view.findViewById(R.id.iv_qq_login);

        mEditPhone.addTextChangedListener(this);
        mEditPw.addTextChangedListener(this);

        // The whole third-party row is hidden only when both ids have five or fewer characters;
        // otherwise an icon is hidden on its own when its id is shorter than five, so a
        // five-character id keeps its icon.
        if (QQ_APP_ID.length() > 5 || WX_APP_ID.length() > 5) {
            if (QQ_APP_ID.length() < 5) {
                mIvQqLogin.setVisibility(View.GONE);
            }
            if (WX_APP_ID.length() < 5) {
                mIvWxLogin.setVisibility(View.GONE);
            }
        } else {
            view.findViewById(R.id.ll_third_part_login).setVisibility(View.GONE);
        }

        // This instance is captured by the login click handler and the WX_FAIL observer below.
        final AuthUser authUser = AuthUser.getAuthUser();
        String account = authUser.getAccount();
        if (!TextUtils.isEmpty(account)) {
            mEditPhone.setText(account);
        }
        // throttleFirst drops repeat taps within Constant.CLICK_DELAY milliseconds, so one burst
        // of taps starts one login.
        RxView.clicks(mTvBtnLogin)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    String username = mEditPhone.getText().toString().trim();
                    String password = mEditPw.getText().toString().trim();
                    // Saved before sendLogin because its background task reads the credentials
                    // back through AuthUser.getAuthUser().
                    authUser.setLastUserid(username);
                    authUser.setAccount(username);
                    // Only the MD5 digest of the trimmed password is stored, never the plain text.
                    authUser.setPassword(Md5.md5(password));
                    authUser.save();
                    sendLogin(AuthUser.AuthType.ACCOUNT);
                });

        RxView.clicks(mIvWxLogin).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(unit -> wxLogin());
        RxView.clicks(mIvQqLogin).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(unit -> loginWithQq());


        // On WeChat success the last user id is cleared and the loading dialog shown; the login
        // itself is not started from here.
        LiveDataBus.get()
                .with(ELiveDataBusKey.WX_SUCCESS.name(), String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String stringMoeResponse) {
                        AuthUser authUser = AuthUser.getAuthUser();
                        authUser.setLastUserid("");
                        authUser.save();
                        showLoadingDialog();
                    }
                });

        // A WeChat failure puts the stored auth type back to ACCOUNT before closing the dialog.
        LiveDataBus.get()
                .with(ELiveDataBusKey.WX_FAIL.name(), String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String s) {
                        authUser.setAuthType(AuthUser.AuthType.ACCOUNT);
                        authUser.save();
                        System.out.println(" wx fail : " + s);
                        dismissDialog();
                        ToastUtil.showErrorToast("微信登录失败,请稍后重试");
                    }
                });


        LiveDataBus.get()
                .with(ELiveDataBusKey.QQ_FAIL.name(), String.class)
                .observe(this,new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String s) {
                        System.out.println(" qq fail : " + s);
                        dismissDialog();
                        ToastUtil.showErrorToast("QQ登录失败,请稍后重试");
                    }
                });
    }

    /**
     * Posted from elsewhere with the user already filled in; this runs sendLogin with that user's
     * auth type on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login(AuthUser authUser) {
        sendLogin(authUser.getAuthType());
    }

    /**
     * Starts the QQ or WeChat SDK flow for the posted type; any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void regist(AuthUser.AuthType authUser) {
        if (authUser == AuthUser.AuthType.QQ) {
            loginWithQq();
        } else if (authUser == AuthUser.AuthType.WX) {
            wxLogin();
        }
    }

    /**
     * Shows the dialog and hides the keyboard on the main thread, then runs ImClient.login on a
     * cached worker thread with whatever AuthUser holds at that moment.
     */
    private void sendLogin(final AuthUser.AuthType authType) {
        showLoadingDialog();
        KeyboardUtils.hideSoftInput(mEditPhone);
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MoeResponse>() {
            @Override
            public MoeResponse doInBackground() throws Throwable {
                MoeResponse moeResponse = ImClient.login(AuthUser.getAuthUser());
                return moeResponse;
            }

            @Override
            public void onSuccess(MoeResponse result) {
                // Only code 100 counts as success; it turns on auto-login, records the auth type
                // used, opens HomeActivity and closes the hosting activity.
                if (result.getCode() == 100) {
                    AuthUser authUser = AuthUser.getAuthUser();
                    authUser.setAutoLogin(true);
                    authUser.setAuthType(authType);
                    authUser.save();
                    HomeActivity.open(getActivity());
                    getActivity().finish();
                } else {
                    // Any other code shows the server's message and leaves the user on this
                    // screen.
                    ToastUtil.showErrorToast(result.getMsg());
                }
                // Runs after both branches so the dialog closes whether or not login succeeded.
                dismissDialog();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                dismissDialog();

            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                dismissDialog();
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
        // Both fields are trimmed, so input made only of spaces counts as empty and keeps the
        // button disabled.
        String phone = mEditPhone.getText().toString().trim();
        String pw = mEditPw.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pw)) {
            mTvBtnLogin.setEnabled(false);
        } else {
            mTvBtnLogin.setEnabled(true);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding clears the phone field; showing refills it with the last user id, or the saved
        // account when that id is empty.
        if (hidden) {
            mEditPhone.setText("");
        } else {
            AuthUser authUser = AuthUser.getAuthUser();
            String account = authUser.getLastUserid();
            if (TextUtils.isEmpty(account)) {
                account = authUser.getAccount();
            }
            mEditPhone.setText(account);
        }
    }

    @Override
    protected void titleMoreClick(View view) {
    }

    /**
     * Back key and outside taps are disabled, so only dismissDialog or onDestroy can close it.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(getContext(), R.style.loading_dialog);  //创建自定义样式dialog
            loadingDialog.setContentView(R.layout.layout_loading_dialog);
            loadingDialog.setCancelable(false);                        // 是否可以按“返回键”消失
            loadingDialog.setCanceledOnTouchOutside(false);            // 点击加载框以外的区域
        }
        if (loadingDialog.isShowing()) return;
        loadingDialog.show();
    }

    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Reset even when nothing was showing, so the next showLoadingDialog always creates a
        // fresh dialog.
        loadingDialog = null;
    }

    public void wxLogin() {
        // Stops before touching AuthUser when WeChat is missing, so nothing is saved.
        if (!MOEApplication.mWxApi.isWXAppInstalled()) {
            ToastUtil.showErrorToast("您还未安装微信客户端");
            return;
        }
        AuthUser authUser = AuthUser.getAuthUser();
        // Clearing the last user id makes onHiddenChanged fall back to the saved account.
        authUser.setLastUserid("");
        authUser.save();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The current time in milliseconds goes out as the request state.
        req.state = String.valueOf(System.currentTimeMillis());
        MOEApplication.mWxApi.sendReq(req);
    }

    /**
     * A new BaseUiListener is made on each call and replaces the one held in loginListener.
     */
    public void loginWithQq() {
        QqLogin qqLogin = QqLogin.getInstance();
        loginListener = new BaseUiListener(getActivity(), new QqLoginListener() {
            @Override
            public void onLoginSuccess(String token) {
                System.out.println("qq login  listener onLoginSuccess openid : " + token);
            }

            @Override
            public void onLoginSuccess(String token, String openid) {
                System.out.println("qq login listener onLoginSuccess");
            }

            @Override
            public void onLoginFail() {
                System.out.println("qq login listener onLoginFail");
            }

            @Override
            public void onCancel() {
                System.out.println("qq login listener onCancel");
            }
        });

        qqLogin.login(getActivity(),loginListener);
        // The Tencent instance is passed in after qqLogin.login returns.
        loginListener.setTencent(qqLogin.tencent);
    }



    /**
     * The QQ branch closes the dialog and stops when no data comes back; otherwise it clears the
     * last user id, shows the dialog and lets Tencent deliver the result to loginListener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ 登录请求码
        if (requestCode == 11101) {
            System.out.println("qq login : data = " + data);
            if (data == null) {
                dismissDialog();
                ToastUtil.showErrorToast("QQ 登录授权失败");
                return;
            }
            AuthUser authUser = AuthUser.getAuthUser();
            authUser.setLastUserid("");
            authUser.save();
            showLoadingDialog();
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the EventBus subscriber and closes any dialog still open before the fragment
        // goes.
        EventBus.getDefault().unregister(this);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
