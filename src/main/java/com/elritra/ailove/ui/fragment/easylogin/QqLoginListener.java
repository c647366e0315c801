/*
 * Callbacks a QQ login flow reports: token, token with openid, failure, cancel.
 */
package com.elritra.ailove.ui.fragment.easylogin;

public interface QqLoginListener {
    void onLoginSuccess(String token);

    void onLoginSuccess(String token, String openid);

    void onLoginFail();

    void onCancel();
}
