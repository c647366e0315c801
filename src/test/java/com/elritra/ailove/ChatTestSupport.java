/*
 * TEMPORARY until the shared test helper lands: starts the server in the test JVM, registers
 * users, logs the app in and waits on the paused main looper.
 */
package com.elritra.ailove;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.ui.adapter.ChatListAdapter;
import com.moe.pddaren.R;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.activity.PersonalChatActivity;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.v1.presenter.FriendDetailPresenter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.network.utils.ByteUtils;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.Md5;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.network.v1.ImClient;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import imserver.ImServer;
import imserver.Store;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ChatTestSupport {

    public static ImServer server;

    public static void start() throws Exception {
        server = ImServer.start(null);
    }

    public static void stop() {
        AuthUser.clearUserToken();
        NettyClient.instance().disconnect(NettyClient.ClientDisconnectState.Logout);
        if (server != null) server.stop();
        server = null;
    }

    public static String register(String nickname, String password) throws Exception {
        Command req = new Command("register").setParam("nickname", nickname).setParam("password", Md5.md5(password));
        String hex = ByteUtils.byte2hex(req.toJSON().getBytes(StandardCharsets.UTF_8));
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:5010/api/register")
                .post(new FormBody.Builder().add("req", hex).build()).build()).execute()) {
            return Command.parse(new String(ByteUtils.hex2byte(r.body().string()), StandardCharsets.UTF_8)).getStringParam("id");
        }
    }

    public static Store store() throws Exception {
        Field f = ImServer.class.getDeclaredField("store");
        f.setAccessible(true);
        return (Store) f.get(server);
    }

    public static void befriend(String a, String b) throws Exception {
        Store s = store();
        synchronized (s) {
            s.user(a).friends.put(b, "");
            s.user(b).friends.put(a, "");
        }
    }

    /** Logs the app in as LoginFragment does, starts the sync and send threads, wipes old chats. */
    public static void loginApp(String account, String password) {
        AuthUser user = AuthUser.getAuthUser();
        user.setAccount(account);
        user.setPassword(Md5.md5(password));
        user.setAuthType(AuthUser.AuthType.ACCOUNT);
        user.save();
        if (ImClient.login(AuthUser.getAuthUser()).getCode() != 100) throw new AssertionError("login failed");
        ClientManager.initClient();
        waitUntil("user info", () -> MUserService.getInstance().find() != null);
        MMessageService.getInstance().deleteAll();
        MRoomService.getInstance().deleteAll();
    }

    public static ChatPeer peer;
    public static String appId;

    /**
     * Two friends on a fresh server: the app logged in as ann, the peer as bob; permissions granted.
     */
    public static void meetPeer() throws Exception {
        start();
        appId = register("ann", "pw1");
        loginApp("ann", "pw1");
        peer = newFriend("bob");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MConstant.permissions);
    }

    /** A new account, a friend of the app's, logged in as a peer; the app learns of it through userProfile. */
    public static ChatPeer newFriend(String name) throws Exception {
        String id = register(name, "pw-" + name);
        befriend(appId, id);
        new FriendDetailPresenter().loadFriendFromInRemote(id);
        waitUntil("friend " + name, () -> MFriendService.getInstance().find(id) != null);
        return new ChatPeer(name, "pw-" + name);
    }

    /** The chat with the peer, opened as PersonalChatActivity.open does. */
    public static ActivityController<PersonalChatActivity> openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalChatActivity.class)
                .putExtra("room_id", peer.id).putExtra("room_type", MoeRoomDao.ROOM_TYPE_PERSONAL);
        return Robolectric.buildActivity(PersonalChatActivity.class, intent).setup();
    }

    public static void closeChat(ActivityController<?> chat) throws Exception {
        if (chat != null) chat.pause().stop().destroy();
        if (peer != null) peer.close();
        peer = null;
        stop();
        // Deliver what the client posted to the main thread last: EventBus's main-thread poster
        // would stay blocked in the next test if its message were dropped with this test's looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The messages the chat shows, newest first, without its time lines. */
    public static List<MMessage> shown(Activity chat) {
        List<MMessage> list = new ArrayList<>();
        RecyclerView rv = chat.findViewById(R.id.rl_chart_list);
        for (MMessage m : ((ChatListAdapter) rv.getAdapter()).getList()) {
            if (m.getMsgType() != -10 || m.getMid() != null) list.add(m);
        }
        return list;
    }

    /** The view with the id in the chat row of the message with the content. */
    public static View inRow(Activity chat, String content, int id) {
        RecyclerView rv = chat.findViewById(R.id.rl_chart_list);
        View[] found = new View[1];
        waitUntil("row " + content, () -> {
            List<MMessage> list = ((ChatListAdapter) rv.getAdapter()).getList();
            for (int i = 0; i < list.size(); i++) {
                RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(i);
                if (content.equals(list.get(i).getContent()) && row != null) found[0] = row.itemView.findViewById(id);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The intent of the next activity started for the class, waited for. */
    public static Intent started(Class<?> activity) {
        Intent[] found = new Intent[1];
        waitUntil(activity.getSimpleName() + " started", () -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && activity.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** A JPEG the test makes, of the size, with a colour of the seed. */
    public static byte[] jpeg(int width, int height, int seed) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) image.setRGB(x, x * height / width, seed * 0x10203);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Clicks (or long-clicks) the shown text as a tap does: the text's view or the row holding it. */
    public static void click(View root, String text, boolean longClick) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        while (!(longClick ? v.isLongClickable() : v.isClickable()) && v.getParent() instanceof View) v = (View) v.getParent();
        if (longClick) v.performLongClick();
        else v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the confirm button of the confirm dialog shown last. */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an entry of the dialog shown last (a bottom menu). */
    public static void choose(String entry) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry, false);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
