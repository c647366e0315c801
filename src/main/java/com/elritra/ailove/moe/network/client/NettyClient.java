/*
 * Keeps one process-wide TCP connection to the chat server through Netty, framing messages by CR
 * LF in a pipeline of UTF-8 string codecs and app handlers. connectOnece connects and
 * authenticates once and returns a MoeResponse to its caller. connectAndAuth works only from
 * DISCONNECT and sends failures to connectOnFailure, which schedules a retry two seconds later
 * when the stored user has auto-login set. A successful auth stores the user id, switches the
 * state to AUTH (registering the auth response handler) and resumes the shared ping thread.
 * disconnect tears down the channel and event loop group, and writes go to the current channel or
 * are only logged.
 */
package com.elritra.ailove.moe.network.client;

import android.support.annotation.NonNull;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.moe.handler.HandlerExecutor;
import com.elritra.ailove.moe.handler.user.ResAuthHandler;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.codec.ClientInHandler;
import com.elritra.ailove.moe.network.client.codec.InDecodeHandler;
import com.elritra.ailove.moe.network.client.codec.OutEncodeHandler;
import com.elritra.ailove.moe.network.client.codec.OutHandler;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.network.v1.ImClient;
import com.elritra.ailove.moe.network.v1.MoeResponse;
import com.elritra.ailove.moe.network.v1.PingThread;
import com.elritra.ailove.utils.ThreadUtils;
import com.mm.video.R;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

import static com.elritra.ailove.moe.network.MConstant.ACTION_AUTH;
import static com.elritra.ailove.moe.network.MConstant.TCP_HOST;
import static com.elritra.ailove.moe.network.MConstant.TCP_PORT;

public class NettyClient {
    public static final String TAG = "TCP-client";
    public static final String TAGS = "TCP-SEND";
    public static final String TAGE = "TCP-ERROR";
    //默认的缓冲区最大长度
    private static final int DEFAULT_BUFFER_MAX_SIZE = 1024000 * 20;
    private static final ByteBuf DEFAULT_DELIMITER = Unpooled.copiedBuffer(MConstant.DELIMITER.getBytes());//默认分隔符
    /**
     * Static and shared by every instance. It is declared before the singleton, so it already
     * exists when the singleton's constructor calls start.
     */
    private static PingThread mPingThread = new PingThread();
    /**
     * Created eagerly when the class loads. DEFAULT_DELIMITER and mPingThread are initialized
     * above, so they are ready for this constructor.
     */
    private static NettyClient client = new NettyClient();

    public static NettyClient instance() {
        return client;
    }

    public void pausePing() {
        mPingThread.pauseThread();
    }

    private String host;// 连接ip
    private int port;// 端口
    private ByteBuf delimiter;//自定义消息分隔符
    private int bufferSize;//缓冲区最大长度
    private Channel channel;
    /**
     * Replaced with a fresh group on each connect attempt, because disconnect shuts the old one
     * down and sets it to null.
     */
    private EventLoopGroup group = new NioEventLoopGroup();

    /**
     * Missed-ping counter, changed only by incPingTimeOutCount and resetPingTimeOutCount; nothing
     * in this class acts on its value.
     */
    private int pingTimeOutCount = 0;

    public NettyClient() {
        this(TCP_HOST, TCP_PORT);
    }

    private NettyClient(String host, int port) {
        this(host, port, DEFAULT_BUFFER_MAX_SIZE, DEFAULT_DELIMITER);
    }

