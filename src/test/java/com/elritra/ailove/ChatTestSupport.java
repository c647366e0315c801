/*
 * Shared steps of the chat tests, on top of TestServer: the app logged in as ann with friends who
 * are peers on the wire (TestServer.Peer sending and taking messages with the app's own
 * CommandWrapper), the chat screen opened, and its rows, menus and started screens read back.
 */
package com.elritra.ailove;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elritra.ailove.bean.IDGenerate;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.CommandWrapper;
import com.elritra.ailove.ui.activity.PersonalChatActivity;
import com.elritra.ailove.ui.adapter.ChatListAdapter;
import com.elritra.ailove.ui.adapter.GroupChatListAdapter;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.v1.presenter.FriendDetailPresenter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.moe.pddaren.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ChatTestSupport {

    private static final OkHttpClient HTTP = new OkHttpClient();

    public static TestServer server;
    public static String appId;
    /** bob, the friend whose chat openChat opens. */
    public static TestServer.Peer peer;
    public static String peerId;

    /** The app logged in as ann, with bob as a friend; permissions granted, old chats wiped. */
    public static void meetPeer(TestServer testServer) throws Exception {
        server = testServer;
        appId = server.register("ann", "pw-ann");
        if (TestServer.login("ann", "pw-ann").getCode() != 100) throw new AssertionError("login");
        waitUntil("user info", () -> MUserService.getInstance().find() != null);
        MMessageService.getInstance().deleteAll();
        MRoomService.getInstance().deleteAll();
        peer = newFriend("bob");
        peerId = server.server().store().byAccount("bob").id;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MConstant.permissions);
    }

    /** A new account, a friend of the app's, logged in as a peer; the app learns of it through userProfile. */
    public static TestServer.Peer newFriend(String name) throws Exception {
        String id = server.register(name, "pw-" + name);
        server.server().store().befriend(appId, id);
        profileSeen(id);
        TestServer.Peer p = new TestServer.Peer();
        p.login(name, "pw-" + name);
        return p;
    }

    /** The user's profile loaded as the profile screen loads it; the app then keeps the user, friend or not. */
    public static void profileSeen(String id) {
        new FriendDetailPresenter().loadFriendFromInRemote(id);
        waitUntil("profile of " + id, () -> MFriendService.getInstance().find(id) != null);
    }

    /** The chat with bob, opened as PersonalChatActivity.open does. */
    public static ActivityController<PersonalChatActivity> openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalChatActivity.class)
                .putExtra("room_id", peerId).putExtra("room_type", MoeRoomDao.ROOM_TYPE_PERSONAL);
        return Robolectric.buildActivity(PersonalChatActivity.class, intent).setup();
    }

    /** Closes the chat and the peer and logs the app out (TestServer stops the server). */
    public static void closeChat(ActivityController<?> chat) {
        if (chat != null) chat.pause().stop().destroy();
        if (peer != null) peer.close();
        peer = null;
        TestServer.logout();
        // Deliver what the client posted to the main thread last: EventBus's main-thread poster
        // would stay blocked in the next test if its message were dropped with this test's looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    // ---------------------------------------------------------------- the peer's side

    /** A personal message of the type from the peer to the user; returns its msgid. */
    public static String send(TestServer.Peer from, String toId, int msgType, String content) {
        String msgid = IDGenerate.create();
        Command reply = from.request(CommandWrapper.sendMsg("msg", content, msgid, toId, msgType));
        if (reply == null || !reply.getBooleanParam("result")) throw new AssertionError("send failed: " + reply);
        return msgid;
    }

    /** The messages waiting for the peer (sync, then fin); waits up to 8 s for the first. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> receive(TestServer.Peer p) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            Command reply = p.request(CommandWrapper.syncCommand());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object room : reply.getParam("msgs", Map.class).values()) list.addAll((List<Map<String, Object>>) room);
            p.request(CommandWrapper.finCommand(reply.getParam("lvs", Map.class)));
            if (!list.isEmpty() || System.currentTimeMillis() > end) return list;
            Thread.sleep(100);
        }
    }

    /** The one message waiting for the peer. */
    public static Map<String, Object> receiveOne(TestServer.Peer p) throws InterruptedException {
        List<Map<String, Object>> list = receive(p);
        if (list.size() != 1) throw new AssertionError("expected one message, got " + list);
        return list.get(0);
    }

    /** Uploads the bytes as a file into dir, as the app's upload does; returns the stored path. */
    public static String upload(String name, byte[] data, String dir) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/octet-stream"), data))
                .addFormDataPart("dir", dir).build();
        try (Response r = HTTP.newCall(new Request.Builder().url(HttpHelper.UPLOAD_URL_V2).post(body).build()).execute()) {
            return Command.parse("{\"params\":" + r.body().string() + "}").getStringParam("path");
        }
    }

    /** The bytes the file host serves for a stored path. */
    public static byte[] download(String path) throws IOException {
        try (Response r = HTTP.newCall(new Request.Builder().url(MConstant.FILE_HOST + path).build()).execute()) {
            if (!r.isSuccessful()) throw new IOException("no file " + path);
            return r.body().bytes();
        }
    }

    /** A JPEG the test makes, of the size, with a line of a colour of the seed. */
    public static byte[] jpeg(int width, int height, int seed) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) image.setRGB(x, x * height / width, seed * 0x10203);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /**
     * Opens the chat's "more" panel, taps the entry, answers the system picker with a file of the
     * bytes and returns the message of the type that the peer then gets, whose file the file host
     * serves with the same bytes.
     */
    public static Map<String, Object> pickAndSend(Activity chat, TestServer.Peer to, int entry, String name, byte[] data,
                                                  int msgType) throws Exception {
        File file = new File(chat.getCacheDir(), name);
        Files.write(file.toPath(), data);
        chat.findViewById(R.id.tv_switch_more).performClick();
        waitUntil("panel", () -> chat.findViewById(entry) != null && chat.findViewById(entry).isShown());
        chat.findViewById(entry).performClick();
        ShadowActivity activity = shadowOf(chat);
        Intent request = activity.peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        activity.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        Map<String, Object> got = receiveOne(to);
        assertEquals((double) msgType, got.get("msgtype"));
        assertArrayEquals(data, download(((String) got.get("content")).split("\\?")[0]));
        return got;
    }

    /** The text of the QR code in the pixels (ARGB, row by row). */
    public static String qrText(int width, int height, int[] pixels) throws NotFoundException {
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    /** The text of the QR code the bitmap shows. */
    public static String qrText(Bitmap b) throws NotFoundException {
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return qrText(b.getWidth(), b.getHeight(), pixels);
    }

    // ---------------------------------------------------------------- the app's screen

    /** The messages the chat shows, newest first, without its time lines. */
    public static List<MMessage> shown(Activity chat) {
        List<MMessage> list = new ArrayList<>();
        RecyclerView rv = chat.findViewById(R.id.rl_chart_list);
        for (MMessage m : ((ChatListAdapter) rv.getAdapter()).getList()) {
            if (m.getMsgType() != -10 || m.getMid() != null) list.add(m);
        }
        return list;
    }

    /** The view with the id in the chat row (one-to-one or group) of the message with the content, once laid out. */
    public static View inRow(Activity chat, String content, int id) {
        RecyclerView rv = chat.findViewById(R.id.rl_chart_list);
        View[] found = new View[1];
        waitUntil("row " + content, () -> {
            List<MMessage> list = rv.getAdapter() instanceof ChatListAdapter ? ((ChatListAdapter) rv.getAdapter()).getList()
                    : ((GroupChatListAdapter) rv.getAdapter()).getList();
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

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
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

    /** Types the pay password into the pay password dialog shown last. */
    public static void pay(String password) {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_pey_pw)).setText(password);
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

    /** Runs the main looper, its clock moving on, until the condition holds; fails after 10 s. */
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
