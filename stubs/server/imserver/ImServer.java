/*
 * Stand-in for the app's IM server, which cannot be had. Written from the client's code only
 * (see shared/PROTOCOL.md): it speaks the client's TCP protocol on port 5003 and serves the HTTP
 * API on 5010, the stored files on 5011 and the log upload on 39001 (HttpApi).
 *
 * TCP frames are CRLF-terminated lines of hex text of the UTF-8 JSON of a Command
 * {id, method, thread, params, action}. A request {action, params{..., packID}} is answered with
 * {action:"res", params{action:<request action>, packID:<echoed>, result, msg?, ...}}; the client
 * matches the reply on params.packID and dispatches it as "res-<action>". Actions are looked up in
 * a map from action name to a method (see the constructor): add an action there.
 *
 * Start: java -cp <cp> imserver.ImServer [dataFolder [startBalanceCents]]; in a test:
 * ImServer.start(folderOrNull[, startBalanceCents]) and stop(). A new user's wallet starts with
 * startBalanceCents (0 when not given). With a folder the state is kept in <folder>/state.json
 * and files under <folder>/files.
 */
package imserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;

public class ImServer {

    public static final int TCP_PORT = 5003;
    /** Auth reply codes: 100 is the one the client takes as success. */
    public static final int CODE_OK = 100, CODE_BAD_PASSWORD = 101, CODE_NO_USER = 102, CODE_KICKED = 103;
    /** Messages handed out by one sync; the rest follow after fin with another psh. */
    static final int SYNC_BATCH = 200;
    /** Posts in one feedlist page: the client takes a page of this many as "more may follow". */
    static final int FEED_PAGE = 10;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One TCP action: gets the connection and the request params, returns the reply params. */
    interface Action {
        Map<String, Object> run(Conn c, Map<String, Object> p) throws Exception;
    }

    final Store store;
    final File filesDir;
    public final File logsDir;
    /** The temporary folder used when no data folder was given; removed by stop(). */
    private final File tempBase;
    private final Map<String, Action> actions = new HashMap<>();
    /** Logged-in users: user id -> the connection that logged in last. */
    private final Map<String, Conn> online = new ConcurrentHashMap<>();
    private EventLoopGroup boss, workers;
    private Channel serverChannel;
    private HttpApi http;

    ImServer(File dataDir) throws IOException {
        tempBase = dataDir != null ? null : Files.createTempDirectory("imserver").toFile();
        File base = dataDir != null ? dataDir : tempBase;
        base.mkdirs();
        store = new Store(dataDir != null ? new File(dataDir, "state.json") : null);
        filesDir = new File(base, "files").getCanonicalFile();
        logsDir = new File(base, "logs").getCanonicalFile();
        filesDir.mkdirs();
        logsDir.mkdirs();

        actions.put("auth", this::auth);
        actions.put("ping", this::ping);
        actions.put("userInfo", this::userInfo);
        actions.put("userProfile", this::userProfile);
        actions.put("userUpdateProfile", this::userUpdateProfile);
        actions.put("userUpdatePasswordProfile", this::userUpdatePasswordProfile);
        actions.put("sync", this::sync);
        actions.put("fin", this::fin);
        actions.put("msg", this::msg);
        actions.put("friendListV2", this::friendListV2);
        actions.put("friendAdd", this::friendAdd);
        actions.put("friendAllowAdd", this::friendAllowAdd);
        actions.put("friendDelete", this::friendDelete);
        actions.put("friendUpdate", this::friendUpdate);
        actions.put("groupProfileV2", this::groupProfileV2);
        actions.put("groupGetGroupsV2", this::groupGetGroupsV2);
        actions.put("expList", this::expList);
        actions.put("addExp", this::addExp);
        actions.put("removeExp", this::removeExp);
        actions.put("gmsg", this::gmsg);
        actions.put("groupCreate", this::groupCreate);
        actions.put("groupMembersProfileV2", this::groupMembersProfileV2);
        actions.put("groupUpdateProfile", this::groupUpdateProfile);
        actions.put("groupAddMember", this::groupAddMember);
        actions.put("groupQRCodeAdd", this::groupQRCodeAdd);
        actions.put("groupRemoveMember", this::groupRemoveMember);
        actions.put("groupQuit", this::groupQuit);
        actions.put("groupDelete", this::groupDelete);
        actions.put("groupMemberGrade", this::groupMemberGrade);
        actions.put("groupMemberBanned", this::groupMemberBanned);
        actions.put("groupMemberMute", this::groupMemberMute);
        actions.put("groupMemberRemarkname", this::groupMemberRemarkname);
        actions.put("feedlist", this::feedlist);
        actions.put("feedCreate", this::feedCreate);
        actions.put("feedDelete", this::feedDelete);
        actions.put("feedlikeCreate", this::feedlikeCreate);
        actions.put("feedlikeDelete", this::feedlikeDelete);
        actions.put("commentCreate", this::commentCreate);
        new Wallet(this).register(actions);
    }

