package com.elritra.ailove;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elritra.ailove.bean.IDGenerate;
import com.elritra.ailove.moe.handler.message.ResSyncHandler;
import com.elritra.ailove.moe.handler.message.msg.CheckMsgRunnable;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.network.client.codec.InDecodeHandler;
import com.elritra.ailove.moe.network.client.codec.OutEncodeHandler;
import com.elritra.ailove.moe.network.client.codec.OutHandler;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.CommandWrapper;
import com.elritra.ailove.moe.network.utils.Md5;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.network.v1.ImClient;
import com.elritra.ailove.moe.network.v1.MoeResponse;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import imserver.ImServer;
import imserver.Store;
import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

/**
 * Shared test setup: a rule that runs the stand-in IM server (imserver.ImServer) for one test on a
 * data folder of its own, so restart() keeps users and waiting messages, and after the test logs
 * the app out and stops it. register() and login() go through the app's own HttpHelper and
 * ImClient as the register and login screens do; Peer is a second client on the wire, built from
 * the app's codec classes.
 */
public class TestServer extends ExternalResource {

    /** The cents each new account's wallet starts with. */
    public static final long START_BALANCE = 10000;

    private File dataDir;
    private ImServer server;

    @Override
    protected void before() throws Exception {
        dataDir = Files.createTempDirectory("imserver-test").toFile();
        start();
    }

    @Override
    protected void after() {
        logout();
        stop();
        // Runs what background threads posted to the main thread: Robolectric drops it at the end
        // of the test, and a dropped LiveData.postValue leaves that (static) LiveData bus key
        // pending for good, so no later test would see its events.
        waitFor(() -> false, 300);
        delete(dataDir);
    }

    public ImServer server() {
        return server;
    }

    /** Seeds, where no server action makes one yet, a group of owner with the other members. */
    public Store.Group group(String name, String owner, String... members) {
        Store.Group group = server.store().newGroup(name, owner);
        for (String member : members) group.members.put(member, 0);
        return group;
    }

    /** Seeds a message waiting for uid under room (uid itself, or a group id) as sync hands it out. */
    public void pending(String uid, String room, String from, int type, String content) {
        Store.Msg m = new Store.Msg();
        m.msgid = IDGenerate.create();
        m.fromid = from;
        m.toid = room;
        m.msgtype = type;
        m.content = content;
        m.created_at = System.currentTimeMillis();
        m.mext = "{\"name\":\"" + server.store().user(from).nickname + "\",\"head\":\"\"}";
        server.store().addPending(uid, room, m);
    }

    public void start() throws Exception {
        server = ImServer.start(dataDir, START_BALANCE);
    }

    /** Stops the server; every connection drops. start() brings it back with the same state. */
    public void stop() {
        if (server != null) server.stop();
        server = null;
    }

    /** Registers an account as RegistFragment does (nickname + MD5 password); returns the new id. */
    public String register(String nickname, String password) throws InterruptedException {
        String[] result = new String[2];
        CountDownLatch done = new CountDownLatch(1);
        HttpHelper.with().setAction("register").setDefaultHttpUrl().setPostRequestListener(new HttpHelper.PostRequestListener() {
            @Override
            public void onSuccess(Command command) {
                result[0] = command.getStringParam("id");
            }

            @Override
            public void onFailer(String msg) {
                result[1] = msg;
            }

            @Override
            public void onCompleate() {
                done.countDown();
            }
        }).request(new Command().setParam("nickname", nickname).setParam("password", Md5.md5(password)));
        done.await(10, TimeUnit.SECONDS);
        if (result[0] == null) throw new AssertionError("register " + nickname + ": " + result[1]);
        return result[0];
    }

    /**
     * Logs the app in as LoginFragment does (account and MD5 password saved, ImClient.login, auto
     * login on success), then starts the sync loop and send queue as HomeActivity does.
     */
    public static MoeResponse login(String account, String password) {
        AuthUser authUser = AuthUser.getAuthUser();
        authUser.setLastUserid(account);
        authUser.setAccount(account);
        authUser.setPassword(Md5.md5(password));
        authUser.save();
        MoeResponse response = ImClient.login(AuthUser.getAuthUser());
        if (response.getCode() == 100) {
            authUser = AuthUser.getAuthUser();
            authUser.setAutoLogin(true);
            authUser.setAuthType(AuthUser.AuthType.ACCOUNT);
            authUser.save();
            ClientManager.initClient();
        }
        return response;
    }

    /** The app's logout (SettingActivity and BaseActivity's LOGOUT observer) without the screens. */
    public static void logout() {
        ClientManager.getClient().pausePing();
        ResSyncHandler.msgIdFilter.evictAll();
        CheckMsgRunnable.queue.clear();
        AuthUser.clearUserToken();
        ClientManager.getClient().disconnect(false, NettyClient.ClientDisconnectState.Logout);
    }

    /** Runs the main looper until the condition holds or the time is up; says whether it holds. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    /**
     * A second client on the TCP connection, with the app's framing and codec (OutHandler,
     * OutEncodeHandler, InDecodeHandler, Command); keeps every command it receives.
     */
    public static class Peer implements AutoCloseable {
        private final EventLoopGroup group = new NioEventLoopGroup(1);
        private final List<Command> received = new ArrayList<>();
        private final Channel channel;

        public Peer() throws InterruptedException {
            channel = new Bootstrap().group(group).channel(NioSocketChannel.class).handler(new ChannelInitializer<Channel>() {
                @Override
                protected void initChannel(Channel ch) {
                    ch.pipeline().addLast(new DelimiterBasedFrameDecoder(1 << 20, Unpooled.copiedBuffer(MConstant.DELIMITER.getBytes())),
                            new StringDecoder(CharsetUtil.UTF_8), new StringEncoder(CharsetUtil.UTF_8),
                            new OutHandler(), new OutEncodeHandler(), new InDecodeHandler(),
                            new ChannelInboundHandlerAdapter() {
                                @Override
                                public void channelRead(ChannelHandlerContext ctx, Object msg) {
                                    synchronized (received) {
                                        received.add(Command.parse((String) msg));
                                    }
                                }
                            });
                }
            }).connect(MConstant.TCP_HOST, MConstant.TCP_PORT).sync().channel();
        }

        /** Logs in with the app's auth command; returns the reply. */
        public Command login(String account, String password) {
            return request(CommandWrapper.authCommand(account, Md5.md5(password)));
        }

        /** Sends the command with a new packID and returns the reply carrying it, or null. */
        public Command request(Command command) {
            String packID = "peer-" + UUID.randomUUID();
            channel.writeAndFlush(command.setParam("packID", packID).toJSON());
            return await(c -> packID.equals(c.getStringParam("packID")), 6000);
        }

        /** Takes the first received command that matches, waiting up to millis; null if none. */
        public Command await(Predicate<Command> match, long millis) {
            long end = System.currentTimeMillis() + millis;
            do {
                synchronized (received) {
                    for (Command c : received) {
                        if (match.test(c)) {
                            received.remove(c);
                            return c;
                        }
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return null;
                }
            } while (System.currentTimeMillis() < end);
            return null;
        }

        @Override
        public void close() {
            channel.close().syncUninterruptibly();
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        }
    }
}
