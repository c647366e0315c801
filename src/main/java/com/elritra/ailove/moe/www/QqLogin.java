package com.elritra.ailove.moe.www;

import android.app.Activity;

import com.blankj.utilcode.util.Utils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * QQ sign-in over the Tencent SDK: one Tencent instance for the app (tencent, handed to the
 * BaseUiListener for the follow-up calls), and login, which opens QQ's authorization for all
 * scopes. The answer comes back through the listener via Tencent.onActivityResultData.
 */
public class QqLogin {
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private static QqLogin instance;

    public Tencent tencent;

    private QqLogin() {
        tencent = Tencent.createInstance(QQ_APP_ID, Utils.getApp());
    }

    public static synchronized QqLogin getInstance() {
        if (instance == null) {
            instance = new QqLogin();
        }
        return instance;
    }

    public void login(Activity activity, IUiListener listener) {
        tencent.login(activity, "all", listener);
    }
}
