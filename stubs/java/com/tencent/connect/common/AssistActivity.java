/*
 * Stand-in for the QQ app on this device (the QQ SDK and the QQ app are not served here). In the
 * real SDK, AssistActivity (declared in the app's manifest) opens the QQ app's sign-in page and
 * hands its answer back to the app's activity. Here it is a QQ app that approves every sign-in at
 * once: the QQ user of this device is one account kept in the app's "qq_stand_in" preferences (an
 * open id made on first use, a nickname, no picture), and the answer is QQ's login response
 * (ret, openid, access_token, expires_in) under key_response, for Tencent.onActivityResultData.
 * UserInfo answers that user's profile.
 */
package com.tencent.connect.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class AssistActivity extends Activity {

    private static final long EXPIRES_IN_SECONDS = 7776000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences account = account(this);
        String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        account.edit().putString("access_token", token).commit();
        try {
            JSONObject response = new JSONObject()
                    .put("ret", 0)
                    .put("openid", account.getString("openid", null))
                    .put("access_token", token)
                    .put("expires_in", EXPIRES_IN_SECONDS);
            setResult(RESULT_OK, new Intent().putExtra("key_response", response.toString()));
        } catch (JSONException e) {
            setResult(RESULT_OK, new Intent().putExtra("key_error_code", -4).putExtra("key_error_msg", e.getMessage()));
        }
        finish();
    }

    /**
     * The profile of this device's QQ user, if openId and accessToken are the ones its last
     * sign-in gave out; otherwise null.
     */
    public static JSONObject profile(Context context, String openId, String accessToken) throws JSONException {
        SharedPreferences account = account(context);
        if (openId == null || !openId.equals(account.getString("openid", null))
                || accessToken == null || !accessToken.equals(account.getString("access_token", null))) {
            return null;
        }
        return new JSONObject()
                .put("ret", 0)
                .put("nickname", account.getString("nickname", ""))
                .put("gender", "男")
                .put("figureurl", "")
                .put("figureurl_qq_1", "")
                .put("figureurl_qq_2", "");
    }

    private static SharedPreferences account(Context context) {
        SharedPreferences account = context.getApplicationContext().getSharedPreferences("qq_stand_in", Context.MODE_PRIVATE);
        if (!account.contains("openid")) {
            String openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            account.edit().putString("openid", openId).putString("nickname", "QQ用户" + openId.substring(0, 4)).commit();
        }
        return account;
    }
}
