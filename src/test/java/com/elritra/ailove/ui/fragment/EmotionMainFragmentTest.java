/*
 * Drives the chat screen's input panel under Robolectric against a test server, with a peer on the
 * wire who receives whatever the app sends. Before each test the peer is met and a fresh chat is
 * opened. Each test acts through views looked up by id on that chat activity. It then checks the
 * peer's received message map, read through its content and msgtype keys, together with the app's
 * own state: the shown rows, the local message or sticker store, or the user record on the server.
 * Checks that depend on sends and uploads finishing poll through waitUntil, and tearDown closes
 * the chat opened in setUp.
 */
package com.elritra.ailove.ui.fragment;

import static com.elritra.ailove.ChatTestSupport.appId;
import static com.elritra.ailove.ChatTestSupport.download;
import static com.elritra.ailove.ChatTestSupport.inRow;
import static com.elritra.ailove.ChatTestSupport.jpeg;
import static com.elritra.ailove.ChatTestSupport.peer;
import static com.elritra.ailove.ChatTestSupport.peerId;
import static com.elritra.ailove.ChatTestSupport.pickAndSend;
import static com.elritra.ailove.ChatTestSupport.receiveOne;
import static com.elritra.ailove.ChatTestSupport.send;
import static com.elritra.ailove.ChatTestSupport.shown;
import static com.elritra.ailove.ChatTestSupport.started;
import static com.elritra.ailove.ChatTestSupport.upload;
import static com.elritra.ailove.ChatTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elritra.ailove.ChatTestSupport;
import com.elritra.ailove.TestServer;
import com.elritra.ailove.db.service.MExpService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.activity.PersonalChatActivity;
import com.mm.video.VideoPlayerActivity;
import com.moe.pddaren.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** The chat's input panel: text, emoji and stickers, picked images and videos, voice. */
@RunWith(RobolectricTestRunner.class)
public class EmotionMainFragmentTest {

    /**
     * Built in setUp and closed in tearDown; every view lookup goes through its current activity.
     */
    private ActivityController<PersonalChatActivity> chat;

    @Rule
    public TestServer server = new TestServer();

    @Before
    public void setUp() throws Exception {
        ChatTestSupport.meetPeer(server);
        chat = ChatTestSupport.openChat();
    }

    @After
    public void tearDown() throws Exception {
        ChatTestSupport.closeChat(chat);
    }

    /**
     * Activity.findViewById searches the whole window, so ids from the input panel fragment and
     * from the message rows both resolve here.
     */
    private View view(int id) {
        return chat.get().findViewById(id);
    }

