package com.elritra.ailove.ui.activity;

import static com.elritra.ailove.ChatTestSupport.appId;
import static com.elritra.ailove.ChatTestSupport.choose;
import static com.elritra.ailove.ChatTestSupport.click;
import static com.elritra.ailove.ChatTestSupport.peer;
import static com.elritra.ailove.ChatTestSupport.shown;
import static com.elritra.ailove.ChatTestSupport.texts;
import static com.elritra.ailove.ChatTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elritra.ailove.ChatTestSupport;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.moe.pddaren.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

/** The one-to-one chat screen between the app (ann) and a peer account (bob). */
@RunWith(RobolectricTestRunner.class)
public class PersonalChatActivityTest {

    private ActivityController<PersonalChatActivity> chat;

    @Before
    public void setUp() throws Exception {
        ChatTestSupport.meetPeer();
    }

    @After
    public void tearDown() throws Exception {
        ChatTestSupport.closeChat(chat);
    }

    private View screen() {
        return chat.get().getWindow().getDecorView();
    }

    /** Types the text into the chat's input and presses Enter. */
    private void say(String text) {
        EditText input = chat.get().findViewById(R.id.edit_chatting_input);
        input.setText(text);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void historyComesInPagesOf30AndPullingLoadsOlder() throws Exception {
        for (int i = 0; i < 45; i++) peer.send(appId, 1, "m" + i);
        waitUntil("45 stored", () -> MMessageService.getInstance().findList(peer.id, 1).size() == 15);
        chat = ChatTestSupport.openChat();
        List<MMessage> page = shown(chat.get());
        assertEquals(30, page.size());
        assertEquals("m44", page.get(0).getContent());
        assertEquals("m15", page.get(29).getContent());

        RecyclerView list = chat.get().findViewById(R.id.rl_chart_list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil("top reached", () -> !list.canScrollVertically(-1));
        View frame = chat.get().findViewById(R.id.rf_frame_chart_list);
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}}) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, (int) e[0], 100, e[1], 0));
        }
        waitUntil("older page", () -> shown(chat.get()).size() == 45);
        assertEquals("m0", shown(chat.get()).get(44).getContent());
    }

    @Test
    public void messageArrivingWhileOpenAppears() throws Exception {
        chat = ChatTestSupport.openChat();
        assertEquals("bob", ((TextView) chat.get().findViewById(R.id.tv_txt_title)).getText().toString());
        peer.send(appId, 1, "hi ann");
        waitUntil("received bubble", () -> texts(screen()).contains("hi ann"));
    }

    @Test
    public void recallShowsTheRecallLineOnBothSides() throws Exception {
        chat = ChatTestSupport.openChat();
        say("oops");
        Map<String, Object> sent = peer.receiveOne();
        waitUntil("sent", () -> shown(chat.get()).get(0).getState() == 2);
        click(screen(), "oops", true);
        choose("撤回消息");
        Map<String, Object> recall = peer.receiveOne();
        assertEquals(7.0, recall.get("msgtype"));
        assertEquals(sent.get("msgid"), recall.get("content"));
        waitUntil("own recall line", () -> texts(screen()).contains("你 撤回了一条消息"));

        String secret = peer.send(appId, 1, "secret");
        waitUntil("received", () -> texts(screen()).contains("secret"));
        peer.send(appId, 7, secret);
        waitUntil("peer's recall line", () -> texts(screen()).contains("bob 撤回了一条消息"));
        assertTrue(!texts(screen()).contains("secret"));
    }
}
