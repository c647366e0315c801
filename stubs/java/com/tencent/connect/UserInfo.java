/*
 * Stand-in for the QQ SDK's UserInfo (com.tencent.connect), which is not served here. Written from
 * the app's calls. The real one asks QQ's open-API server for the signed-in user's profile; here
 * the QQ stand-in (AssistActivity) answers for the user it signed in, on the main thread, and a
 * token it did not give out gets onError.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.AssistActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final Context context;
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.context = context;
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        JSONObject profile = null;
        try {
            if (token != null && token.isSessionValid()) {
                profile = AssistActivity.profile(context, token.getOpenId(), token.getAccessToken());
            }
        } catch (JSONException e) {
            profile = null;
        }
        final JSONObject answer = profile;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer != null) {
                    listener.onComplete(answer);
                } else {
                    listener.onError(new UiError(-1, "QQ session is not valid", null));
                }
            }
        });
    }
}
