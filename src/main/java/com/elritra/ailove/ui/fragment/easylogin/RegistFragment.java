/*
 * Drives a sign-up screen. It reads the phone, nickname, password and SMS-code fields, asks a
 * server for an SMS code, checks the code, and submits registration through HttpHelper. The
 * network callbacks do not touch the loading dialog or toasts directly. Instead they post to
 * LiveDataBus keys, and observers registered in onViewCreated turn those posts into toasts and
 * dialog dismissal. A successful code request stores a message id in msgId and starts a 60-second
 * countdown on the send button, and checkCode needs that id before it goes on to sendRegist. A
 * successful registration saves the credentials in AuthUser and posts it on EventBus, as the
 * third-party login icons post their auth types.
 */
package com.elritra.ailove.ui.fragment.easylogin;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.utils.ByteUtils;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.Md5;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.widget.view.BottomListDialog;
import com.elritra.ailove.moe.www.utils.SpanStringUtils;
import com.elritra.ailove.ui.activity.EasyLoginActivity;
import com.elritra.ailove.ui.fragment.BaseFragment;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.HLog;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the single TextWatcher for the phone, nickname, password and SMS-code fields, so an
 * edit in any of them re-runs afterTextChanged.
 */
public class RegistFragment extends BaseFragment implements TextWatcher {
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private EasyLoginActivity loginActivity;
    private ImageView mIvAddHeadImg;
    private TextView mTvBtnSendSmsCode;
    private TextView mTvBtnRegist;
    private ImageView mIvWxLogin;
    private ImageView mIvQqLogin;
    private EditText mEditPhone;
    private EditText mEditNickName;
    private EditText mEditSmsCode;
    private EditText mEditPassWord;
    private EditText mEditInviteCode;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_easy_regist;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts with the SMS-code panel and the invite row hidden, but their fields are still
        // looked up below, so listeners and reads work on hidden views.
        view.findViewById(R.id.ll_regist_sms_code_pannel).setVisibility(View.GONE);
        view.findViewById(R.id.rl_invite_input_layout).setVisibility(View.GONE);

        mIvAddHeadImg = view.findViewById(R.id.icon_add_head_img);
        mTvBtnSendSmsCode = view.findViewById(R.id.tv_btn_send_code_easy_regist);
        mTvBtnRegist = view.findViewById(R.id.tv_btn_register_easy_regist);

        mEditPhone = view.findViewById(R.id.edit_code_easy_regist_phone);
        mEditNickName = view.findViewById(R.id.edit_login_name_easy_regist);
        mEditPassWord = view.findViewById(R.id.edit_login_password_easy_regist);
        mEditSmsCode = view.findViewById(R.id.edit_sms_code_easy_regist);
        mEditInviteCode = view.findViewById(R.id.edit_login_invite_easy_regist);

        mIvWxLogin = view.findViewById(R.id.iv_wx_login);
        mIvQqLogin = view.findViewById(R.id.iv_qq_login);

        // Hide third-party login entries whose app id is not configured
        if (QQ_APP_ID.length()>5||WX_APP_ID.length()>5){
            // Reached when at least one id is longer than 5 characters; each id shorter than 5
            // then hides only its own icon. For example, a 4-character QQ id beside an
            // 18-character WX id leaves only the WX icon. An id of exactly 5 counts as present
            // here, while two ids of 5 or fewer hide the whole panel.
            if (QQ_APP_ID.length()<5){
                mIvQqLogin.setVisibility(View.GONE);
            }
            if (WX_APP_ID.length()<5){
                mIvWxLogin.setVisibility(View.GONE);
            }
        }else {
            view.findViewById(R.id.ll_third_part_login).setVisibility(View.GONE);
        }

        // throttleFirst passes the first click and drops further clicks for Constant.CLICK_DELAY
        // milliseconds; the chosen auth type goes out on EventBus and is not handled in this
        // fragment.
        RxView.clicks(mIvWxLogin).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe((u -> {
            EventBus.getDefault().post(AuthUser.AuthType.WX);
        }));
        RxView.clicks(mIvQqLogin).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe((u -> {
            EventBus.getDefault().post(AuthUser.AuthType.QQ);
        }));

