/*
 * Drives the one-to-one chat screen against a TestServer on which ChatTestSupport.meetPeer has set
 * up the app account and a peer. The peer sends with send(peer, appId, type, content), and
 * receiveOne(peer) reads what the app sent to it. Each test opens the chat through openChat() into
 * the shared chat field. tearDown closes it, so any extra activity a test builds is closed by that
 * test. Message types here are 1 for text, 2 for images ("path?w,h"), 3 for voice, 7 for a recall
 * carrying the recalled msgid, and 150 for the wipe.
 */
package com.elritra.ailove.ui.activity;

import static com.elritra.ailove.ChatTestSupport.appId;
import static com.elritra.ailove.ChatTestSupport.choose;
import static com.elritra.ailove.ChatTestSupport.click;
import static com.elritra.ailove.ChatTestSupport.confirm;
import static com.elritra.ailove.ChatTestSupport.inRow;
import static com.elritra.ailove.ChatTestSupport.jpeg;
import static com.elritra.ailove.ChatTestSupport.peer;
import static com.elritra.ailove.ChatTestSupport.peerId;
import static com.elritra.ailove.ChatTestSupport.receiveOne;
import static com.elritra.ailove.ChatTestSupport.send;
import static com.elritra.ailove.ChatTestSupport.shown;
import static com.elritra.ailove.ChatTestSupport.started;
import static com.elritra.ailove.ChatTestSupport.texts;
import static com.elritra.ailove.ChatTestSupport.upload;
import static com.elritra.ailove.ChatTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elritra.ailove.ChatTestSupport;
import com.elritra.ailove.TestServer;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.moe.media.audio.AudioDialogPlugin;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.ui.v1.DuckMessageImagePageActivity;
import com.elritra.ailove.ui.v1.adapter.DuckImagePageAdapter;
import com.elritra.ailove.utils.FileManager;
import com.moe.pddaren.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** The one-to-one chat screen between the app (ann) and a peer account (bob). */
@RunWith(RobolectricTestRunner.class)
public class PersonalChatActivityTest {

    /**
     * Kept in a field so tearDown can close whichever chat the test opened.
     */
    private ActivityController<PersonalChatActivity> chat;

