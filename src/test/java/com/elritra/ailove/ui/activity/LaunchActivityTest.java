/*
 * Checks what the launcher does with an account left from an earlier login, using a TestServer
 * rule for the accounts and a Host rule that launches the app. Each test registers a server
 * account and then either stores it through stored() or logs it in live through TestServer.login.
 * It then launches the app, asks Host which screen opened, and where it matters checks the shared
 * client's state.
 */
package com.elritra.ailove.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.elritra.ailove.Host;
import com.elritra.ailove.TestServer;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.network.utils.Md5;
import com.elritra.ailove.moe.network.v1.AuthUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A1: the launcher logs a stored account in by itself. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Rule
    public TestServer server = new TestServer();
    @Rule
    public Host host = new Host();

    /** The account as a former login left it stored: account, MD5 password, auto-login. */
    private static void stored(String account, String password) {
        // Fills in the account object that getAuthUser() returns before save(), so that saved copy
        // is what the launch reads.
        AuthUser user = AuthUser.getAuthUser();
        user.setAccount(account);
        // Only the MD5 digest is stored, so stored("ann", "changed") saves a hash that does not
        // match the password registered on the server.
        user.setPassword(Md5.md5(password));
        user.setAutoLogin(true);
        user.save();
    }

    @Test
    public void storedAccountOpensHome() throws Exception {
        server.register("amy", "pass-amy");
        stored("amy", "pass-amy");
        host.launch();
        host.started(HomeActivity.class);
        // AUTH means the stored credentials were accepted, not merely that a connection was made.
        assertEquals(NettyClient.ClientState.AUTH, ClientManager.getClient().getState());
    }

    /** Already logged in: home at once, and no second login or login screen after the splash time. */
    @Test
    public void loggedInClientOpensHomeOnly() throws Exception {
        server.register("abe", "pass-abe");
        // The test takes code 100 as a successful login, so the client is already logged in before
        // the launch.
        assertEquals(100, TestServer.login("abe", "pass-abe").getCode());
        host.launch();
        host.started(HomeActivity.class);
        // Moves the clock 4000 ms past the splash time, so that any delayed start would fire
        // before the check below.
        Host.passes(4000);
        // Null means nothing else was started after HomeActivity, neither a second login nor the
        // login screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void refusedPasswordOpensLogin() throws Exception {
        server.register("ann", "pass-ann");
        stored("ann", "changed");
        host.launch();
        host.started(EasyLoginActivity.class);
        // After the wrong hash is refused, the client ends up DISCONNECT rather than staying
        // connected.
        assertEquals(NettyClient.ClientState.DISCONNECT, ClientManager.getClient().getState());
    }
}
