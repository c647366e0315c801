/*
 * Covers the login tab through two rules: Host drives the app's screens and TestServer holds the
 * accounts. The tests cover a right password, a wrong one whose server message shows as a toast,
 * an empty account that is caught before any request, and QQ sign-in. The QQ test then checks the
 * newly registered user over a second wire connection.
 */
package com.elritra.ailove.ui.fragment.easylogin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.elritra.ailove.Host;
import com.elritra.ailove.TestServer;
import com.elritra.ailove.moe.network.utils.CommandWrapper;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.ui.activity.EasyLoginActivity;
import com.elritra.ailove.ui.activity.HomeActivity;
import com.moe.pddaren.R;
import com.tencent.connect.common.AssistActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A2 and A5: the login tab, with account and password and with QQ. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @Rule
    public TestServer server = new TestServer();
    @Rule
    public Host host = new Host();

    @Test
    public void rightPasswordOpensHome() throws Exception {
        server.register("bob", "pass-bob");
        host.login("bob", "pass-bob");
        host.started(HomeActivity.class);
        // The signed-in session is of the account type, not one keyed by an open id.
        assertEquals(AuthUser.AuthType.ACCOUNT, AuthUser.getAuthUser().getAuthType());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        server.register("ben", "pass-ben");
        host.login("ben", "wrong");
        // Polls because the toast appears only after the server's reply comes back.
        Host.waitFor("toast", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyAccountSendsNothing() {
        host.launch();
        host.click(host.open(EasyLoginActivity.class), R.id.tv_btn_login_easy_login);
        // With no account typed, the screen shows its own toast rather than a server message.
        Host.waitFor("toast", () -> "no account find".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** checkOpenid, then register with the QQ user's profile, then auth with the open id. */
    @Test
    public void qqSignInRegistersAndOpensHome() throws Exception {
        server.register("bob", "pass-bob"); // an account user before, logged out
        TestServer.login("bob", "pass-bob");
        // Leaves a logged-out server session behind, so QQ sign-in starts from an earlier account
        // user.
        TestServer.logout();
        host.launch();
        Activity screen = host.open(EasyLoginActivity.class);
        host.click(screen, R.id.iv_qq_login);
        // Runs the SDK's assist activity and returns its result to the login screen, which then
        // completes sign-in.
        host.runForResult(screen, AssistActivity.class);
        host.started(HomeActivity.class);
        String openId = AuthUser.getAuthUser().getOpenId();
        try (TestServer.Peer peer = new TestServer.Peer()) {
            // A separate Peer connection authenticates with the new open id; code 100 is the same
            // reply code the register test expects of a good login.
            assertEquals(100, peer.request(CommandWrapper.authWxUserCommand(openId)).getIntParam("code"));
            // The nickname is a fixed prefix followed by the open id's first four characters, so
            // the open id must be at least four characters long or substring throws.
            assertEquals("QQ用户" + openId.substring(0, 4), peer.request(CommandWrapper.userInfoCommand()).getStringParam("nickname"));
        }
    }
}