    private NettyClient(String host, int port, int bufferSize, ByteBuf delimiter) {
        ImClient.log(TAG, "create NettyClient-->" + MOEApplication.application.getString(R.string.app_name) + "(" + host + ":" + port + ")");
        this.host = host;
        this.port = port;
        this.bufferSize = bufferSize;
        this.delimiter = delimiter;
        // The ping thread is static, so every instance calls start on the same object; any
        // exception is printed and construction continues.
        try {
            mPingThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike connectAndAuth, it ignores the current state, never schedules a retry and reports the
     * outcome to the caller. The result is the server's code and message when a reply arrives,
     * otherwise -3.
     */
    public synchronized MoeResponse connectOnece(@NonNull AuthUser authUser) {
        try {
            // Drops any previous channel and group first, so only one connection exists; this also
            // sets the state to DISCONNECT.
            disconnect(ClientDisconnectState.BeforeConnect);
            group = new NioEventLoopGroup();
            Bootstrap bootstrap = new Bootstrap();
            bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
            bootstrap.group(group);
            // TCP_NODELAY sends small frames without batching delay. With a 2000 ms connect
            // timeout, an unreachable host fails quickly into the catch below.
            bootstrap.channel(NioSocketChannel.class).option(ChannelOption.TCP_NODELAY, true).option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 2000);
            bootstrap.handler(new ChannelInitializer<Channel>() {
                @Override
                protected void initChannel(Channel channel) throws Exception {
                    ChannelPipeline pipeline = channel.pipeline();
                    // Inbound bytes pass the handlers head to tail: split on CR LF with the
                    // delimiter stripped, decode UTF-8, then the app handlers. Writes from
                    // channel.writeAndFlush pass tail to head, so the StringEncoder runs after
                    // OutEncodeHandler and OutHandler.
                    pipeline.addLast(new DelimiterBasedFrameDecoder(bufferSize, delimiter));
                    pipeline.addLast(new StringDecoder(CharsetUtil.UTF_8));
                    pipeline.addLast(new StringEncoder(CharsetUtil.UTF_8));
                    pipeline.addLast(new OutHandler());
                    pipeline.addLast(new OutEncodeHandler());
                    pipeline.addLast(new InDecodeHandler());
                    pipeline.addLast(new ClientInHandler());
                }
            });
            // sync blocks until the connect finishes; a failed connect throws and ends in the
            // catch.
            ChannelFuture cf = bootstrap.connect(host, port).sync();// 链接服务器
            channel = cf.channel();
            if (channel != null) {
                ImClient.log(TAG, "当前Channel已经建立，Channel id:" + channel.id());
                CommandFeature feature = ClientService.auth(authUser);
                if (feature.hasResponse()) {
                    int result = feature.getResponse().getIntParam("code");

                    // On success, auto-login is saved so that connectOnFailure may reconnect this
                    // user later. The id is stored, the state becomes AUTH and pings resume.
                    if (result == 100) {
                        ImClient.log(TAG, "auth success");
                        Command cmd = feature.getResponse();
                        authUser.setAutoLogin(true);
                        authUser.save();
                        UserInfoBean.setId(cmd.getStringParam("id"));
                        setState(ClientState.AUTH);
                        ResAuthHandler.loadUserInfo();
                        mPingThread.resumeThread();

                    }
                    // Returned for both success and rejection. On rejection nothing resets the
                    // state, so it stays DISCONNECT from the earlier disconnect, and the ping
                    // thread is not resumed.
                    return new MoeResponse(result, feature.getResponse().getStringParam("msg"));
                }
            }
        } catch (Exception e) {
            ImClient.log(TAG, "connect with exception:" + e.getMessage());
        }
        // Reached after an exception or when the auth feature has no response. For example, a
        // connect timeout after 2000 ms yields MoeResponse(-3, ...).
        setState(ClientState.DISCONNECT);
        return new MoeResponse(-3, "网络连接失败");
    }

    public synchronized void connectAndAuth(@NonNull AuthUser authUser) {
        // A call made while the state is AUTH is logged and ignored. Because the method is
        // synchronized, a queued retry waits, then sees AUTH and leaves a live connection alone.
        if (state != ClientState.DISCONNECT) {
            ImClient.log(TAG, "connectAndAuth fail:[" + state.name() + "] " + authUser.toString());
            return;
        }
        try {
            disconnect(ClientDisconnectState.BeforeConnect);
            group = new NioEventLoopGroup();
            Bootstrap bootstrap = new Bootstrap();
            bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
            bootstrap.group(group);
            bootstrap.channel(NioSocketChannel.class).option(ChannelOption.TCP_NODELAY, true).option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 2000);
            bootstrap.handler(new ChannelInitializer<Channel>() {
                @Override
                protected void initChannel(Channel channel) throws Exception {
                    ChannelPipeline pipeline = channel.pipeline();
                    pipeline.addLast(new DelimiterBasedFrameDecoder(bufferSize, delimiter));
                    pipeline.addLast(new StringDecoder(CharsetUtil.UTF_8));
                    pipeline.addLast(new StringEncoder(CharsetUtil.UTF_8));
                    pipeline.addLast(new OutHandler());
                    pipeline.addLast(new OutEncodeHandler());
                    pipeline.addLast(new InDecodeHandler());
                    pipeline.addLast(new ClientInHandler());
                }
            });
            ChannelFuture cf = bootstrap.connect(host, port).sync();// 链接服务器
            channel = cf.channel();
            if (channel != null) {
                ImClient.log(TAG, "当前Channel已经建立，Channel id:" + channel.id());
                // doAuth chooses the next state and whether to retry.
                doAuth(authUser);

            } else {
                connectOnFailure(ConnectFailure.Physical);
            }
        } catch (Exception e) {
            // The state is reset, there is a 500 ms pause, and then the Physical path runs, which
            // may schedule a delayed retry on another thread.
            setState(ClientState.DISCONNECT);
            ThreadUtils.sleep(500);
            connectOnFailure(ConnectFailure.Physical);
            ImClient.log(TAG, "connect with exception:" + e.getMessage());
        }
    }

    private void doAuth(AuthUser authUser) {
        CommandFeature feature = ClientService.auth(authUser);
        // No reply counts as a physical failure, so an auto-login user is retried.
        if (!feature.hasResponse()) {
            setState(ClientState.DISCONNECT);
            connectOnFailure(ConnectFailure.Physical);
        } else {
            int result = feature.getResponse().getIntParam("code");

            // A rejected auth clears and saves auto-login, so connectOnFailure will not retry for
            // this user; pings are paused.
            if (result != 100) {
                authUser.setAutoLogin(false);
                authUser.save();
                setState(ClientState.DISCONNECT);
                mPingThread.pauseThread();
            } else {
                ImClient.log(TAG, "auth success");
                Command cmd = feature.getResponse();
                authUser.setAutoLogin(true);
                authUser.save();
                UserInfoBean.setId(cmd.getStringParam("id"));
                setState(ClientState.AUTH);
                ResAuthHandler.loadUserInfo();
                mPingThread.resumeThread();
            }
        }
    }


