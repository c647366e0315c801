/*
 * Drives red bag and transfer screens as ann while a second client acts as bob, and checks the
 * server's stored balances along with the messages that reach that client. setUp gives both
 * accounts pay passwords, and sendMoney always pays with ann's. Balances are counted in hundredths
 * of a yuan, so typing 1.5 takes 150 off 10000. The group test saves its group id in gid so that
 * tearDown can remove that group from the local database.
 */
package com.elritra.ailove.ui.activity;

import static com.elritra.ailove.ChatTestSupport.appId;
import static com.elritra.ailove.ChatTestSupport.inRow;
import static com.elritra.ailove.ChatTestSupport.newFriend;
import static com.elritra.ailove.ChatTestSupport.pay;
import static com.elritra.ailove.ChatTestSupport.peer;
import static com.elritra.ailove.ChatTestSupport.peerId;
import static com.elritra.ailove.ChatTestSupport.receive;
import static com.elritra.ailove.ChatTestSupport.receiveOne;
import static com.elritra.ailove.ChatTestSupport.texts;
import static com.elritra.ailove.ChatTestSupport.waitUntil;
import static com.elritra.ailove.GroupTestSupport.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elritra.ailove.ChatTestSupport;
import com.elritra.ailove.GroupTestSupport;
import com.elritra.ailove.Host;
import com.elritra.ailove.TestServer;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.CommandWrapper;
import com.moe.pddaren.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import imserver.Store;

/** Red bags and transfers between the app's account (ann, 100 yuan) and peers (bob, carol), each paying with a pay password. */
@RunWith(RobolectricTestRunner.class)
public class RedBagAndTransferTest {

    @Rule
    public TestServer server = new TestServer();
    @Rule
    public Host host = new Host();

    /**
     * Server-side account records that the tests read balances from directly. ann is the app's own
     * account and bob is the peer client's account.
     */
    private Store.User ann, bob;
    private ActivityController<? extends Activity> chat;
    /**
     * Set only by the group test. It stays null otherwise, and tearDown then skips the group
     * cleanup.
     */
    private String gid;

    @Before
    public void setUp() throws Exception {
        ChatTestSupport.meetPeer(server);
        ann = server.server().store().user(appId);
        bob = server.server().store().user(peerId);
        // ann's pay password is written straight into the store. bob's is set through his client's
        // request, and ok fails the test if that request is refused.
        ann.payPassword = "111111";
        ok(peer.request(CommandWrapper.setPayPassword("222222")));
    }

    @After
    public void tearDown() {
        // Runs before the gid check, so a chat opened by any test is closed, including tests that
        // made no group.
        ChatTestSupport.closeChat(chat);
        if (gid == null) return;
        // The next test's server numbers its groups from the same id again.
        MGroupMemberService.getInstance().deleteAll(gid, false);
        MGroupService.getInstance().delete(gid, false);
    }

    /**
     * Starts a send screen whose toid extra is either the peer's id or a group id.
     */
    private Activity screen(Class<? extends Activity> type, String toid) {
        return host.start(new Intent(RuntimeEnvironment.getApplication(), type).putExtra("toid", toid));
    }

    /** Types the amount and the other field, presses the button and pays; the screen closes. */
    private void sendMoney(Activity send, int moneyId, String money, int otherId, String other, int buttonId) {
        host.type(send, moneyId, money);
        host.type(send, otherId, other);
        host.click(send, buttonId);
        // The password entered in the pay dialog is ann's, set in setUp. Callers that need a
        // refusal use pay themselves instead.
        pay("111111");
        // The send screen closes only after the payment succeeds, so this also waits for the
        // server to accept it.
        waitUntil("sent", send::isFinishing);
    }