        // Every message posted under this key is shown with the error-toast style, including the
        // prompt posted after a code is sent.
        LiveDataBus.get().with("regist-code", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                ToastUtil.showErrorToast(s);
            }
        });

        // The posted Boolean is ignored: any value, true or false, dismisses the loading dialog,
        // which lets background callbacks close it through the bus.
        LiveDataBus.get().with(ELiveDataBusKey.LOADING_DIALOG.name(),Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean version) {
                dismissDialog();
            }
        });

        RxView.clicks(mTvBtnRegist)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(u -> {
                    sendRegist();
                });

        RxView.clicks(mTvBtnSendSmsCode)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(u -> {
                    // The phone is trimmed before getCode checks it, so a field holding only
                    // spaces counts as empty.
                    String phone = mEditPhone.getText().toString().trim();
                    getCode(phone);
                });

        mEditPhone.addTextChangedListener(this);
        mEditNickName.addTextChangedListener(this);
        mEditPassWord.addTextChangedListener(this);
        mEditSmsCode.addTextChangedListener(this);

        // Only the arrival of a value matters here; the posted user id is not shown.
        LiveDataBus.get().with("register", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {
                ToastUtil.showSuccessToast("注册成功");
            }
        });
        LiveDataBus.get().with("regist_error", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {
                // Closes the dialog here as well as through the loading key, since both are posted
                // on registration failure.
                dismissDialog();
                ToastUtil.showErrorToast(message);
            }
        });
        // Blocking long click and installing a callback whose onCreateActionMode returns false
        // keeps the text selection and insertion menu from appearing in the nickname field; that
        // callback setter exists only from Android M.
        mEditNickName.setLongClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            mEditNickName.setCustomInsertionActionModeCallback(new ActionModeCallbackInterceptor());
    }

    /**
     * Set only in onRequestPermissionsResult to a .jpg file in the external storage root.
     */
    private File cameraSavePath;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 0x65 only, a new path is built each time, named after the current time
        // in milliseconds.
        if (requestCode == 0x65) {
            cameraSavePath = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        }
    }

    /**
     * An empty phone stops with a toast before the dialog opens. Otherwise the dialog is shown,
     * and only the LOADING_DIALOG posts from the callbacks below close it.
     */
    private void getCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showErrorToast("请输入手机号");
            return;
        }
        showLoadingDialog();
        Command command = new Command("getCode");
        command.setParam("phone", phone);
        String req = command.toJSON();
        // The request JSON is turned into bytes and then a hex string, sent as the form field
        // "req"; the reply arrives hex-encoded too.
        final FormBody requestBody = new FormBody.Builder()
                .add("req", ByteUtils.byte2hex(req.getBytes()))
                .build();
        Request request = new Request.Builder()
                .url("http://api.service.example:5010/api/getCode")
                .post(requestBody)
                .build();

        // Builds a new client for this call, with a 6-second connect timeout and a 10-second read
        // timeout.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(6, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        // OkHttp runs these callbacks off the main thread, so UI results go through LiveDataBus
        // postValue or View.post.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mTvBtnSendSmsCode.setEnabled(true);
                LiveDataBus.get().with(ELiveDataBusKey.LOADING_DIALOG.name()).postValue(false);

                System.out.println("getCodeForRegister: " + e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String result = response.body().string();
                    // Decodes the hex body to bytes and then to a String before Command.parse. Any
                    // exception while reading, decoding or parsing lands in the catch, which still
                    // closes the dialog.
                    result = new String(ByteUtils.hex2byte(result));
                    System.out.println("easy-regist  result :" + result);
                    LiveDataBus.get().with(ELiveDataBusKey.LOADING_DIALOG.name()).postValue(false);
                    Command respCommand = Command.parse(result);
                    if (respCommand.getBooleanParam("result")) {
                        // The msgid from a successful reply is what checkCode later sends. The
                        // timer then relabels the button each second until onFinish re-enables it.
                        msgId = respCommand.getStringParam("msgid");
                        mTimer.start();
                        LiveDataBus.get().with("regist-code").postValue("请注意查收验证码");
                        mTvBtnSendSmsCode.post(() -> mTvBtnSendSmsCode.setEnabled(false));
                    } else {
                        // Clearing msgId after a refused request makes checkCode stop at its empty
                        // check until a later request succeeds.
                        msgId = "";
                        LiveDataBus.get().with("regist-code").postValue(respCommand.getStringParam("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveDataBus.get().with(ELiveDataBusKey.LOADING_DIALOG.name()).postValue(false);
                }
            }
        });

    }

    /**
     * Sends the typed code with msgId as a hex-encoded "checkCode" Command. Only a reply whose
     * "result" is true continues to sendRegist.
     */
    private void checkCode() {
        String smsCode = mEditSmsCode.getText().toString().trim();
        // The non-short-circuit | evaluates both checks; an empty code or a missing msgId stops
        // here with the same toast.
        if (TextUtils.isEmpty(smsCode) | TextUtils.isEmpty(msgId)) {
            ToastUtil.showErrorToast("请先验证手机号");
            return;
        }
        showLoadingDialog();
        Command reqCommnad = new Command();
        reqCommnad.setParam("code", smsCode);
        reqCommnad.setParam("msgId", msgId);
        Command command = new Command("checkCode");
        // Uses the key spelling "msgid", the same key getCode reads from its reply.
        command.setParam("msgid", msgId);
        command.setParam("code", smsCode);
        String req = command.toJSON();
        final FormBody requestBody = new FormBody.Builder()
                .add("req", ByteUtils.byte2hex(req.getBytes()))
                .build();
        Request request = new Request.Builder()
                .url("http://api.service.example:5010/api/checkCode")
                .post(requestBody)
                .build();
        // Uses OkHttp's default client settings rather than getCode's explicit timeouts.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LiveDataBus.get().with(ELiveDataBusKey.LOADING_DIALOG.name()).postValue(false);
                System.out.println("checkCode: " + e.getMessage());
                // A transport failure is reported under the same key, and with the same toast
                // style, as a server refusal.
                LiveDataBus.get().with("regist-code").postValue("验证码错误");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String str = response.body().string();
                    str = new String(ByteUtils.hex2byte(str));
                    LiveDataBus.get().with(ELiveDataBusKey.LOADING_DIALOG.name()).postValue(false);
                    System.out.println("checkCode: " + str);
                    Command respCommand = Command.parse(str);
                    if (respCommand.getBooleanParam("result")) {
                        sendRegist();
                    } else {
                        LiveDataBus.get().with("regist-code").postValue(respCommand.getStringParam("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Validation runs in a fixed order, so only the first problem is reported: empty password,
     * empty nickname, a nickname that is exactly a mobile number, then a nickname that
     * SpanStringUtils.compileExChar rejects. The request carries only the nickname and the MD5 of
     * the password.
     */
    private void sendRegist() {
        String phone = mEditPhone.getText().toString().trim();
        String name = mEditNickName.getText().toString().trim();
        String password = mEditPassWord.getText().toString().trim();
        String smsCode = mEditInviteCode.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showErrorToast("请填写密码");
            return;
        } else if (TextUtils.isEmpty(name)) {
            ToastUtil.showErrorToast("请填写昵称");
            return;
        } else if (RegexUtils.isMobileExact(name)) {
            ToastUtil.showErrorToast("用户名不允许为手机号");
            return;
        } else if (!SpanStringUtils.compileExChar(name)) {
            ToastUtil.showErrorToast("用户名只能包含中文英文数字");
            return;
        }

        showLoadingDialog();
        Command command = new Command();
        command.setParam("nickname", name);
        // The MD5 digest sent here is the same value saved in AuthUser on success, so the stored
        // and sent passwords match.
        command.setParam("password", Md5.md5(password));
        HttpHelper.with().setAction("register").setDefaultHttpUrl().setPostRequestListener(new HttpHelper.PostRequestListener() {
            @Override
            public void onSuccess(Command command) {
                HLog.i("msg-recv", "  on http success");
                LiveDataBus.get().with(ELiveDataBusKey.LOADING_DIALOG.name()).postValue(false);
                // The returned "id" is posted to "register" only to trigger the success toast.
                String result = command.getStringParam("id");

                LiveDataBus.get().with("register").postValue(result);
                // Saves the user as an ACCOUNT login, with the nickname as the account, and then
                // posts the AuthUser object itself on EventBus.
                AuthUser authUser = AuthUser.getAuthUser();
                authUser.setAccount(name);
                authUser.setPassword(Md5.md5(password));
                authUser.setAuthType(AuthUser.AuthType.ACCOUNT);
                authUser.save();
                EventBus.getDefault().post(authUser);
            }

            @Override
            public void onFailer(String message) {
                // Closes the dialog through the loading key and hands the message to the
                // "regist_error" observer, which shows it.
                LiveDataBus.get().with(ELiveDataBusKey.LOADING_DIALOG.name()).postValue(false);
                LiveDataBus.get().with("regist_error").postValue(message);
            }

            @Override
            public void onCompleate() {
            }
        }).request(command);

    }

    @Override
    protected void titleMoreClick(View titleMoreTv) {

    }

    /**
     * Counts 60 seconds in 1-second ticks. onTick shows whole seconds left by integer division, so
     * 42,300 ms remaining shows "42s".
     */
    CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTvBtnSendSmsCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Re-enables the send button when the countdown ends, so a new code can be requested.
            mTvBtnSendSmsCode.setEnabled(true);
            mTvBtnSendSmsCode.setText("重新获取");
        }
    };
    private BottomListDialog dialog;

    /**
     * Creates the dialog lazily and reuses it while the reference exists. A call while it is
     * already showing does nothing, so overlapping requests do not stack dialogs. The back key and
     * outside touches cannot cancel it, so only dismissDialog closes it.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(getContext(), R.style.loading_dialog);
            loadingDialog.setContentView(R.layout.layout_loading_dialog);
            loadingDialog.setCancelable(false);// 不可以用"返回键"取消
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show();
    }

    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Dropping the reference means the next showLoadingDialog builds a fresh Dialog with the
        // context current at that time.
        loadingDialog = null;
    }


    private Dialog loadingDialog;
    /**
     * Null before any code request and empty after a refused one; checkCode's isEmpty check treats
     * both as missing.
     */
    private String msgId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored only when the host is an EasyLoginActivity; otherwise it stays null, and onDetach
        // clears it again.
        if (context instanceof EasyLoginActivity) {
            loginActivity = (EasyLoginActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        loginActivity = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads all four watched fields on every call, whichever one changed, since one watcher
        // serves them all.
        String phone = mEditPhone.getText().toString().trim();
        String code = mEditSmsCode.getText().toString().trim();
        String name = mEditNickName.getText().toString().trim();
        String pass = mEditPassWord.getText().toString().trim();
        // The button is disabled only when all four fields are empty, so any one filled field
        // enables it; a typed phone alone turns it on. sendRegist still checks the fields when the
        // button is clicked.
        if (TextUtils.isEmpty(phone)
                && TextUtils.isEmpty(code)
                && TextUtils.isEmpty(name) && TextUtils.isEmpty(pass)) {
            mTvBtnRegist.setEnabled(false);
        } else {
            mTvBtnRegist.setEnabled(true);
        }
    }

    /**
     * Returning false from onCreateActionMode stops the action mode from starting, so no text menu
     * appears and the remaining callbacks have nothing to act on.
     */
    private class ActionModeCallbackInterceptor implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }
}
