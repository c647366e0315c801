package com.elritra.ailove.ui.fragment;

import static com.elritra.ailove.ChatTestSupport.peer;
import static com.elritra.ailove.ChatTestSupport.shown;
import static com.elritra.ailove.ChatTestSupport.texts;
import static com.elritra.ailove.ChatTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.elritra.ailove.ChatPeer;
import com.elritra.ailove.ChatTestSupport;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.ui.activity.PersonalChatActivity;
import com.moe.pddaren.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

/** The chat's input panel: text, emoji and stickers, picked images and videos, voice. */
@RunWith(RobolectricTestRunner.class)
public class EmotionMainFragmentTest {

    private ActivityController<PersonalChatActivity> chat;

    @Before
    public void setUp() throws Exception {
        ChatTestSupport.meetPeer();
        chat = ChatTestSupport.openChat();
    }

    @After
    public void tearDown() throws Exception {
        ChatTestSupport.closeChat(chat);
    }

    private View view(int id) {
        return chat.get().findViewById(id);
    }

    @Test
    public void textIsSentShownAsSentAndReceivedButEmptyTextIsNot() throws Exception {
        EditText input = (EditText) view(R.id.edit_chatting_input);
        input.setText("hello bob");
        view(R.id.iv_send).performClick();
        Map<String, Object> got = peer.receiveOne();
        assertEquals("hello bob", got.get("content"));
        assertEquals(1.0, got.get("msgtype"));
        waitUntil("shown as sent", () -> shown(chat.get()).get(0).getState() == 2
                && view(R.id.pb_msg_item_send_loading).getVisibility() == View.GONE);
        assertEquals(1, shown(chat.get()).size());
        assertEquals("", input.getText().toString());

        input.setText("   ");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, MMessageService.getInstance().findList(peer.id, 0).size());
        assertTrue(peer.receive().isEmpty());
    }

    /** Opens the "more" panel, taps the entry and answers the system picker with the file. */
    private void pick(int entry, File file) {
        view(R.id.tv_switch_more).performClick();
        ChatTestSupport.waitUntil("panel", () -> view(entry).isShown());
        view(entry).performClick();
        ShadowActivity activity = shadowOf(chat.get());
        Intent request = activity.peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        activity.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void pickedImageIsUploadedSentAndShown() throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xff0000);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        File file = new File(chat.get().getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), jpeg.toByteArray());

        pick(R.id.iv_select_img, file);
        Map<String, Object> got = peer.receiveOne();
        assertEquals(2.0, got.get("msgtype"));
        String content = (String) got.get("content");
        assertTrue(content, content.matches("c/\\w+\\.jpg\\?64,48"));
        assertArrayEquals(jpeg.toByteArray(), ChatPeer.download(content.split("\\?")[0]));
        waitUntil("image shown as sent", () -> shown(chat.get()).get(0).getState() == 2
                && content.equals(shown(chat.get()).get(0).getContent()));
        assertTrue(view(R.id.iv_msg_item_send_content).isShown());
    }
}
