/*
 * Covers the register tab. registerTab launches the app, opens the login screen and switches to
 * the tab. One test registers, then checks the home screen, the toast, the session type, and that
 * the new account can log in over a separate Peer connection. The other checks that the code
 * button makes the server issue a code while the phone panel stays hidden.
 */
package com.elritra.ailove.ui.fragment.easylogin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.elritra.ailove.Host;
import com.elritra.ailove.TestServer;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.ui.activity.EasyLoginActivity;
import com.elritra.ailove.ui.activity.HomeActivity;
import com.moe.pddaren.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A3 and A4: the register tab. */
@RunWith(RobolectricTestRunner.class)
public class RegistFragmentTest {

    @Rule
    public TestServer server = new TestServer();
    @Rule
    public Host host = new Host();

    /**
     * Shared start for both tests; returns the login screen with the register tab selected.
     */
    private Activity registerTab() {
        host.launch();
        Activity screen = host.open(EasyLoginActivity.class);
        host.click(screen, R.id.ll_regist_tab);
        return screen;
    }

    @Test
    public void newAccountIsMadeLoggedInAndHomeOpens() throws Exception {
        Activity screen = registerTab();
        host.type(screen, R.id.edit_login_name_easy_regist, "carol");
        host.type(screen, R.id.edit_login_password_easy_regist, "pass-carol");
        host.click(screen, R.id.tv_btn_register_easy_regist);
        host.started(HomeActivity.class);
        // The success toast is read once HomeActivity has started.
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(AuthUser.AuthType.ACCOUNT, AuthUser.getAuthUser().getAuthType());
        // A separate wire connection shows that the password was stored on the server;
        // try-with-resources closes it afterwards.
        try (TestServer.Peer peer = new TestServer.Peer()) {
            assertEquals(100, peer.login("carol", "pass-carol").getIntParam("code"));
        }
    }

    /** The code keeps the phone panel hidden (RegistFragment.java:77) but its send button wired. */
    @Test
    public void getCodeIsAnsweredByTheServer() {
        Activity screen = registerTab();
        ((EditText) screen.findViewById(R.id.edit_code_easy_regist_phone)).setText("13800138000");
        screen.findViewById(R.id.tv_btn_send_code_easy_regist).performClick();
        // Both must appear: codeFor gives null until the server has made a code for that number,
        // and the toast follows the reply.
        Host.waitFor("code made and toast", () -> server.server().codeFor("13800138000") != null
                && "请注意查收验证码".equals(ShadowToast.getTextOfLatestToast()));
        // The panel is still GONE after the send, so the button works without it being shown.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_regist_sms_code_pannel).getVisibility());
    }
}