    /** C9/C10: ann sends bob a bag he opens; bob sends one ann opens in her chat; the details show each. */
    @Test
    public void personalRedBagSentAndOpened() throws Exception {
        // The chat stays open so the bag's bubble can be clicked later, and it is saved in the
        // field so tearDown closes it.
        Activity chat = (this.chat = ChatTestSupport.openChat()).get();
        Activity send = screen(BeginPersonalRedBagMoneyActivity.class, peerId);
        sendMoney(send, R.id.edit_money_red_bag, "1.5", R.id.edit_notic_red_bag, "for bob", R.id.btn_send_personal_red_bag);
        assertEquals("红包发送成功", ShadowToast.getTextOfLatestToast());
        // bob's client gets the bag as a message whose content is the bag's id. That id is used
        // both to open the bag and to find its row in ann's chat.
        Map<String, Object> bag = receiveOne(peer);
        assertEquals(162.0, bag.get("msgtype"));
        Command opened = ok(peer.request(CommandWrapper.openRedBag((String) bag.get("content"))));
        // recvTime is read back from the same response because it depends on when the bag was
        // opened. Only the user and the money, 1.5 yuan as 150.0, are really pinned.
        assertEquals("[{userid=" + peerId + ", recvTime=" + ((Map<?, ?>) opened.getParam("list", List.class).get(0)).get("recvTime")
                + ", money=150.0}]", opened.getParam("list", List.class).toString());
        assertEquals(10000 - 150, ann.balance);
        assertEquals(10000 + 150, bob.balance);
        // After bob opens the bag, a further message of another type reaches his client.
        assertEquals(164.0, receiveOne(peer).get("msgtype"));
        host.click(inRow(chat, (String) bag.get("content"), R.id.iv_msg_item_send_redbag));
        List<String> detail = texts(host.open(RedBagDetailActivity.class).getWindow().getDecorView());
        assertTrue(detail.toString(), detail.containsAll(List.of("ann的红包", "1个红包 已经领完", "bob", "1.50元")));

        // Amounts sent in requests are in hundredths, so "200.0" is 2 yuan. It appears as "2.00"
        // in the detail screen and adds 200 to ann's balance.
        ok(peer.request(CommandWrapper.sendSimpleRedBag(appId, "t1", "200.0", "for ann", "222222")));
        String redId = (String) receiveOne(peer).get("content");
        // Clicking the received bubble in ann's chat is what opens the bag for her. The balance
        // check after it relies on that.
        host.click(inRow(chat, redId, R.id.iv_msg_item_receiver_redbag));
        List<String> mine = texts(host.open(RedBagPersonalDetailActivity.class).getWindow().getDecorView());
        assertTrue(mine.toString(), mine.containsAll(List.of("bob的红包", "for ann", "2.00")));
        assertEquals(10000 - 150 + 200, ann.balance);
        // Opening bob's bag sends his client a receipt naming his id and the bag's id.
        Map<String, Object> receipt = receiveOne(peer);
        assertEquals(164.0, receipt.get("msgtype"));
        assertEquals("{\"from\":\"" + peerId + "\",\"redId\":\"" + redId + "\"}", receipt.get("content"));
    }

