/*
 * State of the stand-in IM server: users with their friends, friend requests and wallets, groups,
 * red bags, messages waiting for delivery, phone codes and the extra home tab. Kept in
 * memory; when the server has a data folder it is loaded from and saved to <folder>/state.json
 * (Gson) after every change. Callers hold the Store's lock (synchronized on it) around a whole
 * request. The friend circle's posts, with their likes and comments, are kept here too.
 */
package imserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    /** A user. username is the login name chosen at register (empty for openid users). */
    public static class User {
        public String id;
        public String username = "";
        public String nickname = "";
        public String pwd = "";
        public String phone = "";
        public String openid = "";
        public String headimg = "";
        public String feedimg = "";
        public String sign = "";
        public int sex;
        public int mute;
        /** Friends of this user: friend id -> remark name ("" when none). */
        public Map<String, String> friends = new LinkedHashMap<>();
        /** Friend requests waiting for this user's answer: requester id -> request text. */
        public Map<String, String> requests = new LinkedHashMap<>();
        /** Favourite stickers of this user. */
        public List<Exp> exps = new ArrayList<>();
        /** Wallet: balance in cents, pay password ("" while none is set), orders newest first. */
        public long balance;
        public String payPassword = "";
        public List<Order> orders = new ArrayList<>();
    }

    /** A line of a user's order book as WalletActivity reads it; money in cents, less than 0 when paid out. */
    public static class Order {
        public String orderId;
        public String fromId;
        public String toId;
        public int orderType;
        public long money;
        public int status;
        public String remark;
        public long orderTime;
        public String ext1;
    }

    /** A red bag: to a user or a group (toid), money in cents, shares still to claim, and its claims. */
    public static class Bag {
        public String id;
        public String fromid;
        public String toid;
        public boolean group;
        public int redType;
        public long money;
        public int count;
        public String remark;
        public List<Long> shares = new ArrayList<>();
        public List<Claim> claims = new ArrayList<>();
    }

    /** One claim of a red bag. */
    public static class Claim {
        public String userid;
        public long recvTime;
        public long money;
    }

    /** A favourite sticker: its number and the stored image path. */
    public static class Exp {
        public int id;
        public String p;
    }

    /** A group; members: user id -> grade (0 member, 1 owner, 2 admin). Flags are 1 = on. */
    public static class Group {
        public String id;
        public String name = "";
        public String announcement = "";
        public int banned;
        public int bannedAddFriend;
        /** 1 when the announcement is pinned in the chat. */
        public int top;
        public Map<String, Integer> members = new LinkedHashMap<>();
        /** Per member: notifications muted (1), nickname in the group, not allowed to speak. */
        public Map<String, Integer> mutes = new LinkedHashMap<>();
        public Map<String, String> remarknames = new LinkedHashMap<>();
        public List<String> bannedMembers = new ArrayList<>();
    }

    /** The extra home tab: its name and pages; no pages means no tab. */
    public static class ExtraTab {
        public String name = "";
        public List<Page> list = new ArrayList<>();
    }

    public static class Page {
        public String title;
        public String url;
    }

    /** A message as the client's ModelParser reads it from a sync reply. */
    public static class Msg {
        public String msgid;
        public String content;
        public int msgtype;
        public String fromid;
        public String toid;
        public long created_at;
        /** JSON text {"name":..,"head":..} of the sender, a string and not an object. */
        public String mext;
    }

    /** A message waiting for one receiver, under its sync room key, with a server sequence. */
    public static class Pending {
        public String room;
        public long seq;
        public Msg msg;
    }

    /** A phone code made by getCode, checked once by checkCode. */
    public static class Code {
        public String phone;
        public String code;
    }

    /** A friend-circle post: imgs is the comma list of stored paths, created_at in milliseconds. */
    public static class Feed {
        public int id;
        public String userid;
        public String body;
        public String imgs;
        public long created_at;

        Feed(int id, String userid, String body, String imgs) {
            this.id = id;
            this.userid = userid;
            this.body = body;
            this.imgs = imgs;
            created_at = System.currentTimeMillis();
        }
    }

    /** A like (body null) or a comment on a post, as feedlist hands them out. */
    public static class FeedNote {
        public int id;
        public int feedid;
        public String userid;
        public String body;
    }

    private static class State {
        long nextUserId = 100001;
        long nextSeq = 1;
        long nextGroupId = 200001;
        int nextExpId = 1;
        int nextFeedId = 1;
        int nextNoteId = 1;
        long nextOrderId = 1;
        long nextBagId = 1;
        Map<String, Bag> bags = new LinkedHashMap<>();
        Map<String, User> users = new LinkedHashMap<>();
        Map<String, Group> groups = new LinkedHashMap<>();
        ExtraTab extraTab = new ExtraTab();
        Map<String, List<Pending>> pending = new LinkedHashMap<>();
        Map<String, Code> codes = new LinkedHashMap<>();
        List<Feed> feeds = new ArrayList<>();
        List<FeedNote> feedlikes = new ArrayList<>();
        List<FeedNote> comments = new ArrayList<>();
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private final File file;
    private State state = new State();
    /** The balance a new user's wallet starts with, in cents. */
    private long startBalance;

    /** file null keeps the state in memory only. */
    public Store(File file) throws IOException {
        this.file = file;
        if (file != null && file.isFile()) {
            State loaded = GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), State.class);
            if (loaded != null) state = loaded;
        }
    }

    public synchronized void save() {
        if (file == null) return;
        try {
            File tmp = new File(file.getPath() + ".tmp");
            Files.write(tmp.toPath(), GSON.toJson(state).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            System.err.println("[imserver] cannot save state: " + e);
        }
    }

    // ---- users ----

    public synchronized User newUser() {
        User u = new User();
        u.id = String.valueOf(state.nextUserId++);
        u.balance = startBalance;
        state.users.put(u.id, u);
        return u;
    }

    public synchronized User user(String id) {
        return id == null ? null : state.users.get(id);
    }

    /** By user id, else by login name. */
    public synchronized User byAccount(String account) {
        if (account == null || account.isEmpty()) return null;
        User u = state.users.get(account);
        if (u != null) return u;
        for (User x : state.users.values()) if (account.equals(x.username)) return x;
        return null;
    }

    public synchronized User byPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (User x : state.users.values()) if (phone.equals(x.phone)) return x;
        return null;
    }

    public synchronized User byOpenid(String openid) {
        if (openid == null || openid.isEmpty()) return null;
        for (User x : state.users.values()) if (openid.equals(x.openid)) return x;
        return null;
    }

    /** Makes a and b friends of each other (no remark names). */
    public synchronized void befriend(String a, String b) {
        user(a).friends.putIfAbsent(b, "");
        user(b).friends.putIfAbsent(a, "");
    }

    public synchronized Exp addExp(String uid, String path) {
        Exp e = new Exp();
        e.id = state.nextExpId++;
        e.p = path;
        user(uid).exps.add(e);
        return e;
    }

    /** Drops the user's sticker with the id; false when there is none. */
    public synchronized boolean removeExp(String uid, int id) {
        return user(uid).exps.removeIf(e -> e.id == id);
    }

    // ---- wallets ----

    public synchronized void setStartBalance(long cents) {
        startBalance = cents;
    }

    /** Adds an order of the type to the user's book (done, status 1) and moves the balance by money. */
    public synchronized Order addOrder(User u, int type, String from, String to, long money, String remark) {
        Order o = new Order();
        o.orderId = String.valueOf(state.nextOrderId++);
        o.fromId = from;
        o.toId = to;
        o.orderType = type;
        o.money = money;
        o.status = 1;
        o.remark = remark;
        o.orderTime = System.currentTimeMillis();
        u.balance += money;
        u.orders.add(0, o);
        return o;
    }

    public synchronized Bag newBag() {
        Bag b = new Bag();
        b.id = String.valueOf(state.nextBagId++);
        state.bags.put(b.id, b);
        return b;
    }

    public synchronized Bag bag(String id) {
        return id == null ? null : state.bags.get(id);
    }

    // ---- groups ----

    /** A new group with its owner as the only member. */
    public synchronized Group newGroup(String name, String owner) {
        Group g = new Group();
        g.id = String.valueOf(state.nextGroupId++);
        g.name = name;
        g.members.put(owner, 1);
        state.groups.put(g.id, g);
        return g;
    }

    public synchronized Group group(String id) {
        return id == null ? null : state.groups.get(id);
    }

    public synchronized void deleteGroup(String id) {
        state.groups.remove(id);
    }

    public synchronized List<Group> groupsOf(String uid) {
        List<Group> list = new ArrayList<>();
        for (Group g : state.groups.values()) if (g.members.containsKey(uid)) list.add(g);
        return list;
    }

    public synchronized ExtraTab extraTab() {
        return state.extraTab;
    }

    // ---- messages waiting for delivery ----

    public synchronized void addPending(String uid, String room, Msg msg) {
        Pending p = new Pending();
        p.room = room;
        p.seq = state.nextSeq++;
        p.msg = msg;
        state.pending.computeIfAbsent(uid, k -> new ArrayList<>()).add(p);
    }

    public synchronized List<Pending> pending(String uid) {
        List<Pending> list = state.pending.get(uid);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Drops the messages of uid in room up to and including seq. */
    public synchronized void ack(String uid, String room, long seq) {
        List<Pending> list = state.pending.get(uid);
        if (list == null) return;
        for (Iterator<Pending> it = list.iterator(); it.hasNext(); ) {
            Pending p = it.next();
            if (p.room.equals(room) && p.seq <= seq) it.remove();
        }
        if (list.isEmpty()) state.pending.remove(uid);
    }

    // ---- phone codes ----

    public synchronized void putCode(String msgid, String phone, String code) {
        Code c = new Code();
        c.phone = phone;
        c.code = code;
        state.codes.put(msgid, c);
    }

    public synchronized Code code(String msgid) {
        return msgid == null ? null : state.codes.get(msgid);
    }

    public synchronized void removeCode(String msgid) {
        state.codes.remove(msgid);
    }

    /** The code last made for this phone that is not yet checked, or null. */
    public synchronized String codeForPhone(String phone) {
        String found = null;
        for (Code c : state.codes.values()) if (c.phone.equals(phone)) found = c.code;
        return found;
    }

    // ---- friend circle ----

    public synchronized Feed addFeed(String uid, String body, String imgs) {
        Feed f = new Feed(state.nextFeedId++, uid, body, imgs);
        state.feeds.add(f);
        return f;
    }

    public synchronized Feed feed(int id) {
        for (Feed f : state.feeds) if (f.id == id) return f;
        return null;
    }

    /** The posts, oldest first. */
    public synchronized List<Feed> feeds() {
        return new ArrayList<>(state.feeds);
    }

    /** Drops the post with its likes and comments. */
    public synchronized void removeFeed(Feed f) {
        state.feeds.remove(f);
        state.feedlikes.removeIf(n -> n.feedid == f.id);
        state.comments.removeIf(n -> n.feedid == f.id);
    }

    /** A like of the post by the user (body null), or a comment with the body. */
    public synchronized FeedNote addNote(int feedid, String uid, String body) {
        FeedNote n = new FeedNote();
        n.id = state.nextNoteId++;
        n.feedid = feedid;
        n.userid = uid;
        n.body = body;
        (body == null ? state.feedlikes : state.comments).add(n);
        return n;
    }

    /** The likes, or (comments true) the comments, of the post. */
    public synchronized List<FeedNote> notes(int feedid, boolean comments) {
        List<FeedNote> list = new ArrayList<>();
        for (FeedNote n : comments ? state.comments : state.feedlikes) if (n.feedid == feedid) list.add(n);
        return list;
    }

    /** Drops the user's likes of the post; false when there was none. */
    public synchronized boolean removeLike(int feedid, String uid) {
        return state.feedlikes.removeIf(n -> n.feedid == feedid && n.userid.equals(uid));
    }
}