    public void connectOnFailure(ConnectFailure failure) {
        ImClient.log(TAG, "connectOnFailure" + failure);
        switch (failure) {
            // A disconnect the client chose itself needs no recovery.
            case DisConn:
                break;
            case Ping:
            case Physical:
                // The stored user is read before tearing down. The retry then happens only when
                // that user exists and has auto-login set; a rejection in doAuth clears the flag,
                // which ends the retry loop.
                AuthUser auth = AuthUser.getAuthUser();
                disconnect(ClientDisconnectState.DISCONNECT);
                mPingThread.pauseThread();
                if (auth != null && auth.isAutoLogin()) {
                    // On its own thread, so a failed try returns and lets go of the client.
                    ThreadUtils.execute(() -> {
                        ThreadUtils.sleep(2000);
                        // The stored user is read again after the 2 s wait instead of reusing the
                        // one read above.
                        connectAndAuth(AuthUser.getAuthUser());
                    });
                }
                break;
            // Reconnects at once on the calling thread, with no delay. connectAndAuth proceeds
            // because the state was just set to DISCONNECT.
            case Exception:
                mPingThread.pauseThread();
                setState(ClientState.DISCONNECT);
                connectAndAuth(AuthUser.getAuthUser());
                break;

        }
    }

    /**
     * volatile, so getState on any thread sees the latest value written by setState without taking
     * the lock.
     */
    private volatile ClientState state = ClientState.DISCONNECT; //状态

    public ClientState getState() {
        return state;
    }

    /**
     * State changes and the auth handler's registration go together: AUTH adds a new
     * ResAuthHandler for ACTION_AUTH, and any other state removes it.
     */
    public void setState(ClientState state) {
        //检测是否auth状态
        if (state == ClientState.AUTH)
            HandlerExecutor.addResHandler(ACTION_AUTH, new ResAuthHandler());
        else HandlerExecutor.removeResHandler(ACTION_AUTH);
        this.state = state;
    }

    public synchronized void disconnect(boolean value, ClientDisconnectState fail) {
        setCanConnect(value);
        disconnect(fail);
    }

    /**
     * The reason argument does not change what this method does.
     */
    public synchronized void disconnect(ClientDisconnectState fail) {
        setState(ClientState.DISCONNECT);
        // Let go of the channel before its group or itself closes it, so its channelInactive finds
        // it no longer current.
        Channel closing = channel;
        channel = null;
        // shutdownGracefully returns at once without waiting. The group is set to null so the next
        // connect builds a new one.
        if (group != null) {
            group.shutdownGracefully();
            group = null;
        }
        if (closing != null) {
            closing.closeFuture();
            closing.close();
            closing.eventLoop().shutdownGracefully();
        }
    }

    public void setCanConnect(boolean value) {

    }

    /**
     * Identical to writeWithConnect: neither checks the state; both go straight to write.
     */
    public void writeWithAuth(String data) {
        write(data);
    }

    public void writeWithConnect(String data) {
        write(data);
    }

    /**
     * When there is no channel, the data is only logged under TAGE and dropped, without throwing.
     * writeAndFlush is asynchronous and its result is not checked.
     */
    private void write(String data) {
        if (channel != null) {
            channel.writeAndFlush(data);
            ImClient.log(TAGS, data);
        } else {
            ImClient.log(TAGE, data);
        }
    }

    /**
     * Whether ch is the connection this client holds now, not one it has already closed.
     */
    public boolean isCurrentChannel(Channel ch) {
        // Reference comparison. After disconnect sets channel to null, every earlier channel
        // returns false, while a null argument returns true.
        return ch == channel;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }


    /**
     * There is no connecting state: during a connect attempt the state stays DISCONNECT until auth
     * succeeds.
     */
    public enum ClientState {
        DISCONNECT,
        AUTH
    }

    /**
     * 枚举 客户端连接失败的原因
     */
    public enum ConnectFailure {
        Physical// 物理连接（网线）
        ,
        Ping// Ping指令返回失败
        ,
        DisConn// 客户端主动断开连接
        ,
        Exception// 手机抛出错误
    }

    /**
     * In this class only BeforeConnect and DISCONNECT are passed, and disconnect does not branch
     * on either.
     */
    public enum ClientDisconnectState {
        BeforeConnect,// 在建立连接之前，先断开已存在的链接
        ResAuth // 客户端授权失败
        ,
        CheckPing // PING失败断开
        ,
        CheckActive
        /**LOST HEART*/
        ,
        Logout // 主动断开
        ,
        DISCONNECT // 断开连接
        , PushService, InLaunch

    }

    public int getPingTimeOutCount() {
        return pingTimeOutCount;
    }

    public void incPingTimeOutCount() {
        pingTimeOutCount++;
    }

    public void resetPingTimeOutCount() {
        pingTimeOutCount = 0;
    }
}
