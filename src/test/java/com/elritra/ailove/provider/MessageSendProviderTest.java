/*
 * Exercises text messages between the app's client and a TestServer.Peer logged in as another
 * account, in three cases. The first is a message pushed while both are online. The second is a
 * message the server holds for an offline recipient. The third is a message written while
 * disconnected, which first times out and is then acknowledged after reconnecting. Receipt is
 * checked in the local database through MRoomService and MMessageService, sending through
 * MessageSendProvider.sendMessage and the stored state, and the far side through the peer's sync
 * replies. Delivery happens on other threads, so each check polls with waitFor and a timeout.
 */
package com.elritra.ailove.provider;

import static com.elritra.ailove.TestServer.login;
import static com.elritra.ailove.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elritra.ailove.TestServer;
import com.elritra.ailove.bean.IDGenerate;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.network.utils.CommandWrapper;
import com.elritra.ailove.ui.dao.MoeRoomDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * Text messages between the app and a second client (TestServer.Peer): received through psh and
 * sync, or through the sync at login, and sent through the send queue with its ack.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSendProviderTest {

    @Rule
    public TestServer server = new TestServer();

    @Test
    public void textMessagesGoBothWaysBetweenOnlineUsers() throws Exception {
        String alice = server.register("alice", "secret");
        String bob = server.register("bob", "secret");
        // The app's own client logs in as bob through the static login helper, while alice is on
        // the Peer.
        assertEquals(100, login("bob", "secret").getCode());
        try (TestServer.Peer peer = new TestServer.Peer()) {
            assertEquals(100, peer.login("alice", "secret").getIntParam("code"));

            String mid = IDGenerate.create();
            // The mid is made here, so the copy the app stores can be looked up by that same id
            // below.
            assertTrue(peer.request(CommandWrapper.textMsg("hi bob", mid, bob)).getBooleanParam("result"));
            // psh -> sync -> TextMessageHandler stores it under alice and shows it in her room
            assertTrue(waitFor(() -> MRoomService.getInstance().find(alice) != null
                    && "hi bob".equals(MRoomService.getInstance().find(alice).getContent()), 5000));
            MMessage got = MMessageService.getInstance().find(mid);
            assertEquals("hi bob", got.getContent());
            assertEquals(alice, got.getFromId());
            // A received personal message is indexed under the sender's id, which is also the room
            // it is shown in.
            assertEquals(alice, got.getIndexKey());

            // Sending starts only once the local user record exists.
            assertTrue(waitFor(() -> MUserService.getInstance().find() != null, 5000));
            MoeRoomDao.setCurrentRoomID(alice); // as the chat screen does
            MessageSendProvider.sendMessage(alice, MoeRoomDao.ROOM_TYPE_PERSONAL, "hi alice", 1);
            MMessage sent = message(alice, "hi alice");
            // The outgoing copy is already stored when sendMessage returns, with state 1. The wait
            // below expects state 2 once the server's ack arrives.
            assertEquals(1, sent.getState());
            assertTrue(waitFor(() -> MMessageService.getInstance().find(sent.getMid()).getState() == 2, 8000));

            // The peer first gets a psh, and the message itself is read from the reply to the sync
            // request that follows.
            assertNotNull(peer.await(c -> "psh".equals(c.getAction()), 5000));
            Map<?, ?> msgs = peer.request(CommandWrapper.syncCommand()).getParam("msgs", Map.class);
            // The sync reply's msgs map is read under alice's id, and its first entry is taken.
            // fromid in that entry names bob as the sender.
            Map<?, ?> delivered = (Map<?, ?>) ((List<?>) msgs.get(alice)).get(0);
            assertEquals("hi alice", delivered.get("content"));
            assertEquals(sent.getMid(), delivered.get("msgid"));
            assertEquals(bob, delivered.get("fromid"));
        }
    }

    @Test
    public void messageToAnOfflineUserArrivesAtItsNextLogin() throws Exception {
        String alice = server.register("alice", "secret");
        String bob = server.register("bob", "secret");
        String mid = IDGenerate.create();
        try (TestServer.Peer peer = new TestServer.Peer()) {
            peer.login("alice", "secret");
            // The Peer is closed before bob logs in, so bob can only receive this message through
            // the sync at his login.
            assertTrue(peer.request(CommandWrapper.textMsg("while you were away", mid, bob)).getBooleanParam("result"));
        }
        assertEquals(100, login("bob", "secret").getCode());
        assertTrue(waitFor(() -> MMessageService.getInstance().find(mid) != null, 5000));
        assertEquals("while you were away", MMessageService.getInstance().find(mid).getContent());
        assertEquals(alice, MMessageService.getInstance().find(mid).getFromId());
    }

    @Test
    public void messageWithoutAckIsMarkedFailedThenSentOnReconnect() throws Exception {
        String alice = server.register("alice", "secret");
        server.register("bob", "secret");
        assertEquals(100, login("bob", "secret").getCode());
        assertTrue(waitFor(() -> MUserService.getInstance().find() != null, 5000));
        // Stopping the server drops the connection, so the message below is written while the
        // client is DISCONNECT.
        server.stop();
        assertTrue(waitFor(() -> ClientManager.getClient().getState() == NettyClient.ClientState.DISCONNECT, 5000));

        MoeRoomDao.setCurrentRoomID(alice);
        MessageSendProvider.sendMessage(alice, MoeRoomDao.ROOM_TYPE_PERSONAL, "anyone there?", 1);
        String mid = message(alice, "anyone there?").getMid();
        // CheckMsgRunnable: no ack 15 s after it was written
        assertTrue(waitFor(() -> MMessageService.getInstance().find(mid).getState() == 4, 20000));

        // the send queue keeps trying, and the ack on the restored connection marks it sent
        server.start();
        // The test does not send again. Reaching state 2 shows that the queued message went out on
        // the new connection and was acknowledged.
        assertTrue(waitFor(() -> MMessageService.getInstance().find(mid).getState() == 2, 20000));
    }

    /** The app's own copy of a message it wrote into the room. */
    private static MMessage message(String room, String content) {
        // Scans the messages findList returns for the room with argument 0 and takes the first
        // whose content matches. Contents are unique within a room in these tests.
        for (MMessage m : MMessageService.getInstance().findList(room, 0)) {
            if (content.equals(m.getContent())) return m;
        }
        // Throwing AssertionError instead of returning null makes the test fail here, naming the
        // room and the content.
        throw new AssertionError("no message " + content + " in " + room);
    }
}
