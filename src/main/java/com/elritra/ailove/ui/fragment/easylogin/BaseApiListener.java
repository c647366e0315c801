/*
 * Receives the outcome of a QQ SDK request for the QqLoginListener given at construction. A
 * completed request prints the JSON and reports success with an empty string. Every error callback
 * only prints a line, so the login listener is told nothing on failure.
 */
package com.elritra.ailove.ui.fragment.easylogin;

import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

class BaseApiListener implements IRequestListener {

    /**
     * Must be non-null, because onComplete calls it without a check.
     */
    private QqLoginListener loginListener;

    public BaseApiListener(QqLoginListener listener){
        this.loginListener = listener;
    }

    @Override
    public void onComplete(JSONObject jsonObject) {
        System.out.println("qq login : BaseApiListener onComplete -- >  jsonObject :" + jsonObject);
        // The same empty string is passed whatever the JSON contains, so the listener cannot read
        // any data from it.
        loginListener.onLoginSuccess("");
    }

    @Override
    public void onIOException(IOException e) {
        // This handler and those below print a fixed message and do not include the exception
        // details.
        System.out.println("qq login : BaseApiListener onIOException -- > ");
    }

    @Override
    public void onMalformedURLException(MalformedURLException e) {
        System.out.println("qq login : BaseApiListener onMalformedURLException -- > ");
    }

    @Override
    public void onJSONException(JSONException e) {
        System.out.println("qq login : BaseApiListener onJSONException -- > ");
    }

    @Override
    public void onConnectTimeoutException(ConnectTimeoutException e) {
        System.out.println("qq login : BaseApiListener onConnectTimeoutException -- > ");
    }

    @Override
    public void onSocketTimeoutException(SocketTimeoutException e) {
        System.out.println("qq login : BaseApiListener onSocketTimeoutException -- > ");
    }

    @Override
    public void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e) {
        System.out.println("qq login : BaseApiListener onNetworkUnavailableException -- > ");
    }

    @Override
    public void onHttpStatusException(HttpUtils.HttpStatusException e) {
        System.out.println("qq login : BaseApiListener onHttpStatusException -- > ");
    }

    @Override
    public void onUnknowException(Exception e) {
        System.out.println("qq login : BaseApiListener onUnknowException -- > ");
    }
}