    @Rule
    public TestServer server = new TestServer();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts with the peer already a contact.
        ChatTestSupport.meetPeer(server);
    }

    @After
    public void tearDown() throws Exception {
        // Closes the chat after each test, even after a failure, so no activity or connection
        // carries over.
        ChatTestSupport.closeChat(chat);
    }

    private View screen() {
        // The decor view covers the whole window, so texts() and click() can find any bubble or
        // dialog text in it.
        return chat.get().getWindow().getDecorView();
    }

    /** Types the text into the chat's input and presses Enter. */
    private void say(String text) {
        EditText input = chat.get().findViewById(R.id.edit_chatting_input);
        input.setText(text);
        // Only an ACTION_UP for Enter is dispatched; the input sends on that key-up.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void historyComesInPagesOf30AndPullingLoadsOlder() throws Exception {
        // The peer sends 45 texts, m0 to m44, oldest first.
        for (int i = 0; i < 45; i++) send(peer, appId, 1, "m" + i);
        // With 30 messages per page, page 1 holds 45 − 30 = 15 once all 45 are stored.
        waitUntil("45 stored", () -> MMessageService.getInstance().findList(peerId, 1).size() == 15);
        chat = ChatTestSupport.openChat();
        List<MMessage> page = shown(chat.get());
        // Only the first page of 30 shows, newest first: index 0 is m44 and index 29 is m44 − 29 =
        // m15.
        assertEquals(30, page.size());
        assertEquals("m44", page.get(0).getContent());
        assertEquals("m15", page.get(29).getContent());

        RecyclerView list = chat.get().findViewById(R.id.rl_chart_list);
        // The last adapter position is the oldest message, so scrolling to it reaches the top of
        // the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil("top reached", () -> !list.canScrollVertically(-1));
        View frame = chat.get().findViewById(R.id.rf_frame_chart_list);
        long t = SystemClock.uptimeMillis();
        // A downward drag on the refresh frame: down at y=100, moves to 200, 400 and 700, then up
        // at 700, which pulls 600 px.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}}) {
            // x stays at 100, and t += 20 puts each event 20 ms after the one before.
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, (int) e[0], 100, e[1], 0));
        }
        // Pulling loads the remaining page of 15, so 30 + 15 = 45 are shown and the oldest, m0, is
        // last.
        waitUntil("older page", () -> shown(chat.get()).size() == 45);
        assertEquals("m0", shown(chat.get()).get(44).getContent());
    }

    @Test
    public void messageArrivingWhileOpenAppears() throws Exception {
        chat = ChatTestSupport.openChat();
        assertEquals("bob", ((TextView) chat.get().findViewById(R.id.tv_txt_title)).getText().toString());
        send(peer, appId, 1, "hi ann");
        waitUntil("received bubble", () -> texts(screen()).contains("hi ann"));
        send(peer, appId, 1, "still there?");
        waitUntil("second bubble", () -> texts(screen()).contains("still there?"));
        // the next one comes four minutes later, after a time line
        shown(chat.get()).get(0).setTime(System.currentTimeMillis() - 4 * 60 * 1000);
        send(peer, appId, 1, "back");
        waitUntil("third bubble", () -> texts(screen()).contains("back"));
        // The earlier bubbles must still show after the time line is added.
        assertTrue(texts(screen()).containsAll(List.of("hi ann", "still there?")));
    }

    @Test
    public void recallShowsTheRecallLineOnBothSides() throws Exception {
        chat = ChatTestSupport.openChat();
        say("oops");
        // Reads the text as the peer got it; its msgid is what the recall must name.
        Map<String, Object> sent = receiveOne(peer);
        // Waits for state 2 (sent) before recalling, so the recall follows a message the server
        // holds.
        waitUntil("sent", () -> shown(chat.get()).get(0).getState() == 2);
        // true makes this a long press, which opens the message menu.
        click(screen(), "oops", true);
        choose("撤回消息");
        Map<String, Object> recall = receiveOne(peer);
        // The map holds the number as a Double, so type 7 is compared as 7.0.
        assertEquals(7.0, recall.get("msgtype"));
        assertEquals(sent.get("msgid"), recall.get("content"));
        waitUntil("own recall line", () -> texts(screen()).contains("你 撤回了一条消息"));

        // send returns the new message's id, which the peer's own recall (type 7) carries as its
        // content.
        String secret = send(peer, appId, 1, "secret");
        waitUntil("received", () -> texts(screen()).contains("secret"));
        send(peer, appId, 7, secret);
        waitUntil("peer's recall line", () -> texts(screen()).contains("bob 撤回了一条消息"));
        // The recalled text is replaced by the recall line, not shown beside it.
        assertTrue(!texts(screen()).contains("secret"));
    }

    @Test
    public void longPressCopiesAndForwardsToAFriendAndToAGroup() throws Exception {
        TestServer.Peer cat = ChatTestSupport.newFriend("cat");
        // catty is a viewed stranger whose name contains cat, so the search below must list the
        // friend cat but not catty.
        ChatTestSupport.profileSeen(server.register("catty", "pw-catty")); // a stranger's profile, viewed
        chat = ChatTestSupport.openChat();
        for (String text : new String[]{"copy me", "for the group", "for cat"}) send(peer, appId, 1, text);
        waitUntil("received", () -> shown(chat.get()).size() == 3);

        click(screen(), "copy me", true);
        choose("复制消息");
        ClipboardManager clipboard = (ClipboardManager) chat.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(screen(), "for the group", true);
        choose("转发给群");
        Intent group = started(SelectGroupActivity.class);
        assertEquals("for the group", group.getStringExtra("content"));
        // The group picker gets the text and type 1, the same type the app uses for text.
        assertEquals(1, group.getIntExtra("type", 0));

        click(screen(), "for cat", true);
        choose("转发好友");
        // Builds the friend picker from the intent the chat started, so the forwarded content
        // travels in its extras.
        ActivityController<SelectFriendActivity> select = Robolectric.buildActivity(SelectFriendActivity.class,
                started(SelectFriendActivity.class)).setup();
        ((TextView) select.get().findViewById(R.id.edit_search_select_friend)).setText("cat");
        View friends = select.get().findViewById(R.id.rv_all_friends_select);
        waitUntil("friends listed", () -> texts(friends).contains("cat"));
        assertTrue(!texts(friends).contains("catty"));
        click(friends, "cat", false);
        confirm();
        Map<String, Object> got = receiveOne(cat);
        assertEquals("for cat", got.get("content"));
        // The forwarded copy reaches cat as sent from the app's account, not from bob.
        assertEquals(appId, got.get("fromid"));
        // Closed here because tearDown closes only the chat.
        select.pause().stop().destroy();
        cat.close();
    }

    @Test
    public void imagePagerOpensOnTheTappedImageAndSavesIt() throws Exception {
        byte[] second = jpeg(64, 48, 2);
        // Image content is the path plus "?width,height", here 64 and 48.
        String first = upload("a.jpg", jpeg(64, 48, 1), "c") + "?64,48";
        String path = upload("b.jpg", second, "c");
        chat = ChatTestSupport.openChat();
        send(peer, appId, 2, first);
        send(peer, appId, 2, path + "?64,48");
        waitUntil("two images", () -> shown(chat.get()).size() == 2);

        // Taps the second image, so the pager must open on it and not on the first.
        inRow(chat.get(), path + "?64,48", R.id.iv_msg_item_receiver_content).performClick();
        ActivityController<DuckMessageImagePageActivity> pager = Robolectric.buildActivity(
                DuckMessageImagePageActivity.class, started(DuckMessageImagePageActivity.class)).setup();
        ViewPager pages = pager.get().findViewById(R.id.duck_image_page_vp);
        // The pager holds both images in the chat, with the tapped one as the current page.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(path + "?64,48", ((DuckImagePageAdapter) pages.getAdapter()).getUrl(pages.getCurrentItem()).getContent());

        // Child positions only mean something after layout, so it waits for a width.
        waitUntil("pages laid out", () -> pages.getWidth() > 0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset;
            // only that one is long-pressed.
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) pages.getChildAt(i).performLongClick();
        }
        choose("保存图片");
        waitUntil("saved", () -> "图片已下载".equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(FileManager.getExtraImageDirs(), path.substring(2));
        // The saved file must hold the bytes of the tapped second image, not the first.
        assertArrayEquals(second, Files.readAllBytes(saved.toPath()));
        pager.pause().stop().destroy();
    }

    @Test
    public void receivedVoiceIsDownloadedAndPlayed() throws Exception {
        // Every media source reports a 3000 ms duration, so the shadow player can prepare and
        // play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        byte[] voice = "a recording the test makes".getBytes(StandardCharsets.UTF_8);
        String path = upload("hello.m4a", voice, "c");
        // The local file path that MConstant derives from the server path, where the download is
        // expected.
        File local = new File(MConstant.getAudioLocalPath(path));
        chat = ChatTestSupport.openChat();
        send(peer, appId, 3, path);
        // Waits until the bubble shows and its message is also stored under its mid, which the
        // test takes to mean the download finished.
        waitUntil("downloaded", () -> shown(chat.get()).size() == 1
                && MMessageService.getInstance().find(shown(chat.get()).get(0).getMid()) != null);
        assertArrayEquals(voice, Files.readAllBytes(local.toPath()));

        inRow(chat.get(), path, R.id.ll_msg_item_receiver_audio_content).performClick();
        // Clicking the voice bubble plays through AudioDialogPlugin's shared media player.
        waitUntil("playing", () -> AudioDialogPlugin.mMediaPlayer.isPlaying());
    }

    @Test
    public void settingsAndTheSendersProfileOpen() throws Exception {
        chat = ChatTestSupport.openChat();
        chat.get().findViewById(R.id.iv_title_more).performClick();
        // The settings screen gets the peer's id as fid.
        assertEquals(peerId, started(FriendSettingActivity.class).getStringExtra("fid"));

        send(peer, appId, 1, "it's me");
        inRow(chat.get(), "it's me", R.id.iv_msg_item_receiver_avatar).performClick();
        // Tapping a received message's avatar opens that sender's details, with uid set to the
        // peer.
        assertEquals(peerId, started(FriendDetailActivity.class).getStringExtra("uid"));
    }

    @Test
    public void wipeMessageClearsTheChatsAndLeavesTheChat() throws Exception {
        chat = ChatTestSupport.openChat();
        send(peer, appId, 1, "soon gone");
        waitUntil("received", () -> shown(chat.get()).size() == 1);
        // Type 150 with empty content makes the app wipe this chat.
        send(peer, appId, 150, "");
        started(HomeActivity.class);
        // Both this chat's first page of messages and every room are gone after the wipe.
        waitUntil("wiped", () -> MMessageService.getInstance().findList(peerId, 0).isEmpty()
                && MRoomService.getInstance().findAll().isEmpty());

        chat.pause().stop().destroy();
        chat = ChatTestSupport.openChat();
        waitUntil("settled", () -> true);
        // Drains every intent the reopened chat started; none may be HomeActivity, so a wipe
        // already handled does not close the chat again.
        for (Intent i; (i = shadowOf(chat.get()).getNextStartedActivity()) != null; ) {
            assertNotEquals("the wipe is not replayed to a chat opened later", HomeActivity.class.getName(), i.getComponent().getClassName());
        }
    }
}