    @Test
    public void textIsSentShownAsSentAndReceivedButEmptyTextIsNot() throws Exception {
        EditText input = (EditText) view(R.id.edit_chatting_input);
        input.setText("hello bob");
        view(R.id.iv_send).performClick();
        // receiveOne returns the peer's next message as a map; the type is compared with 1.0
        // because assertEquals compares boxed objects and the decoded number is a Double.
        Map<String, Object> got = receiveOne(peer);
        assertEquals("hello bob", got.get("content"));
        assertEquals(1.0, got.get("msgtype"));
        // A row counts as sent only when its state is 2 and the send spinner is gone; both are
        // polled since the reply comes back asynchronously.
        waitUntil("shown as sent", () -> shown(chat.get()).get(0).getState() == 2
                && view(R.id.pb_msg_item_send_loading).getVisibility() == View.GONE);
        // One row only, and the input field is emptied after a successful send.
        assertEquals(1, shown(chat.get()).size());
        assertEquals("", input.getText().toString());

        // The blank text goes first: if whitespace were sent, the receiveOne below would return it
        // instead of next, so receiving next proves the blank entry was dropped.
        for (String text : new String[]{"   ", "next"}) {
            input.setText(text);
            // Releasing Enter on the field sends, the same as tapping the send button.
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
        assertEquals("next", receiveOne(peer).get("content"));
        // Two stored messages for the peer's chat: hello bob and next, with none added for the
        // blank entry.
        assertEquals(2, MMessageService.getInstance().findList(peerId, 0).size());
    }

    /** The first grid of the emotion page (classic emoji or stickers), once it shows cells. */
    private GridView grid(Class<? extends Fragment> page) {
        // A one-element array lets the lambda hand back the grid it found.
        GridView[] found = new GridView[1];
        // Polled because the page fragment and its adapter fill in later; the grid is returned
        // only once it has at least one child cell.
        waitUntil(page.getSimpleName(), () -> {
            for (Fragment f : chat.get().getSupportFragmentManager().getFragments()) {
                // A fragment whose view is not built yet gives firstGrid null, and a later
                // matching fragment overwrites an earlier one.
                if (page.isInstance(f)) found[0] = firstGrid(f.getView());
            }
            return found[0] != null && found[0].getChildCount() > 0;
        });
        return found[0];
    }

    /**
     * Depth-first search that returns the view itself if it is a GridView, or else the first
     * GridView among its children in child order; a null view or a tree without one gives null.
     */
    private static GridView firstGrid(View view) {
        if (view instanceof GridView) return (GridView) view;
        // The instanceof test in the loop condition stops at leaf views before any cast is made.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = firstGrid(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void emojiGoesIntoTheTextAndAFavouriteStickerIsSentAndRemoved() throws Exception {
        view(R.id.iv_btn_emotion).performClick();
        GridView emoji = grid(EmotiomComplateFragment.class);
        // The first cell's text is the emoji itself, so tapping it must leave exactly that text in
        // the empty input field.
        String face = ((TextView) emoji.getChildAt(0)).getText().toString();
        emoji.performItemClick(emoji.getChildAt(0), 0, 0);
        assertEquals(face, ((EditText) view(R.id.edit_chatting_input)).getText().toString());
        view(R.id.tv_emoji_send_btn).performClick();
        assertEquals(face, receiveOne(peer).get("content"));

        // upload's last argument becomes the first segment of the returned path, here c/; the
        // appended 64,48 matches the size given to jpeg, the same form the picked-image test
        // expects of the app's own uploads.
        String image = upload("sticker.jpg", jpeg(64, 48, 3), "c") + "?64,48";
        // The peer sends the path to the app as type 2, so a received row showing the image
        // appears.
        send(peer, appId, 2, image);
        inRow(chat.get(), image, R.id.iv_msg_item_receiver_content).performLongClick();
        waitUntil("menu", () -> ShadowDialog.getLatestDialog().isShowing());
        // Picks the long-press menu entry by its shown label.
        ChatTestSupport.choose("添加收藏");
        // The sticker is kept both in the local MExpService store and on the server, where it is
        // the user's first kept sticker.
        waitUntil("kept", () -> MExpService.getInstance().findFromPath(image) != null);
        assertEquals(image, server.server().store().user(appId).exps.get(0).p);

        RecyclerView tabs = (RecyclerView) view(R.id.recyclerview_horizontal);
        // Adapter position 1 of the horizontal tab strip opens the page whose grid holds the kept
        // sticker.
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        View sticker = grid(EmotiomExpFragment.class).getChildAt(0).findViewById(R.id.image_exp);
        // A single tap sends the sticker at once, as type 2 with the kept path as content.
        sticker.performClick();
        Map<String, Object> got = receiveOne(peer);
        assertEquals(2.0, got.get("msgtype"));
        assertEquals(image, got.get("content"));

        // A long press followed by confirm removes the sticker from the local store and from the
        // server.
        sticker.performLongClick();
        ChatTestSupport.confirm();
        waitUntil("removed", () -> MExpService.getInstance().findFromPath(image) == null);
        assertTrue(server.server().store().user(appId).exps.isEmpty());
    }

    @Test
    public void pickedImageIsUploadedSentAndShown() throws Exception {
        // pickAndSend is given the picker button, a file name, the bytes and a type, and returns
        // the message map the peer received.
        String content = (String) pickAndSend(chat.get(), peer, R.id.iv_select_img, "photo.jpg", jpeg(64, 48, 1), 2).get("content");
        // The app's upload lands under c/ with a generated name, followed by the picture's 64,48
        // size.
        assertTrue(content, content.matches("c/\\w+\\.jpg\\?64,48"));
        waitUntil("image shown as sent", () -> shown(chat.get()).get(0).getState() == 2
                && content.equals(shown(chat.get()).get(0).getContent()));
        assertTrue(view(R.id.iv_msg_item_send_content).isShown());
    }

    @Test
    public void pickedVideoIsSentAndAReceivedVideoOpensThePlayer() throws Exception {
        // Any bytes will do for the clip; only the upload path and the player's URL are checked.
        byte[] clip = "a video the test makes".getBytes(StandardCharsets.UTF_8);
        assertTrue(((String) pickAndSend(chat.get(), peer, R.id.iv_select_video, "clip.mp4", clip, 4).get("content")).matches("v/\\w+\\.mp4"));

        // The reply is uploaded under v/, like the app's own video.
        String back = upload("reply.mp4", clip, "v");
        send(peer, appId, 4, back);
        // Two rows are expected: the app's sent clip and the peer's reply.
        waitUntil("received video", () -> shown(chat.get()).size() == 2);
        inRow(chat.get(), back, R.id.iv_msg_item_receiver_video_preview).performClick();
        Intent player = started(VideoPlayerActivity.class);
        // The player gets the full URL, with FILE_HOST put before the relative path.
        assertEquals(MConstant.FILE_HOST + back, player.getStringExtra("video_url"));
        chat.get().getPackageManager().getActivityInfo(player.getComponent(), 0); // declared, or a phone could not start it
    }

    @Test
    public void heldVoiceButtonRecordsAndSendsTheRecording() throws Exception {
        // Every source reports a duration of 2000 ms and no preparation delay to the shadow
        // player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        view(R.id.iv_btn_switch_voice).performClick();
        View talk = view(R.id.iv_btn_voice);
        assertTrue(talk.isShown());
        long t = SystemClock.uptimeMillis();
        // Pressing the voice button starts recording and shows the recording dialog.
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        EmotionMainFragment input = (EmotionMainFragment) chat.get().getSupportFragmentManager()
                .findFragmentById(R.id.fl_input_pannel_chart);
        byte[] voice = "a recording the test makes".getBytes(StandardCharsets.UTF_8);
        // The test writes the recorder's output file itself, so the bytes the peer later downloads
        // can be compared exactly.
        Files.write(new File(input.mAudioRecorder.getOutputFilePath()).toPath(), voice);
        // About 2.1 s of real time is held, and the up event's time is set to t + 2100 to match.
        Thread.sleep(2100);
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        Map<String, Object> got = receiveOne(peer);
        assertEquals(3.0, got.get("msgtype"));
        String content = (String) got.get("content");
        // The voice content is a server path, and downloading it returns exactly the written
        // bytes.
        assertArrayEquals(voice, download(content));
        waitUntil("voice shown as sent", () -> shown(chat.get()).get(0).getState() == 2
                && content.equals(shown(chat.get()).get(0).getContent()));
    }
}
