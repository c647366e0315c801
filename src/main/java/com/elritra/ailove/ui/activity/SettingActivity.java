/*
 * Settings screen that shows the app version and holds handlers that take a View: logout, password
 * reset, log upload and a debug popup. Logout clears push notifications and the push alias,
 * disconnects the network client with the Logout state, and posts on the LOGOUT bus key for other
 * observers. Log upload runs on a cached background thread, sends each log file in turn, deletes
 * the ones the server accepted and reports the count. The activity finishes in onStop, so it never
 * stays in the back stack.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SettingActivity extends BaseActivity {
    private TextView mVersion;

    public static void open(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVersion = findViewById(R.id.version);
        mVersion.setText("v " + AppUtils.getAppVersionName());
        initTitleWithNoMoreBtn();
        setTitleText("设置");
    }

    /**
     * The order is push cleanup, then the socket disconnect, then the LOGOUT event with an empty
     * payload. Whatever observes that key acts on it.
     */
    public void onLogout(View v) {
        JPushInterface.clearAllNotifications(this);
        JPushInterface.deleteAlias(this, 0);
        NettyClient.instance().disconnect(false, NettyClient.ClientDisconnectState.Logout);
        LiveDataBus.get().with(ELiveDataBusKey.LOGOUT.name()).postValue("");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing whenever the screen stops means that leaving it, for example for
        // ResetPasswordActivity, removes it from the back stack, so Back from there does not
        // return here.
        finish();
    }

    @Override
    protected void moreClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    public void onResetPW(View v) {
        ResetPasswordActivity.start(this);
    }

    /*
        上传日志
    */
    public void onPostLog(View view) {
        // The loading dialog stays up until onSuccess or onFail dismisses it.
        showLoadingDialog(this);
        ThreadUtils.executeByCached(new ThreadUtils.Task<Integer>() {
            @Override
            public Integer doInBackground() throws Throwable {
                List<File> logFiles = LogUtils.getLogFiles();// 获取所有日志文件
                int success = 0;    // 成功上传的个数
                // Files are uploaded one at a time on the worker thread. Only accepted files are
                // deleted, so failed ones stay for the next attempt. For example, if 2 of 3 files
                // are accepted, the toast reports 2. If none are accepted, the failure toast
                // shows.
                for (int i = 0; i < logFiles.size(); i++) {
                    boolean ok = uploadFile(logFiles.get(i), i);
                    if (ok) {
                        success += 1;
                        FileUtils.delete(logFiles.get(i));    // 上传成功后删除已上传的日志
                    }
                }
                return success;
            }

            @Override
            public void onSuccess(Integer result) {
                dismissDialog();
                if (result > 0) {
                    ToastUtil.showSuccessToast("上传成功，本次上传日志" + result + "个");
                } else {
                    ToastUtil.showErrorToast("上传失败");
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                dismissDialog();
                ToastUtil.showErrorToast("上传失败");
            }
        });
    }

    /**
     * 上传文件
     */
    private boolean uploadFile(File file, int currentFileIndex) throws IOException {
        // Media type for the file part inside the multipart form.
        final MediaType mediaType = MediaType.parse("multipart/form-data; boundary=----WebKitFormBoundaryzuzN4C0rs3kEs7dI");
        OkHttpClient industryClient = new OkHttpClient();
        AuthUser user = AuthUser.getAuthUser();

        // The form part is named "logFile". Its file name joins the app name, the current
        // milliseconds, the account and ".txt", so uploads from the same account differ by
        // timestamp.
        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("logFile", getString(com.mm.video.R.string.app_name) + "-" + System.currentTimeMillis() + "-" + user.getAccount() + ".txt",
                        RequestBody.create(mediaType, file))
                .build();

        Request request = new Request.Builder().url("https://logs.example:39001/jenkinsLogAction/uploadJenkinsLog").post(multipartBody).build();
        // execute() blocks, which is why this runs only from doInBackground. An IOException
        // propagates out of the task.
        Response response = industryClient.newCall(request).execute();
        // An upload counts only when the HTTP status is successful and the body text contains
        // "success".
        try {
            return response.isSuccessful() && response.body().string().contains("success");
        } finally {
            response.body().close();
        }
    }

    /**
     * Shows the application's popup, then closes the settings screen.
     */
    public void debug(View v) {
        MOEApplication.application.showPop();
        finish();
    }

}
