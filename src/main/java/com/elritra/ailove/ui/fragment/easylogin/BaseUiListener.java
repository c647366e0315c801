/*
 * Handles the QQ login screen result and turns it into an account check. onComplete rejects a null
 * or empty reply, stores the token and openid on the Tencent instance, then requests the user
 * profile. The profile reply is parsed on a new thread into avatar, nickname and a sex code, and
 * passed to ThirdPartLoginUtil.checkOpenID. setTencent must be called before a reply arrives,
 * because onComplete and initOpenidAndToken use tencent without a null check. Errors go to
 * loginListener.onLoginFail and a cancel goes to onCancel.
 */
package com.elritra.ailove.ui.fragment.easylogin;

import android.app.Activity;
import android.text.TextUtils;

import com.elritra.ailove.dialog.DialogUtil;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUiListener implements IUiListener {

    private Tencent tencent;
    private Activity mContext;
    public QqLoginListener loginListener;

    public BaseUiListener(Activity context, QqLoginListener loginListener) {
        this.mContext = context;
        this.loginListener = loginListener;
    }

    /**
     * 设置QQ的实例
     */
    public void setTencent(Tencent tencent) {
        this.tencent = tencent;
    }


    @Override
    public void onComplete(Object o) {
        try {
            if (o == null) {
                DialogUtil.showResultDialog(mContext, "返回为空", "登录失败");
                return;
            }

            JSONObject jsonResponse = (JSONObject) o;
            // An empty object {} is handled the same way as a null reply.
            if (jsonResponse != null && jsonResponse.length() == 0) {
                DialogUtil.showResultDialog(mContext, "返回为空", "登录失败");
                return;
            }

            JSONObject jsonObject = (JSONObject) o;
            // If openid is missing, a JSONException jumps to the catch at the end. That skips the
            // token and profile steps without showing a dialog or calling the listener.
            String openid = jsonObject.getString("openid");
            System.out.println("qq login : BaseUiListener onComplete -- > json received");
            System.out.println("qq login : BaseUiListener onComplete -- > openid :" + openid);
            // This must run before UserInfo is built, because UserInfo reads the token from
            // tencent through getQQToken.
            initOpenidAndToken(jsonResponse);

            UserInfo userInfo = new UserInfo(mContext, tencent.getQQToken());
            userInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object response) {

                    // The profile is parsed off the UI thread, so checkOpenID is called from this
                    // background thread.
                    new Thread() {
                        @Override
                        public void run() {
                            JSONObject json = (JSONObject) response;
                            // A profile without figureurl is ignored and no listener is told.
                            if (json.has("figureurl")) {
                                try {
                                    System.out.println(" info json : " + json);
                                    //头像
                                    String headimg = json.getString("figureurl_qq_2");
                                    System.out.println(" head img : " + headimg);
                                    //用户名
                                    String nickname = json.getString("nickname");
                                    //性别 女 男
                                    int sex;
                                    String gender = json.getString("gender");

                                    // "女" maps to 1. Any other value, including an empty string,
                                    // maps to 2.
                                    if (TextUtils.equals("女", gender)) {
                                        sex = 1;
                                    } else {
                                        System.out.println("不男不女的，默认男");
                                        sex = 2;
                                    }

                                    // An empty nickname becomes the prefix followed by the current
                                    // time in milliseconds, which keeps generated names distinct.
                                    if (TextUtils.isEmpty(nickname)) {
                                        nickname = "QQ用户" + System.currentTimeMillis();
                                    }
                                    ThirdPartLoginUtil.checkOpenID(mContext, openid, headimg, nickname, sex, AuthUser.AuthType.QQ);
                                } catch (JSONException e) {
                                    // A missing profile field ends the flow here with only a
                                    // printed message.
                                    System.out.println("QQ 数据 解析错误 ： " + e.getMessage());
                                }
                            }
                        }
                    }.start();
                }

                @Override
                public void onError(UiError uiError) {
                    loginListener.onLoginFail();
                }

                @Override
                public void onCancel() {

                }
            });
            System.out.println("qq login :  -- > mInfo : " );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError uiError) {
        System.out.println("qq login : BaseUiListener onError -- > ");
        loginListener.onLoginFail();
    }

    @Override
    public void onCancel() {
        System.out.println("qq login : BaseUiListener onCancel -- > ");
        loginListener.onCancel();
    }

    /**
     * All three keys must be present and non-empty before tencent is updated. A missing key
     * throws, the exception is swallowed, and tencent keeps its previous token and openid.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(token, expires);
                tencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }


    private void downloadFile(final String headimg, final String userId, final String nickname, final int sex) {
    }


    private void goRegistQqUser(final String imgPath, final String userId, final String nickname, final int sex) {
    }
}
