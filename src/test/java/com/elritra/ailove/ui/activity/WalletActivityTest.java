/*
 * Tests ann's wallet screens against the server's wallet: the order list and its paging, setting
 * and changing the pay password, and withdrawing cash. setUp links ann with the peer client, which
 * sends transfers so orders exist. Pay passwords and balances are read or seeded directly on ann's
 * server record. drag simulates the pull-up gesture that loads the next page of orders.
 */
package com.elritra.ailove.ui.activity;

import static com.elritra.ailove.ChatTestSupport.appId;
import static com.elritra.ailove.ChatTestSupport.pay;
import static com.elritra.ailove.ChatTestSupport.peer;
import static com.elritra.ailove.ChatTestSupport.texts;
import static com.elritra.ailove.ChatTestSupport.waitUntil;
import static com.elritra.ailove.GroupTestSupport.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elritra.ailove.ChatTestSupport;
import com.elritra.ailove.Host;
import com.elritra.ailove.TestServer;
import com.elritra.ailove.moe.network.utils.CommandWrapper;
import com.moe.pddaren.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import imserver.Store;

/** The wallet of the app's account (ann): balance, orders, pay password and cash, against the server's wallet. */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    @Rule
    public TestServer server = new TestServer();
    @Rule
    public Host host = new Host();

    private Store.User me;

    @Before
    public void setUp() throws Exception {
        ChatTestSupport.meetPeer(server);
        // ann's server record, whose payPassword, balance and orders the tests set or check.
        me = server.server().store().user(appId);
    }

    @After
    public void tearDown() {
        ChatTestSupport.closeChat(null);
    }

    private Activity openWallet() {
        return host.start(new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class));
    }

    /** F1: the balance and the newest 20 orders; pulling up past the last row loads the 21st. */
    @Test
    public void showsBalanceAndOrdersByPages() {
        me.payPassword = "111111";
        // bob needs his own pay password before his client can send the transfers.
        ok(peer.request(CommandWrapper.setPayPassword("222222")));
        // Amounts here are in hundredths, so transfer i adds i hundredths. The 21 transfers add
        // 231 in total, which is 2.31 yuan.
        for (int i = 1; i <= 21; i++) ok(peer.request(CommandWrapper.requestTrasnMoney(appId, "t" + i, i + ".0", "n" + i, "222222")));
        Activity wallet = openWallet();
        RecyclerView list = wallet.findViewById(R.id.rv_list_order_list);
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 20);
        // 100 yuan plus the 2.31 from the transfers.
        assertEquals("102.31", ((TextView) wallet.findViewById(R.id.tv_total_money)).getText().toString());
        // Row 0 is the newest order, the 21st transfer of 0.21 with note n21.
        List<String> newest = texts(list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(newest.toString(), newest.containsAll(Arrays.asList("+0.21", "转账", "n21")));
        list.scrollToPosition(19);
        // The pull only loads more once the last row of the first page is shown.
        waitUntil("scrolled", () -> list.findViewHolderForAdapterPosition(19) != null);
        Host.passes(1000); // the refresh header slides back
        // A pull from y 400 up to 50 on the refresh frame. This is the gesture that requests the
        // next page.
        drag(wallet.findViewById(R.id.rf_frame_order_list), 400, 50);
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 21);
    }

    /** F2: the wallet of an account without a pay password asks for one twice and the server keeps it. */
    @Test
    public void setsThePayPasswordTheFirstTime() {
        // ann's pay password is left unset in this test, which is why the wallet asks for one.
        ok(peer.request(CommandWrapper.setPayPassword("222222")));
        ok(peer.request(CommandWrapper.requestTrasnMoney(appId, "t1", "1.0", "n1", "222222")));
        Activity wallet = openWallet();
        RecyclerView list = wallet.findViewById(R.id.rv_list_order_list);
        waitUntil("orders", () -> list.getAdapter().getItemCount() == 1);
        // The wallet only started the pay password screen, so the test takes that intent and
        // starts the screen itself.
        Intent request = host.started(FirstTimePayPasswordActivity.class);
        Activity set = host.start(request);
        host.type(set, R.id.passwordEdt, "123456");
        // A second entry that differs from the first is rejected with a toast.
        host.type(set, R.id.passwordEdt, "654321");
        assertEquals("两次输入不通，请重新输入", ShadowToast.getTextOfLatestToast());
        // This starts again from a first entry, and the prompt then asks for the repeat.
        host.type(set, R.id.passwordEdt, "123456");
        assertEquals("请再次输入支付密码", ((TextView) set.findViewById(R.id.tv_note_set_pw)).getText().toString());
        host.type(set, R.id.passwordEdt, "123456");
        waitUntil("set", set::isFinishing);
        assertEquals("123456", me.payPassword);
        // The result tells the caller which screen asked for the password, through the tartgetType
        // extra.
        assertEquals(FirstTimePayPasswordActivity.TARGET_TYPE_WALLET, shadowOf(set).getResultIntent().getIntExtra("tartgetType", 0));
        // Hands the result back to the wallet by hand, as the screen would on return.
        shadowOf(wallet).receiveResult(request, Activity.RESULT_OK, shadowOf(set).getResultIntent());
        assertFalse(wallet.isFinishing());
        Host.passes(1000); // the first page again, not added to the list
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** F3: 修改密码 with a wrong old password is refused; with the right one the server keeps the new. */
    @Test
    public void changesThePayPassword() {
        me.payPassword = "111111";
        Activity wallet = openWallet();
        // The title's more icon opens a popup, and 修改密码 is picked from the latest popup window.
        host.click(wallet, R.id.iv_title_wallet_more);
        ChatTestSupport.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "修改密码", false);
        Activity reset = host.open(ResetPayPwActivity.class);
        host.type(reset, R.id.edit_old_pw, "999999");
        host.type(reset, R.id.edit_new_pw, "222222");
        host.click(reset, R.id.btn_ok_reset_pw);
        waitUntil("refused", () -> "原支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused attempt leaves the stored password unchanged.
        assertEquals("111111", me.payPassword);
        host.type(reset, R.id.edit_old_pw, "111111");
        Host.passes(1000);
        host.click(reset, R.id.btn_ok_reset_pw);
        waitUntil("changed", reset::isFinishing);
        assertEquals("222222", me.payPassword);
    }

    /** F4: from the wallet card, a withdrawal under the server's minimum is refused, one above it taken off the balance. */
    @Test
    public void requestsCash() {
        me.payPassword = "111111";
        Activity wallet = openWallet();
        host.click(wallet, R.id.ll_wallet_card_root);
        Activity cash = host.open(RequestCashActivity.class);
        // The platform field is filled once the cash info arrives, so typing waits for it.
        waitUntil("cash info", () -> "支付宝".equals(((TextView) cash.findViewById(R.id.edit_platform_name)).getText().toString()));
        host.type(cash, R.id.edit_platform_account, "ann@pay");
        host.type(cash, R.id.edit_money_get_cash, "9.99");
        host.click(cash, R.id.btn_send_get_cash);
        pay("111111");
        // Checked right after paying, with no wait. 9.99 is below the 10.0 minimum named in the
        // toast.
        assertEquals("最小提现额度为 10.0", ShadowToast.getTextOfLatestToast());
        host.type(cash, R.id.edit_money_get_cash, "25");
        Host.passes(1000);
        host.click(cash, R.id.btn_send_get_cash);
        pay("111111");
        waitUntil("submitted", cash::isFinishing);
        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
        // 25 yuan is 2500 hundredths. The new order, first in the list, records -2500 with status
        // 0.
        assertEquals(10000 - 2500, me.balance);
        assertEquals(-2500, me.orders.get(0).money);
        assertEquals(0, me.orders.get(0).status);
    }

    /** F7: the waiting page, which nothing in the app opens, starts by itself. */
    @Test
    public void waitingPageOpensByItself() {
        Activity waiting = host.start(new Intent(RuntimeEnvironment.getApplication(), WaitingGetCashActivity.class));
        assertEquals("提现", ((TextView) waiting.findViewById(R.id.tv_txt_title)).getText().toString());
    }

    /** A finger pulling the view from y0 to y1. */
    private static void drag(View view, float y0, float y1) {
        // Every event uses the same down time t, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        // Ten moves, 10 ms apart, each covering a tenth of the distance. From 400 to 50, each step
        // moves up 35 pixels.
        for (int i = 1; i <= 10; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y1, 0));
        // Lets the list react to the released gesture before the caller checks it.
        Host.passes(300);
    }
}
