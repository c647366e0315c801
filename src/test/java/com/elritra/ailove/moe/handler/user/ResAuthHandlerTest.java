/*
 * Checks that when a second client logs in to the app's account on the test server while the app
 * is on its home screen, the app goes back to the login screen. The app logs in as dave through
 * Host and opens HomeActivity. A Peer then logs in with the same account. Once EasyLoginActivity
 * has started, the test checks the toast, that the client is DISCONNECT and that the stored
 * AuthUser password is empty.
 */
package com.elritra.ailove.moe.handler.user;

import static org.junit.Assert.assertEquals;

import com.elritra.ailove.Host;
import com.elritra.ailove.TestServer;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.ui.activity.EasyLoginActivity;
import com.elritra.ailove.ui.activity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A8: the server refusing the logged-in client's auth (another device logged in) logs the app out. */
@RunWith(RobolectricTestRunner.class)
public class ResAuthHandlerTest {

    @Rule
    public TestServer server = new TestServer();
    @Rule
    public Host host = new Host();

    @Test
    public void refusedAuthReturnsToLogin() throws Exception {
        server.register("dave", "pass-dave");
        host.login("dave", "pass-dave");
        host.open(HomeActivity.class);
        // The Peer is closed by try-with-resources right after the login screen is seen, so its
        // connection does not outlive the test.
        try (TestServer.Peer elsewhere = new TestServer.Peer()) {
            assertEquals(100, elsewhere.login("dave", "pass-dave").getIntParam("code"));
            host.started(EasyLoginActivity.class);
        }
        assertEquals("账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
        assertEquals(NettyClient.ClientState.DISCONNECT, ClientManager.getClient().getState());
        assertEquals("", AuthUser.getAuthUser().getPassword());
    }
}
