/*
 * Launch screen that routes to either the home screen or the login screen. An already
 * authenticated TCP client goes straight to HomeActivity. Otherwise checkAutoLogin either logs in
 * on a pooled thread or, when auto login is off, opens the login screen after 3 seconds. Delayed
 * routing goes through handler messages 0 (login) and 1 (home), and onDestroy clears them.
 */
package com.elritra.ailove.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.network.v1.ImClient;
import com.elritra.ailove.moe.network.v1.MoeResponse;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

public class LaunchActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_lauch;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The early return after finish keeps checkAutoLogin from running on this path.
        if (ClientManager.getClient().getState() == NettyClient.ClientState.AUTH) {
            HomeActivity.open(this);
            finish();
            return;
        }
        checkAutoLogin();
    }

    private void checkAutoLogin() {
        AuthUser authUser = AuthUser.getAuthUser();
        // The start time is taken before the login call so the launch screen can be held for at
        // least 3 seconds in total.
        final long startTime = System.currentTimeMillis();
        if (authUser.isAutoLogin()) {
            ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MoeResponse>() {
                @Override
                public MoeResponse doInBackground() throws Throwable {
                    return ImClient.login(authUser);
                }

                @Override
                public void onSuccess(MoeResponse result) {
                    // On code 100 the wait tops up to 3 seconds: a login that took 1200 ms waits
                    // 1800 ms more, and one over 3000 ms goes home at once. Code -3 starts the TCP
                    // connect and opens home without any wait. Other codes open the login screen.
                    if (result.getCode() == 100) {
                        long endTime = System.currentTimeMillis() - startTime;
                        if(endTime > 3000) {
                            handler.sendEmptyMessage(1);
                        }else{
                            handler.sendEmptyMessageDelayed(1,3000 - endTime);
                        }
                    } else if (result.getCode() == -3) {
                        connTcp();
                        HomeActivity.open(LaunchActivity.this);
                        finish();
                    } else {
                        EasyLoginActivity.open(LaunchActivity.this);
                        finish();
                    }
                }

                @Override
                public void onFail(Throwable t) {
                    super.onFail(t);
                    ToastUtil.showErrorToast(t.getMessage());
                    EasyLoginActivity.open(LaunchActivity.this);
                    finish();
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                }
            });
        } else {
            handler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    private void connTcp() {
        // Runs connectAndAuth on a pooled thread; the result and any failure are ignored.
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() throws Throwable {
                ClientManager.getClient().connectAndAuth(AuthUser.getAuthUser());
                return null;
            }

            @Override
            public void onSuccess(Void result) {

            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
    }

    /**
     * what 0 opens the login screen and what 1 opens home, each finishing this activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                EasyLoginActivity.open(LaunchActivity.this);
                finish();
            } else if(msg.what == 1){
                HomeActivity.open(LaunchActivity.this);
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending delayed messages so no screen opens after this activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void moreClick(View view) {

    }
}
