/*
 * Simulates WeChat's reply to a sign-in request and checks how the app handles it. With the login
 * screen open, weChatAnswers builds a SendAuth.Resp with the given error code and auth code, packs
 * it into a Bundle, hands it to MMessageActV2.send from a context that reports WeChat's package
 * name, and then opens WXEntryActivity. On a granted reply, HomeActivity must start and the auth
 * type must become WX. On a refused reply, a failure toast must appear and the auth type must stay
 * ACCOUNT.
 */
package com.moe.pddaren.wxapi;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.elritra.ailove.Host;
import com.elritra.ailove.TestServer;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.ui.activity.EasyLoginActivity;
import com.elritra.ailove.ui.activity.HomeActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A6: WeChat's answer to the login screen's SendAuth request, sent the way the WeChat app sends it. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Rule
    public TestServer server = new TestServer();
    @Rule
    public Host host = new Host();

    /** The login screen open, WeChat (package com.tencent.mm) answers through the SDK's channel. */
    private void weChatAnswers(int errCode, String code) {
        host.launch();
        host.open(EasyLoginActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=WX_APP_ID";
        args.bundle = bundle;
        // Only getPackageName is overridden, so the message appears to come from com.tencent.mm
        // while every other call still goes to the test application.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        host.open(WXEntryActivity.class);
    }

    @Test
    public void grantedSignInOpensHome() {
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-1");
        host.started(HomeActivity.class);
        assertEquals(AuthUser.AuthType.WX, AuthUser.getAuthUser().getAuthType());
    }

    @Test
    public void refusedSignInFails() {
        // A denied reply carries no auth code, so null is passed.
        weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        // The toast is polled for rather than read at once, because it may appear after the
        // handling step.
        Host.waitFor("toast", () -> "微信登录失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(AuthUser.AuthType.ACCOUNT, AuthUser.getAuthUser().getAuthType());
    }
}
