package com.elritra.ailove.moe.network.client;

import static com.elritra.ailove.TestServer.login;
import static com.elritra.ailove.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elritra.ailove.TestServer;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.CommandWrapper;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.network.v1.MoeResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** Logging in to the IM server over TCP, and staying connected when the server goes away and comes back. */
@RunWith(RobolectricTestRunner.class)
public class NettyClientTest {

    @Rule
    public TestServer server = new TestServer();

    @Test
    public void loginWithRightAndWrongPassword() throws Exception {
        String id = server.register("alice", "secret");

        MoeResponse wrong = login("alice", "guess");
        assertEquals(101, wrong.getCode());
        assertEquals("密码错误", wrong.getMsg());
        assertEquals(NettyClient.ClientState.DISCONNECT, ClientManager.getClient().getState());

        assertEquals(100, login("alice", "secret").getCode());
        assertEquals(NettyClient.ClientState.AUTH, ClientManager.getClient().getState());
        assertEquals(id, UserInfoBean.getId());
        // the userInfo request that follows the login stores its reply as the logged-in user
        assertTrue(waitFor(() -> isMe("alice"), 5000));
        // the closing of the wrong attempt's connection has not ended the new session
        assertEquals(NettyClient.ClientState.AUTH, ClientManager.getClient().getState());
    }

    @Test
    public void reconnectsAfterTheServerDropsTheConnection() throws Exception {
        server.register("bob", "secret");
        assertEquals(100, login("bob", "secret").getCode());

        server.stop();
        assertTrue(waitFor(() -> ClientManager.getClient().getState() == NettyClient.ClientState.DISCONNECT, 5000));
        // a try that fails hands its retry on and returns, so it does not hold the client meanwhile
        CompletableFuture.runAsync(() -> ClientManager.getClient().connectAndAuth(AuthUser.getAuthUser())).get(8, TimeUnit.SECONDS);
        server.start();
        assertTrue(waitFor(() -> ClientManager.getClient().getState() == NettyClient.ClientState.AUTH, 10000));

        // the heartbeat as PingThread sends it, answered on the new connection under its packID
        CommandFeature ping = ClientService.write(CommandWrapper.pingCommand(), 6000, 2);
        assertTrue(ping.hasResponse());
        assertEquals("ping", ping.getResponse().getStringParam("action"));
        assertEquals(ping.getPackID(), ping.getResponse().getStringParam("packID"));
    }

    private static boolean isMe(String nickname) {
        MUser me = MUserService.getInstance().find();
        return me != null && nickname.equals(me.getNickname());
    }
}
