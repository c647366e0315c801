/*
 * WeChat SDK callback screen (the SDK looks it up as <package>.wxapi.WXEntryActivity). It has no
 * layout: it hands its intent to MOEApplication.mWxApi and finishes once the response is handled.
 * A SendAuth response carrying a code posts WX_SUCCESS (LoginFragment shows its loading dialog),
 * stores the code as the open id of a WX login (the TCP "auth" with "openid", which is what
 * ClientService.authWxUser(code) builds) and posts the AuthUser on EventBus, where LoginFragment
 * starts that login. Any other outcome posts WX_FAIL with the SDK's error text.
 */
package com.moe.pddaren.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!MOEApplication.mWxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!MOEApplication.mWxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            String code = ((SendAuth.Resp) resp).code;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && !TextUtils.isEmpty(code)) {
                LiveDataBus.get().with(ELiveDataBusKey.WX_SUCCESS.name()).postValue(code);

                // An empty account makes the login send the open id instead of account/password.
                AuthUser user = AuthUser.getAuthUser();
                user.setLastUserid("");
                user.setAccount("");
                user.setPassword("");
                user.setOpenId(code);
                user.setAuthType(AuthUser.AuthType.WX);
                user.save();
                EventBus.getDefault().post(user);
            } else {
                LiveDataBus.get().with(ELiveDataBusKey.WX_FAIL.name()).postValue(resp.errStr);
            }
        }
        finish();
    }
}
