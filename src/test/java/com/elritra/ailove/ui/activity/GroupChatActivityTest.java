package com.elritra.ailove.ui.activity;

import static com.elritra.ailove.ChatTestSupport.appId;
import static com.elritra.ailove.ChatTestSupport.peer;
import static com.elritra.ailove.ChatTestSupport.peerId;
import static com.elritra.ailove.ChatTestSupport.receiveOne;
import static com.elritra.ailove.ChatTestSupport.started;
import static com.elritra.ailove.ChatTestSupport.texts;
import static com.elritra.ailove.ChatTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;

import com.elritra.ailove.ChatTestSupport;
import com.elritra.ailove.GroupTestSupport;
import com.elritra.ailove.TestServer;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.utils.CommandWrapper;
import com.elritra.ailove.ui.adapter.GroupChatListAdapter;
import com.moe.pddaren.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import imserver.Store;

/** Making groups, the group list and talking in a group: the app (ann) with bob, a peer on the wire. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {

    private ActivityController<?> screen;

    @Rule
    public TestServer server = new TestServer();

    @Before
    public void setUp() throws Exception {
        ChatTestSupport.meetPeer(server);
    }

    @After
    public void tearDown() {
        ChatTestSupport.closeChat(screen);
    }

    @Test
    public void groupMadeWithANameOpensItsChat() {
        ActivityController<CreatGroupWithNameActivity> create = Robolectric.buildActivity(CreatGroupWithNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreatGroupWithNameActivity.class)).setup();
        screen = create;
        assertTrue(!create.get().findViewById(R.id.iv_title_more).isEnabled());
        ((EditText) create.get().findViewById(R.id.edit_creat_group_name)).setText("hikers");
        create.get().titleMoreClick(create.get().findViewById(R.id.iv_title_more));
        String gid = started(GroupChatActivity.class).getStringExtra("group_id");
        Store.Group group = server.server().store().group(gid);
        assertEquals("hikers", group.name);
        assertEquals(Integer.valueOf(1), group.members.get(appId));
        assertEquals("hikers", MGroupService.getInstance().find(gid).getName());
    }

    @Test
    public void groupListShowsTheServersGroupsAndOpensOne() throws Exception {
        String first = GroupTestSupport.peerGroup(peer, "alpha", appId);
        GroupTestSupport.peerGroup(peer, "beta", appId);
        server.server().store().newGroup("not mine", peerId);
        screen = Robolectric.buildActivity(GroupListActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.rv_all_groups);
        waitUntil("groups", () -> texts(list).contains("2个群聊"));
        assertTrue(texts(list).containsAll(List.of("alpha", "beta")));
        ChatTestSupport.click(list, "alpha", false);
        assertEquals(first, started(GroupChatActivity.class).getStringExtra("group_id"));
    }

    /** The group chat with the id, opened as GroupChatActivity.open does. */
    private GroupChatActivity openGroup(String gid) {
        screen = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class).putExtra("group_id", gid)).setup();
        return (GroupChatActivity) screen.get();
    }

    private static List<MMessage> rows(GroupChatActivity chat) {
        RecyclerView rv = chat.findViewById(R.id.rl_chart_list);
        return ((GroupChatListAdapter) rv.getAdapter()).getList();
    }

    @Test
    public void textGoesToTheMembersAndABannedMemberIsRefused() throws Exception {
        String gid = GroupTestSupport.peerGroup(peer, "talkers", appId);
        GroupChatActivity chat = openGroup(gid);
        waitUntil("title", () -> texts(chat.getWindow().getDecorView()).contains("talkers"));
        GroupTestSupport.say(peer, gid, 1, "hi all");
        waitUntil("bob's text", () -> !rows(chat).isEmpty() && "hi all".equals(rows(chat).get(0).getContent()));

        EditText input = chat.findViewById(R.id.edit_chatting_input);
        input.setText("hello group");
        chat.findViewById(R.id.iv_send).performClick();
        Map<String, Object> got = receiveOne(peer);
        assertEquals("hello group", got.get("content"));
        assertEquals(gid, got.get("toid"));
        assertEquals(appId, got.get("fromid"));
        waitUntil("sent", () -> rows(chat).get(0).getState() == 2);

        assertTrue(peer.request(CommandWrapper.groupMemberBanned(gid, appId, 1)).getBooleanParam("result"));
        input.setText("am I heard");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitUntil("refused", () -> rows(chat).stream().anyMatch(m -> "am I heard".equals(m.getContent()) && m.getState() == 4)
                && rows(chat).stream().anyMatch(m -> "你已被禁言".equals(m.getContent())));
        assertEquals(0, ChatTestSupport.receive(peer).size());
    }
}