    public static void main(String[] args) throws Exception {
        ImServer server = start(args.length > 0 ? new File(args[0]) : null, args.length > 1 ? Long.parseLong(args[1]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("[imserver] TCP " + TCP_PORT + ", HTTP " + HttpApi.API_PORT + " (api), "
                + HttpApi.FILE_PORT + " (files), " + HttpApi.LOG_PORT + " (logs); files in " + server.filesDir);
    }

    /** Starts the server on its fixed ports; dataDir null keeps the state in memory only. */
    public static ImServer start(File dataDir) throws Exception {
        return start(dataDir, 0);
    }

    /** As start(dataDir), each new user's wallet holding startBalance cents. */
    public static ImServer start(File dataDir, long startBalance) throws Exception {
        ImServer server = new ImServer(dataDir);
        server.store.setStartBalance(startBalance);
        try {
            server.boss = new NioEventLoopGroup(1);
            server.workers = new NioEventLoopGroup();
            server.serverChannel = new ServerBootstrap().group(server.boss, server.workers)
                    .channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            ch.pipeline().addLast(new DelimiterBasedFrameDecoder(20_480_000,
                                    Unpooled.copiedBuffer("\r\n".getBytes(StandardCharsets.US_ASCII))));
                            ch.pipeline().addLast(new StringDecoder(StandardCharsets.UTF_8));
                            ch.pipeline().addLast(server.new Conn());
                        }
                    })
                    .bind(TCP_PORT).sync().channel();
            server.http = new HttpApi(server);
            server.http.start();
        } catch (Exception e) {
            server.stop(); // a port in use: release what was started
            throw e;
        }
        return server;
    }

    public synchronized void stop() {
        if (http != null) http.stop();
        http = null;
        if (serverChannel != null) serverChannel.close().syncUninterruptibly();
        serverChannel = null;
        if (workers != null) workers.shutdownGracefully(0, 2, TimeUnit.SECONDS).syncUninterruptibly();
        if (boss != null) boss.shutdownGracefully(0, 2, TimeUnit.SECONDS).syncUninterruptibly();
        workers = boss = null;
        store.save();
        if (tempBase != null) delete(tempBase);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    /** The server's state, for seeding what no action makes yet. */
    public Store store() {
        return store;
    }

    /** The code getCode made for this phone, if one is still waiting (there is no SMS here). */
    public String codeFor(String phone) {
        return http.codeFor(phone);
    }

    // ---------------------------------------------------------------- connection and framing

    /** One client connection; uid is set by a successful auth. */
    class Conn extends SimpleChannelInboundHandler<String> {
        Channel ch;
        volatile String uid;

        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            ch = ctx.channel();
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            if (uid != null) online.remove(uid, this);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            System.err.println("[imserver] connection error: " + cause);
            ctx.close();
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void channelRead0(ChannelHandlerContext ctx, String line) {
            line = line.trim();
            if (line.isEmpty()) return;
            Map<String, Object> cmd;
            try {
                String json = new String(ByteBufUtil.decodeHexDump(line), StandardCharsets.UTF_8);
                cmd = GSON.fromJson(json, Map.class);
            } catch (RuntimeException e) {
                System.err.println("[imserver] bad frame: " + e);
                return;
            }
            String action = str(cmd, "action");
            Map<String, Object> params = cmd.get("params") instanceof Map
                    ? (Map<String, Object>) cmd.get("params") : new LinkedHashMap<>();
            Object packID = params.get("packID");
            System.out.println("[imserver] <- " + (uid == null ? "-" : uid) + " " + action);

            Map<String, Object> result;
            Action a = actions.get(action);
            if (a == null) {
                result = fail("unknown action: " + action);
            } else if (uid == null && !"auth".equals(action)) {
                result = fail("账号未登陆");
                result.put("code", 401);
            } else {
                try {
                    synchronized (store) {
                        result = a.run(this, params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = fail("server error: " + e);
                }
            }
            if (result == null) return;
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("action", action);
            if (packID != null) reply.put("packID", packID);
            reply.putAll(result);
            send("res", reply);
        }

        void send(String action, Map<String, Object> params) {
            Map<String, Object> cmd = new LinkedHashMap<>();
            cmd.put("params", params);
            cmd.put("action", action);
            String hex = ByteBufUtil.hexDump(GSON.toJson(cmd).getBytes(StandardCharsets.UTF_8));
            ch.writeAndFlush(Unpooled.copiedBuffer(hex + "\r\n", StandardCharsets.US_ASCII));
        }
    }

    /** Sends psh to the user if connected (after the current reply, when on its event loop). */
    void push(String uid) {
        Conn c = online.get(uid);
        if (c != null && c.ch != null && c.ch.isActive()) {
            c.ch.eventLoop().execute(() -> c.send("psh", new LinkedHashMap<>()));
        }
    }

    // ---------------------------------------------------------------- actions

    private Map<String, Object> auth(Conn c, Map<String, Object> p) {
        Store.User u;
        String openid = str(p, "openid");
        if (openid != null && !openid.isEmpty()) {
            u = store.byOpenid(openid);
            if (u == null) {
                // The app registers QQ users itself (checkOpenid, register) but sends WeChat's
                // sign-in code straight here. The server would trade the code with WeChat for the
                // user's id; WeChat cannot be reached here, so the code stands for that id and its
                // first sign-in makes the account.
                u = store.newUser();
                u.openid = openid;
                u.nickname = "微信用户" + u.id;
                store.save();
            }
        } else {
            u = p.containsKey("phone") ? store.byPhone(str(p, "phone")) : store.byAccount(str(p, "id"));
            if (u != null && !u.pwd.equalsIgnoreCase(String.valueOf(str(p, "pwd")))) {
                Map<String, Object> r = fail("密码错误");
                r.put("code", CODE_BAD_PASSWORD);
                return r;
            }
        }
        if (u == null) {
            Map<String, Object> r = fail("账号不存在");
            r.put("code", CODE_NO_USER);
            return r;
        }
        if (c.uid != null) online.remove(c.uid, c);
        c.uid = u.id;
        Conn old = online.put(u.id, c);
        if (old != null && old != c) kick(old);
        Map<String, Object> r = ok();
        r.put("code", CODE_OK);
        r.put("id", u.id);
        return r;
    }

    /** One session per user: the older one is told its auth no longer holds (res-auth) and logged out. */
    private void kick(Conn old) {
        old.uid = null;
        Map<String, Object> r = fail("账号已在其他设备登录");
        r.put("action", "auth");
        r.put("code", CODE_KICKED);
        if (old.ch != null && old.ch.isActive()) old.send("res", r);
    }

    private Map<String, Object> ping(Conn c, Map<String, Object> p) {
        return ok();
    }

    private Map<String, Object> userInfo(Conn c, Map<String, Object> p) {
        Store.User u = store.user(c.uid);
        Map<String, Object> r = ok();
        r.put("id", u.id);
        r.put("nickname", u.nickname);
        r.put("headimg", u.headimg);
        r.put("mute", u.mute);
        r.put("username", u.username);
        r.put("feedimg", u.feedimg);
        r.put("sign", u.sign);
        return r;
    }

    /** id is a user id, login name or phone (the friend search takes any of them). */
    private Map<String, Object> userProfile(Conn c, Map<String, Object> p) {
        Store.User u = store.byAccount(str(p, "id"));
        if (u == null) u = store.byPhone(str(p, "id"));
        if (u == null) return fail("用户不存在");
        Store.User me = store.user(c.uid);
        Map<String, Object> r = ok();
        r.put("id", u.id);
        r.put("nickname", u.nickname);
        r.put("headimg", u.headimg);
        r.put("first_py", firstLetter(u.nickname));
        r.put("feedimg", u.feedimg);
        r.put("friend", me.friends.containsKey(u.id) ? 1 : 0);
        String remark = me.friends.get(u.id);
        if (remark != null && !remark.isEmpty()) r.put("remarkname", remark); // none: the client shows the nickname
        return r;
    }

    private Map<String, Object> userUpdateProfile(Conn c, Map<String, Object> p) {
        Store.User u = store.user(c.uid);
        if (p.containsKey("nickname")) u.nickname = str(p, "nickname");
        if (p.containsKey("mute")) u.mute = intv(p, "mute");
        if (p.containsKey("headimg")) u.headimg = str(p, "headimg");
        if (p.containsKey("feedimg")) u.feedimg = str(p, "feedimg");
        if (p.containsKey("sign")) u.sign = str(p, "sign");
        store.save();
        return ok();
    }

    private Map<String, Object> userUpdatePasswordProfile(Conn c, Map<String, Object> p) {
        String pwd = str(p, "password");
        if (pwd == null || pwd.isEmpty()) return fail("密码不能为空");
        store.user(c.uid).pwd = pwd;
        store.save();
        return ok();
    }

    /** msgs: room key -> messages; lvs: room key -> last sequence handed out (echoed by fin). */
    private Map<String, Object> sync(Conn c, Map<String, Object> p) {
        Map<String, List<Store.Msg>> msgs = new LinkedHashMap<>();
        Map<String, String> lvs = new LinkedHashMap<>();
        List<Store.Pending> pending = store.pending(c.uid);
        for (Store.Pending m : pending.subList(0, Math.min(SYNC_BATCH, pending.size()))) {
            msgs.computeIfAbsent(m.room, k -> new ArrayList<>()).add(m.msg);
            lvs.put(m.room, String.valueOf(m.seq));
        }
        Map<String, Object> r = ok();
        r.put("msgs", msgs);
        r.put("lvs", lvs);
        return r;
    }

    /** Drops what the client acknowledged (lvs as sync sent it); pushes again if more wait. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> fin(Conn c, Map<String, Object> p) {
        Object lvs = p.get("lvs");
        if (lvs instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) lvs).entrySet()) {
                store.ack(c.uid, e.getKey(), (long) Double.parseDouble(String.valueOf(e.getValue())));
            }
            store.save();
        }
        if (!store.pending(c.uid).isEmpty()) push(c.uid);
        return ok();
    }

    /** A personal message: kept for the receiver under the receiver's own id, then psh. */
    private Map<String, Object> msg(Conn c, Map<String, Object> p) {
        String msgid = str(p, "msgid");
        int msgtype = intv(p, "msgtype");
        Map<String, Object> r;
        Store.User to = store.user(str(p, "toid"));
        if (to == null) {
            r = fail("用户不存在");
        } else {
            Store.Msg m = newMsg(store.user(c.uid), msgid, msgtype, p.get("content"), to.id);
            store.addPending(to.id, to.id, m);
            store.save();
            push(to.id);
            r = ok();
        }
        r.put("msgid", msgid);
        r.put("type", msgtype);
        return r;
    }

    /** A page (offset, limit) of the user's friends: f id, n nickname, h avatar, l letter, r remark if set. */
    private Map<String, Object> friendListV2(Conn c, Map<String, Object> p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> f : page(store.user(c.uid).friends.entrySet(), p)) {
            Store.User u = store.user(f.getKey());
            Map<String, Object> one = new LinkedHashMap<>();
            one.put("f", u.id);
            one.put("n", u.nickname);
            one.put("h", u.headimg);
            one.put("l", firstLetter(u.nickname));
            if (!f.getValue().isEmpty()) one.put("r", f.getValue());
            list.add(one);
        }
        Map<String, Object> r = ok();
        r.put("list", list);
        return r;
    }

    /** Keeps the request (remote, body) for the other user and sends it a type 11 message. */
    private Map<String, Object> friendAdd(Conn c, Map<String, Object> p) {
        Store.User me = store.user(c.uid), to = store.user(str(p, "remote"));
        if (to == null) return fail("用户不存在");
        if (to == me) return fail("不能添加自己为好友");
        if (me.friends.containsKey(to.id)) return fail("对方已经是你的好友");
        String body = str(p, "body");
        to.requests.put(me.id, body == null ? "" : body);
        systemMsg(me, to, 11, body);
        return ok();
    }

    /** Accepts the request of remote: both become friends and remote gets a type 12 message. */
    private Map<String, Object> friendAllowAdd(Conn c, Map<String, Object> p) {
        Store.User me = store.user(c.uid), from = store.user(str(p, "remote"));
        if (from == null || me.requests.remove(from.id) == null) return fail("好友请求不存在");
        store.befriend(me.id, from.id);
        systemMsg(me, from, 12, "");
        return ok();
    }

    /** Ends the friendship of the user and remote on both sides. */
    private Map<String, Object> friendDelete(Conn c, Map<String, Object> p) {
        Store.User me = store.user(c.uid), other = store.user(str(p, "remote"));
        if (other == null || me.friends.remove(other.id) == null) return fail("对方不是你的好友");
        other.friends.remove(me.id);
        store.save();
        return ok();
    }

    /** Sets the user's remark name (remarkname) for the friend remote. */
    private Map<String, Object> friendUpdate(Conn c, Map<String, Object> p) {
        Store.User me = store.user(c.uid);
        String remote = str(p, "remote");
        if (!me.friends.containsKey(remote)) return fail("对方不是你的好友");
        if (p.containsKey("remarkname")) me.friends.put(remote, str(p, "remarkname"));
        store.save();
        return ok();
    }

    private Map<String, Object> groupProfileV2(Conn c, Map<String, Object> p) {
        Store.Group g = store.group(str(p, "groupid"));
        if (g == null) return fail("群不存在");
        Map<String, Object> r = ok();
        r.putAll(groupProfile(g));
        return r;
    }

    /** The profiles of the groups the user is in. */
    private Map<String, Object> groupGetGroupsV2(Conn c, Map<String, Object> p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Group g : store.groupsOf(c.uid)) list.add(groupProfile(g));
        Map<String, Object> r = ok();
        r.put("list", list);
        return r;
    }

    /** A page (offset, limit) of the user's favourite stickers: id, p path. */
    private Map<String, Object> expList(Conn c, Map<String, Object> p) {
        Map<String, Object> r = ok();
        r.put("list", page(store.user(c.uid).exps, p));
        return r;
    }

    /** Keeps the image path (imgpath) as a sticker of the user; answers it as exp{id, p}. */
    private Map<String, Object> addExp(Conn c, Map<String, Object> p) {
        String path = str(p, "imgpath");
        if (path == null || path.isEmpty()) return fail("图片不存在");
        Map<String, Object> r = ok();
        r.put("exp", store.addExp(c.uid, path));
        store.save();
        return r;
    }

    private Map<String, Object> removeExp(Conn c, Map<String, Object> p) {
        if (!store.removeExp(c.uid, intv(p, "expid"))) return fail("表情不存在");
        store.save();
        return ok();
    }

    // ---------------------------------------------------------------- friend circle

    /**
     * A page of FEED_PAGE posts from offset, newest first: one user's (remote) or else the user's
     * own and the friends'; with the likes and comments of those posts.
     */
    private Map<String, Object> feedlist(Conn c, Map<String, Object> p) {
        String remote = str(p, "remote");
        Store.User me = store.user(c.uid);
        List<Store.Feed> all = new ArrayList<>();
        for (Store.Feed f : store.feeds()) {
            boolean mine = remote != null ? remote.equals(f.userid) : c.uid.equals(f.userid) || me.friends.containsKey(f.userid);
            if (mine) all.add(0, f);
        }
        Map<String, Object> q = new LinkedHashMap<>(p);
        q.put("limit", FEED_PAGE);
        List<Store.Feed> feeds = page(all, q);
        List<Store.FeedNote> likes = new ArrayList<>(), comments = new ArrayList<>();
        for (Store.Feed f : feeds) {
            likes.addAll(store.notes(f.id, false));
            comments.addAll(store.notes(f.id, true));
        }
        Map<String, Object> r = ok();
        r.put("feedlist", feeds);
        r.put("feedlikelist", likes);
        r.put("commentlist", comments);
        return r;
    }

    /** A post of the user: body and the comma list of uploaded images (imgs); one of them at least. */
    private Map<String, Object> feedCreate(Conn c, Map<String, Object> p) {
        String body = str(p, "body"), imgs = str(p, "imgs");
        if ((body == null || body.isEmpty()) && (imgs == null || imgs.isEmpty())) return fail("内容不能为空");
        Map<String, Object> r = ok();
        r.put("id", store.addFeed(c.uid, body == null ? "" : body, imgs == null ? "" : imgs).id);
        store.save();
        return r;
    }

    /** Deletes one of the user's own posts. */
    private Map<String, Object> feedDelete(Conn c, Map<String, Object> p) {
        Store.Feed f = store.feed(intv(p, "feedid"));
        if (f == null || !c.uid.equals(f.userid)) return fail("动态不存在");
        store.removeFeed(f);
        store.save();
        return ok();
    }

    /** The user likes the post, once. */
    private Map<String, Object> feedlikeCreate(Conn c, Map<String, Object> p) {
        int feedid = intv(p, "feedid");
        if (store.feed(feedid) == null) return fail("动态不存在");
        for (Store.FeedNote n : store.notes(feedid, false)) if (n.userid.equals(c.uid)) return ok();
        store.addNote(feedid, c.uid, null);
        store.save();
        return ok();
    }

    private Map<String, Object> feedlikeDelete(Conn c, Map<String, Object> p) {
        if (!store.removeLike(intv(p, "feedid"), c.uid)) return fail("未点赞");
        store.save();
        return ok();
    }

    private Map<String, Object> commentCreate(Conn c, Map<String, Object> p) {
        int feedid = intv(p, "feedid");
        String body = str(p, "body");
        if (store.feed(feedid) == null) return fail("动态不存在");
        if (body == null || body.isEmpty()) return fail("评论不能为空");
        Map<String, Object> r = ok();
        r.put("id", store.addNote(feedid, c.uid, body).id);
        store.save();
        return r;
    }

    // ---------------------------------------------------------------- group actions

    /**
     * A group message: kept for every other member under the group id, then psh. Refused when the
     * sender is not a member, is banned, or the group bans speaking and the sender is no manager.
     */
    private Map<String, Object> gmsg(Conn c, Map<String, Object> p) {
        String msgid = str(p, "msgid");
        int msgtype = intv(p, "msgtype");
        Store.Group g = store.group(str(p, "toid"));
        Integer grade = g == null ? null : g.members.get(c.uid);
        Map<String, Object> r;
        if (grade == null) {
            r = fail("你不在该群中");
        } else if (g.bannedMembers.contains(c.uid) || g.banned == 1 && grade == 0) {
            r = fail("你已被禁言");
        } else {
            Store.Msg m = newMsg(store.user(c.uid), msgid, msgtype, p.get("content"), g.id);
            for (String uid : g.members.keySet()) if (!uid.equals(c.uid)) store.addPending(uid, g.id, m);
            store.save();
            for (String uid : g.members.keySet()) if (!uid.equals(c.uid)) push(uid);
            r = ok();
        }
        r.put("msgid", msgid);
        r.put("type", msgtype);
        return r;
    }

    private Map<String, Object> groupCreate(Conn c, Map<String, Object> p) {
        String name = str(p, "name");
        if (name == null || name.isEmpty()) return fail("群名称不能为空");
        Store.Group g = store.newGroup(name, c.uid);
        store.save();
        Map<String, Object> r = ok();
        r.put("groupid", g.id);
        return r;
    }

    /** A page (offset, limit) of the members: mid, name (the group nickname if set), head, grade, mute. */
    private Map<String, Object> groupMembersProfileV2(Conn c, Map<String, Object> p) {
        Store.Group g = store.group(str(p, "groupid"));
        if (g == null) return fail("群不存在");
        List<Map<String, Object>> members = new ArrayList<>();
        for (String uid : page(g.members.keySet(), p)) {
            Map<String, Object> one = memberMap(g, uid);
            one.put("mute", g.mutes.getOrDefault(uid, 0));
            members.add(one);
        }
        Map<String, Object> r = ok();
        r.put("groupid", g.id);
        r.put("members", members);
        return r;
    }

    /** A manager sets the fields sent (flags 1 on, -1 off); the members get the profile as 120. */
    private Map<String, Object> groupUpdateProfile(Conn c, Map<String, Object> p) {
        Store.Group g = store.group(str(p, "groupid"));
        if (!isManager(g, c.uid)) return fail("没有权限");
        if (p.containsKey("name")) g.name = str(p, "name");
        if (p.containsKey("announcement")) g.announcement = str(p, "announcement");
        if (p.containsKey("banned")) g.banned = intv(p, "banned") == 1 ? 1 : 0;
        if (p.containsKey("bannedAddFriend")) g.bannedAddFriend = intv(p, "bannedAddFriend") == 1 ? 1 : 0;
        if (p.containsKey("top")) g.top = intv(p, "top") == 1 ? 1 : 0;
        tellGroup(g, c.uid, 120, groupProfile(g), g.members.keySet());
        return ok();
    }

    /** A member adds users (members) to the group; everyone in it then gets 101 with the new ones. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> groupAddMember(Conn c, Map<String, Object> p) {
        Store.Group g = store.group(str(p, "groupid"));
        if (g == null || !g.members.containsKey(c.uid)) return fail("你不在该群中");
        List<String> added = new ArrayList<>();
        for (Object id : (List<Object>) p.getOrDefault("members", new ArrayList<>())) {
            String uid = String.valueOf(id);
            if (store.user(uid) != null && g.members.putIfAbsent(uid, 0) == null) added.add(uid);
        }
        if (added.isEmpty()) return fail("没有可添加的成员");
        tellJoined(g, c.uid, added);
        return ok();
    }

    /** Joins the user to the group by its QR code (gid). */
    private Map<String, Object> groupQRCodeAdd(Conn c, Map<String, Object> p) {
        Store.Group g = store.group(str(p, "gid"));
        if (g == null) return fail("群不存在");
        if (g.members.containsKey(c.uid)) return fail("你已在该群中");
        g.members.put(c.uid, 0);
        List<String> added = new ArrayList<>();
        added.add(c.uid);
        tellJoined(g, c.uid, added);
        return ok();
    }

    /** A manager removes members (not the owner): they get 14, the rest 102. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> groupRemoveMember(Conn c, Map<String, Object> p) {
        Store.Group g = store.group(str(p, "groupid"));
        if (!isManager(g, c.uid)) return fail("没有权限");
        List<String> removed = new ArrayList<>();
        for (Object id : (List<Object>) p.getOrDefault("members", new ArrayList<>())) {
            String uid = String.valueOf(id);
            Integer grade = g.members.get(uid);
            if (grade != null && grade != 1) {
                g.members.remove(uid);
                removed.add(uid);
            }
        }
        if (removed.isEmpty()) return fail("没有可移除的成员");
        tellGroup(g, c.uid, 14, g.id, removed);
        tellLeft(g, c.uid, removed);
        return ok();
    }

    /** A member other than the owner leaves; the rest get 102. */
    private Map<String, Object> groupQuit(Conn c, Map<String, Object> p) {
        Store.Group g = store.group(str(p, "groupid"));
        Integer grade = g == null ? null : g.members.get(c.uid);
        if (grade == null) return fail("你不在该群中");
        if (grade == 1) return fail("群主不能退出群组");
        g.members.remove(c.uid);
        List<String> removed = new ArrayList<>();
        removed.add(c.uid);
        tellLeft(g, c.uid, removed);
        return ok();
    }

    /** The owner deletes the group; the other members get 14. */
    private Map<String, Object> groupDelete(Conn c, Map<String, Object> p) {
        Store.Group g = store.group(str(p, "groupid"));
        if (g == null || !Integer.valueOf(1).equals(g.members.get(c.uid))) return fail("只有群主可以解散群组");
        store.deleteGroup(g.id);
        List<String> others = new ArrayList<>(g.members.keySet());
        others.remove(c.uid);
        tellGroup(g, c.uid, 14, g.id, others);
        return ok();
    }

    /** The owner makes a member admin (grade 2) or member again (0); everyone gets 111 or 112. */
    private Map<String, Object> groupMemberGrade(Conn c, Map<String, Object> p) {
        Store.Group g = store.group(str(p, "groupid"));
        String remote = str(p, "remote");
        int grade = intv(p, "grade");
        if (g == null || !Integer.valueOf(1).equals(g.members.get(c.uid))) return fail("只有群主可以设置管理员");
        Integer old = g.members.get(remote);
        if (old == null || old == 1 || grade != 0 && grade != 2) return fail("不能设置该成员");
        g.members.put(remote, grade);
        tellGroup(g, c.uid, grade == 2 ? 111 : 112, remote, g.members.keySet());
        return ok();
    }

    /** A manager bans a member from speaking (banned 1) or lifts it (0). */
    private Map<String, Object> groupMemberBanned(Conn c, Map<String, Object> p) {
        Store.Group g = store.group(str(p, "groupid"));
        String remote = str(p, "remote");
        if (!isManager(g, c.uid) || !g.members.containsKey(remote)) return fail("没有权限");
        g.bannedMembers.remove(remote);
        if (intv(p, "banned") == 1) g.bannedMembers.add(remote);
        store.save();
        return ok();
    }

    private Map<String, Object> groupMemberMute(Conn c, Map<String, Object> p) {
        Store.Group g = store.group(str(p, "groupid"));
        if (g == null || !g.members.containsKey(c.uid)) return fail("你不在该群中");
        g.mutes.put(c.uid, intv(p, "mute") == 1 ? 1 : 0);
        store.save();
        return ok();
    }

    /** The user's own nickname in the group (group_remarkname); empty goes back to the nickname. */
    private Map<String, Object> groupMemberRemarkname(Conn c, Map<String, Object> p) {
        Store.Group g = store.group(str(p, "groupid"));
        if (g == null || !g.members.containsKey(c.uid)) return fail("你不在该群中");
        g.remarknames.put(c.uid, String.valueOf(p.getOrDefault("group_remarkname", "")));
        store.save();
        return ok();
    }

    private static boolean isManager(Store.Group g, String uid) {
        Integer grade = g == null ? null : g.members.get(uid);
        return grade != null && grade > 0;
    }

    /** {mid, name, head, grade} of a member, the name being the group nickname when set. */
    private Map<String, Object> memberMap(Store.Group g, String uid) {
        Store.User u = store.user(uid);
        String remark = g.remarknames.get(uid);
        Map<String, Object> one = new LinkedHashMap<>();
        one.put("mid", uid);
        one.put("name", remark != null && !remark.isEmpty() ? remark : u.nickname);
        one.put("head", u.headimg);
        one.put("grade", g.members.get(uid));
        return one;
    }

    /** 101 to every member: {total_count, memberMapList} of the added users. */
    private void tellJoined(Store.Group g, String from, List<String> added) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String uid : added) list.add(memberMap(g, uid));
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("total_count", g.members.size());
        content.put("memberMapList", list);
        tellGroup(g, from, 101, content, g.members.keySet());
    }

    /** 102 to the remaining members: {memberList, total_count}. */
    private void tellLeft(Store.Group g, String from, List<String> removed) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("memberList", removed);
        content.put("total_count", g.members.size());
        tellGroup(g, from, 102, content, g.members.keySet());
    }

    /** A system message of the type from a user, under the group id, to each of the users; saves. */
    void tellGroup(Store.Group g, String from, int type, Object content, Collection<String> to) {
        Store.Msg m = newMsg(store.user(from), "sys-" + UUID.randomUUID(), type, content, g.id);
        List<String> users = new ArrayList<>(to);
        for (String uid : users) store.addPending(uid, g.id, m);
        store.save();
        for (String uid : users) push(uid);
    }

    // ---------------------------------------------------------------- helpers

    /** {group{id, name, announcement, banned, bannedAddFriend, top}, total_count} as GroupTransfrom reads it. */
    static Map<String, Object> groupProfile(Store.Group g) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("id", g.id);
        group.put("name", g.name);
        group.put("announcement", g.announcement);
        group.put("banned", g.banned);
        group.put("bannedAddFriend", g.bannedAddFriend);
        group.put("top", g.top);
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("group", group);
        profile.put("total_count", g.members.size());
        return profile;
    }

    /** The items from params offset on, at most limit of them (all when limit is missing). */
    static <T> List<T> page(Collection<T> all, Map<String, Object> p) {
        List<T> list = new ArrayList<>(all);
        int from = Math.min(Math.max(intv(p, "offset"), 0), list.size());
        int limit = intv(p, "limit");
        return list.subList(from, limit > 0 ? Math.min(list.size(), from + limit) : list.size());
    }

    /** A message of the type from one user to another, kept for the receiver, then psh. */
    void systemMsg(Store.User from, Store.User to, int msgtype, String content) {
        store.addPending(to.id, to.id, newMsg(from, UUID.randomUUID().toString(), msgtype, content, to.id));
        store.save();
        push(to.id);
    }

    /** A message from the sender, stamped now, with the sender's name and avatar in mext. */
    Store.Msg newMsg(Store.User from, String msgid, int msgtype, Object content, String toid) {
        Store.Msg m = new Store.Msg();
        m.msgid = msgid;
        m.msgtype = msgtype;
        m.content = content instanceof String ? (String) content : content == null ? "" : GSON.toJson(content);
        m.fromid = from.id;
        m.toid = toid;
        m.created_at = System.currentTimeMillis();
        Map<String, String> ext = new LinkedHashMap<>();
        ext.put("name", from.nickname);
        ext.put("head", from.headimg);
        m.mext = GSON.toJson(ext);
        return m;
    }

    static Map<String, Object> ok() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", true);
        return r;
    }

    static Map<String, Object> fail(String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", false);
        r.put("msg", msg);
        return r;
    }

    /** A param as text; whole numbers (Gson reads them as Double) without ".0". */
    static String str(Map<String, Object> p, String key) {
        Object v = p.get(key);
        if (v == null) return null;
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v.toString();
    }

    static int intv(Map<String, Object> p, String key) {
        Object v = p.get(key);
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return v == null ? 0 : (int) Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Index letter of a name: its first Latin letter upper-cased, else "#". */
    static String firstLetter(String name) {
        if (name == null || name.isEmpty()) return "#";
        char ch = Character.toUpperCase(name.charAt(0));
        return ch >= 'A' && ch <= 'Z' ? String.valueOf(ch) : "#";
    }
}
