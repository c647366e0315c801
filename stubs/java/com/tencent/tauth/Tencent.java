/*
 * Stand-in for the QQ SDK's Tencent entry point (com.tencent.tauth), which is not served here.
 * Written from the app's calls (LoginFragment, BaseUiListener; createInstance/login for the app's
 * QqLogin). login starts QQ's sign-in for the result REQUEST_LOGIN, as the SDK does, through
 * AssistActivity, which here stands for the QQ app and approves at once; the app hands the result
 * to onActivityResultData (QQ's extras key_error_code / key_error_msg / key_response), which
 * passes it on to the listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.AssistActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    /** Request code of QQ's login activity. */
    public static final int REQUEST_LOGIN = 11101;

    private final QQToken qqToken;

    private Tencent(String appId) {
        this.qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Starts QQ's sign-in for the result REQUEST_LOGIN; the answer comes back to the activity.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        activity.startActivityForResult(new Intent(activity, AssistActivity.class).putExtra("scope", scope), REQUEST_LOGIN);
        return 0;
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    /**
     * Hands a QQ login result to the listener; false when the request code is not QQ's.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra("key_error_code", 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")));
            return true;
        }
        String response = data.getStringExtra("key_response");
        if (response == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "response is not JSON", response));
        }
        return true;
    }
}
