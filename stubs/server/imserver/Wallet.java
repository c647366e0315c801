/*
 * The wallet actions of the stand-in IM server: each user's balance (cents), pay password and
 * order book, cash withdrawal requests, transfers and red bags to a user or a group. Money moves
 * only after the pay password and the balance are checked; transfers and bags are told to both
 * sides as the messages 161-165 (PROTOCOL.md). Registered in ImServer's action map.
 */
package imserver;

import static imserver.ImServer.fail;
import static imserver.ImServer.ok;
import static imserver.ImServer.str;
import static imserver.ImServer.intv;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

class Wallet {

    /** The least a withdrawal may take, in cents, and the platform it is paid to. */
    static final long CASH_MIN = 1000;
    static final String CASH_TITLE = "支付宝";
    /** Order types as bean/OrderType numbers them. */
    static final int GET_CASH = 1, TRANS = 2, SEND_BAG = 3, RECV_BAG = 4;

    private final ImServer server;
    private final Store store;
    private final Random random = new Random();

    Wallet(ImServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register(Map<String, ImServer.Action> actions) {
        actions.put("walletGet", this::get);
        actions.put("walletSetPayPassword", this::setPayPassword);
        actions.put("walletUpdatePayPassword", this::updatePayPassword);
        actions.put("orderBookList", this::orderBookList);
        actions.put("walletCashInfo", this::cashInfo);
        actions.put("walletCashWithdrawal", this::cashWithdrawal);
        actions.put("walletTransfer", (c, p) -> payUser(c, p, 161));
        actions.put("bagSend", (c, p) -> payUser(c, p, 162));
        actions.put("bagRecv", this::bagRecv);
        actions.put("bagSendGroup", this::bagSendGroup);
        actions.put("bagRecvGroup", this::bagRecvGroup);
    }

    private Map<String, Object> get(ImServer.Conn c, Map<String, Object> p) {
        Store.User u = store.user(c.uid);
        Map<String, Object> r = ok();
        r.put("balance", u.balance);
        r.put("hasPayPassword", !u.payPassword.isEmpty());
        return r;
    }

    private Map<String, Object> setPayPassword(ImServer.Conn c, Map<String, Object> p) {
        Store.User u = store.user(c.uid);
        String pwd = str(p, "payPassword");
        if (pwd == null || pwd.isEmpty()) return fail("支付密码不能为空");
        if (!u.payPassword.isEmpty()) return fail("支付密码已设置");
        u.payPassword = pwd;
        store.save();
        return ok();
    }

    private Map<String, Object> updatePayPassword(ImServer.Conn c, Map<String, Object> p) {
        Store.User u = store.user(c.uid);
        String pwd = str(p, "payPassword");
        if (!u.payPassword.equals(str(p, "oldPayPassword"))) return fail("原支付密码错误");
        if (pwd == null || pwd.isEmpty()) return fail("支付密码不能为空");
        u.payPassword = pwd;
        store.save();
        return ok();
    }

    /** A page (offset, limit) of the user's orders, newest first, with wallet{balance}. */
    private Map<String, Object> orderBookList(ImServer.Conn c, Map<String, Object> p) {
        Store.User u = store.user(c.uid);
        Map<String, Object> wallet = new LinkedHashMap<>();
        wallet.put("balance", u.balance);
        Map<String, Object> r = ok();
        r.put("wallet", wallet);
        r.put("list", ImServer.page(u.orders, p));
        return r;
    }

    private Map<String, Object> cashInfo(ImServer.Conn c, Map<String, Object> p) {
        Map<String, Object> r = ok();
        r.put("minMoney", String.valueOf(CASH_MIN));
        r.put("title", CASH_TITLE);
        return r;
    }

    /** Takes the money off the balance at once; the order waits (status 0) for the payout. */
    private Map<String, Object> cashWithdrawal(ImServer.Conn c, Map<String, Object> p) {
        Store.User u = store.user(c.uid);
        long money = cents(p);
        if (money < CASH_MIN) return fail("最小提现额度为 " + CASH_MIN / 100d);
        String refused = refused(u, p, money);
        if (refused != null) return fail(refused);
        store.addOrder(u, GET_CASH, u.id, str(p, "account"), -money, str(p, "title") + " " + str(p, "account")).status = 0;
        store.save();
        return ok();
    }

    /** walletTransfer (161: the money moves at once) or bagSend (162: a bag the receiver claims). */
    private Map<String, Object> payUser(ImServer.Conn c, Map<String, Object> p, int type) {
        Store.User u = store.user(c.uid), to = store.user(str(p, "toid"));
        long money = cents(p);
        String refused = to == null ? "用户不存在" : refused(u, p, money);
        if (refused != null) return fail(refused);
        String note = str(p, "note");
        if (type == 162) {
            Store.Bag bag = newBag(u, to.id, 1, money, 1, note);
            bag.shares.add(money);
            tell(u, to.id, type, bag.id);
            return ok();
        }
        store.addOrder(u, TRANS, u.id, to.id, -money, note);
        store.addOrder(to, TRANS, u.id, to.id, money, note);
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("money", money);
        content.put("note", note);
        tell(u, to.id, type, content);
        return ok();
    }

    /**
     * The bag's details; the receiver of a personal bag claims it on the first opening (164 to
     * both). A group bag is only shown here: its members claim it with bagRecvGroup.
     */
    private Map<String, Object> bagRecv(ImServer.Conn c, Map<String, Object> p) {
        Store.Bag bag = store.bag(str(p, "redId"));
        if (bag == null) return fail("红包不存在");
        Store.User u = store.user(c.uid);
        if (!bag.group && u.id.equals(bag.toid) && claim(bag, u)) tell(u, bag.fromid, 164, receipt(bag));
        return details(bag);
    }

    /** redType 1: money is each share (the bag holds money × count); 2: money is split at random. */
    private Map<String, Object> bagSendGroup(ImServer.Conn c, Map<String, Object> p) {
        Store.User u = store.user(c.uid);
        Store.Group g = store.group(str(p, "toid"));
        if (g == null || !g.members.containsKey(u.id)) return fail("你不在该群中");
        int count = intv(p, "count");
        int redType = intv(p, "redType");
        long money = cents(p);
        if (count < 1) return fail("红包个数不正确");
        long total = redType == 2 ? money : money * count;
        if (total < count) return fail("单个红包金额不可低于0.01元");
        String refused = refused(u, p, total);
        if (refused != null) return fail(refused);
        Store.Bag bag = newBag(u, g.id, redType, total, count, str(p, "note"));
        bag.group = true;
        long left = total;
        for (int i = count; i > 1; i--) {
            long share = redType == 2 ? 1 + (long) (random.nextDouble() * (2 * left / i - 1)) : money;
            bag.shares.add(share);
            left -= share;
        }
        bag.shares.add(left);
        server.tellGroup(g, u.id, 163, bag.id, g.members.keySet());
        return ok();
    }

    /** A member claims one share, once; 165 to the member and the bag's sender. */
    private Map<String, Object> bagRecvGroup(ImServer.Conn c, Map<String, Object> p) {
        Store.Bag bag = store.bag(str(p, "redId"));
        Store.Group g = store.group(str(p, "gid"));
        if (bag == null || !bag.group || g == null || !g.id.equals(bag.toid)) return fail("红包不存在");
        Store.User u = store.user(c.uid);
        if (!g.members.containsKey(u.id)) return fail("你不在该群中");
        if (claim(bag, u)) {
            Set<String> to = new LinkedHashSet<>();
            to.add(u.id);
            to.add(bag.fromid);
            server.tellGroup(g, u.id, 165, receipt(bag), to);
        }
        return details(bag);
    }

    // ---------------------------------------------------------------- helpers

    /** Why the user may not pay the money, or null when the user may. */
    private static String refused(Store.User u, Map<String, Object> p, long money) {
        if (money <= 0) return "金额不正确";
        if (u.payPassword.isEmpty()) return "请先设置支付密码";
        if (!u.payPassword.equals(str(p, "payPassword"))) return "支付密码错误";
        if (u.balance < money) return "余额不足";
        return null;
    }

    /** The money param in cents ("1234.0"), or -1 when it is no number. */
    private static long cents(Map<String, Object> p) {
        try {
            return Math.round(Double.parseDouble(str(p, "money")));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** A bag of the sender's, its whole money taken off the sender's balance. */
    private Store.Bag newBag(Store.User from, String toid, int redType, long money, int count, String note) {
        Store.Bag bag = store.newBag();
        bag.fromid = from.id;
        bag.toid = toid;
        bag.redType = redType;
        bag.money = money;
        bag.count = count;
        bag.remark = note;
        store.addOrder(from, SEND_BAG, from.id, toid, -money, note);
        return bag;
    }

    /** Gives the user the next share, if the user has none yet and one is left; says whether it did. */
    private boolean claim(Store.Bag bag, Store.User u) {
        if (bag.shares.isEmpty()) return false;
        for (Store.Claim claim : bag.claims) if (claim.userid.equals(u.id)) return false;
        Store.Claim claim = new Store.Claim();
        claim.userid = u.id;
        claim.recvTime = System.currentTimeMillis();
        claim.money = bag.shares.remove(0);
        bag.claims.add(claim);
        store.addOrder(u, RECV_BAG, bag.fromid, u.id, claim.money, bag.remark);
        store.save();
        return true;
    }

    private static Map<String, Object> receipt(Store.Bag bag) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("from", bag.fromid);
        content.put("redId", bag.id);
        return content;
    }

    /** redSend{fromid, money, remark, redType, count} and the claims as list. */
    private static Map<String, Object> details(Store.Bag bag) {
        Map<String, Object> send = new LinkedHashMap<>();
        send.put("fromid", bag.fromid);
        send.put("money", bag.money);
        send.put("remark", bag.remark);
        send.put("redType", bag.redType);
        send.put("count", bag.count);
        Map<String, Object> r = ok();
        r.put("redSend", send);
        r.put("list", new ArrayList<>(bag.claims));
        return r;
    }

    /** A personal message of the type from the user to another, kept for both sides (each under its own id). */
    private void tell(Store.User from, String to, int type, Object content) {
        Store.Msg m = server.newMsg(from, "pay-" + UUID.randomUUID(), type, content, to);
        Set<String> users = new LinkedHashSet<>(List.of(to, from.id));
        users.forEach(uid -> store.addPending(uid, uid, m));
        store.save();
        users.forEach(server::push);
    }
}
