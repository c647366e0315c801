/*
 * Stand-in for the QQ SDK's UserInfo (com.tencent.connect), which is not served here. Written from
 * the app's calls. The real one asks QQ's open-API server for the signed-in user's profile; that
 * server cannot be reached here, so the request reports onError (no canned user).
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final UiError error = token == null || !token.isSessionValid()
                ? new UiError(-1, "QQ session is not valid", null)
                : new UiError(-2, "QQ open-API server is not reachable", null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