    /** C9: an amount of 0 leaves send off; one above the balance or a wrong pay password is refused, and nothing moves. */
    @Test
    public void redBagRefused() throws Exception {
        Activity send = screen(BeginPersonalRedBagMoneyActivity.class, peerId);
        // With an amount of zero the send button is disabled, so no payment can start.
        host.type(send, R.id.edit_money_red_bag, "0");
        assertFalse(send.findViewById(R.id.btn_send_personal_red_bag).isEnabled());
        // 100.01 yuan is 10001 hundredths, one more than ann's 10000.
        host.type(send, R.id.edit_money_red_bag, "100.01");
        host.click(send, R.id.btn_send_personal_red_bag);
        pay("111111");
        waitUntil("refused", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        host.type(send, R.id.edit_money_red_bag, "1");
        Host.passes(1000);
        host.click(send, R.id.btn_send_personal_red_bag);
        // This is not ann's password, so the server refuses it after the amount has been
        // corrected.
        pay("123456");
        waitUntil("refused", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.isFinishing());
        assertEquals(10000, ann.balance);
        // Neither refusal delivered a message to bob.
        assertTrue(receive(peer).isEmpty());
    }

    /** C11: an amount of 0 leaves send off; ann transfers to bob in their chat; both see it, and ann's bubble opens the details. */
    @Test
    public void transfer() throws Exception {
        Activity chat = (this.chat = ChatTestSupport.openChat()).get();
        // Started without a toid extra, unlike the red bag screens.
        Activity send = host.start(new Intent(RuntimeEnvironment.getApplication(), BeginTrasMoneyActivity.class));
        host.type(send, R.id.edit_tras_money, "0");
        assertFalse(send.findViewById(R.id.btn_send_trans).isEnabled());
        sendMoney(send, R.id.edit_tras_money, "3.5", R.id.edit_trans_note, "rent", R.id.btn_send_trans);
        assertEquals("转账成功", ShadowToast.getTextOfLatestToast());
        assertEquals(10000 - 350, ann.balance);
        assertEquals(10000 + 350, bob.balance);
        Map<String, Object> got = receiveOne(peer);
        assertEquals(161.0, got.get("msgtype"));
        // The transfer's message content carries the amount in hundredths, 350 for 3.5 yuan,
        // together with the note.
        assertEquals("{\"money\":350,\"note\":\"rent\"}", got.get("content"));
        host.click(inRow(chat, (String) got.get("content"), R.id.rl_msg_item_receiver_trans_content));
        List<String> detail = texts(host.open(TransDetailActivity.class).getWindow().getDecorView());
        assertTrue(detail.toString(), detail.containsAll(List.of("bob已收款", "3.50", "已存入对方钱包中", "备注：rent")));
    }

    /** D5/D6: ann's lucky bag of 3 yuan in 2 shares; bob and carol claim once each, the details list them. */
    @Test
    public void groupRedBagClaimedByTwo() throws Exception {
        TestServer.Peer carol = newFriend("carol");
        // The group contains ann and carol, and the call is made through bob's client. gid is
        // stored so that tearDown can remove it.
        gid = GroupTestSupport.peerGroup(peer, "team", appId, server.server().store().byAccount("carol").id);
        // Clears carol's pending messages so that the later receiveOne reads the bag.
        receive(carol);
        Activity chat = (this.chat = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class).putExtra("group_id", gid)).setup()).get();
        Activity send = screen(BeginGroupRedBagMoneyActivity.class, gid);
        // 3 yuan split into 2 shares takes 300 off ann at once, before anyone claims a share.
        sendMoney(send, R.id.edit_money_red_bag, "3", R.id.edit_count_red_bag, "2", R.id.btn_send_group_red_bag);
        assertEquals(10000 - 300, ann.balance);
        String redId = (String) receiveOne(peer).get("content");
        assertEquals(redId, receiveOne(carol).get("content"));
        long before = bob.balance;
        // bob asks twice. Every request must succeed, and the two checks below hold the total paid
        // out to 300 with 2 messages in all.
        for (TestServer.Peer p : List.of(peer, carol, peer)) ok(p.request(CommandWrapper.openGroupRedBag(gid, redId)));
        Store.User c = server.server().store().byAccount("carol");
        // bob's gain plus carol's gain over her starting 10000 must equal the whole 300.
        assertEquals(300, bob.balance - before + c.balance - 10000);
        assertEquals(2, receive(peer).size() + receive(carol).size());
        host.click(inRow(chat, redId, R.id.iv_msg_item_send_redbag));
        Activity details = host.open(RedBagDetailActivity.class);
        ((RecyclerView) details.findViewById(R.id.rv_red_bag_list)).scrollToPosition(2);
        Host.passes(100);
        List<String> detail = texts(details.getWindow().getDecorView());
        assertTrue(detail.toString(), detail.containsAll(List.of("2个红包 已经领完", "carol")));
        carol.close();
    }
}
