/*
 * Stand-in for the QQ SDK's Tencent entry point (com.tencent.tauth), which is not served here.
 * Written from the app's calls (LoginFragment, BaseUiListener; createInstance/login for the app's
 * QqLogin). QQ is a sign-in service that cannot be had here: there is no QQ app on this device, so
 * a login reports onError, as it does on a phone without QQ. A login result delivered through
 * onActivityResultData (QQ's extras key_error_code / key_error_msg / key_response) is passed on.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    /** Request code of QQ's login activity. */
    public static final int REQUEST_LOGIN = 11101;
    /** Error code the SDK gives when the QQ app is missing. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final QQToken qqToken;

    private Tencent(String appId) {
        this.qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Starts a QQ login; with no QQ app here it reports onError on the main thread.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
            }
        });
        return ERROR_QQ_NOT_INSTALLED;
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
