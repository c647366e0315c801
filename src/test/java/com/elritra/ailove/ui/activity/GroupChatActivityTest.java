/*
 * Robolectric tests that drive the group screens against a TestServer rule, with
 * GroupTestSupport.meet preparing the app user (ann) and the peer (bob) before each test. A test
 * makes a group from the app side with appGroup or from the peer side with peerGroup. It then
 * opens a screen through Robolectric with the group id as an intent extra and pushes messages from
 * the peer with say. Each step is checked by polling with waitUntil until the adapter rows, the
 * visible texts, the local database services or the server store show the result. Outgoing traffic
 * is checked by reading what the peer receives, through receiveOne or receive. Whatever activity a
 * test stores in the screen field is closed by tearDown.
 */
package com.elritra.ailove.ui.activity;

import static com.elritra.ailove.ChatTestSupport.appId;
import static com.elritra.ailove.ChatTestSupport.choose;
import static com.elritra.ailove.ChatTestSupport.inRow;
import static com.elritra.ailove.ChatTestSupport.jpeg;
import static com.elritra.ailove.ChatTestSupport.peer;
import static com.elritra.ailove.ChatTestSupport.peerId;
import static com.elritra.ailove.ChatTestSupport.receiveOne;
import static com.elritra.ailove.ChatTestSupport.started;
import static com.elritra.ailove.ChatTestSupport.texts;
import static com.elritra.ailove.ChatTestSupport.upload;
import static com.elritra.ailove.ChatTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elritra.ailove.ChatTestSupport;
import com.elritra.ailove.GroupTestSupport;
import com.elritra.ailove.Host;
import com.elritra.ailove.TestServer;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MExpService;
import com.elritra.ailove.db.service.MGroupMemberService;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.Map;

import imserver.Store;

/**
 * Making groups, the group list, talking in a group and managing its members: the app (ann) with
 * bob, a peer on the wire.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {

    /**
     * The controller of the activity the test currently holds; tearDown closes only this one, so a
     * test that replaces it must destroy the old one first, as the member-list test does.
     */
    private ActivityController<?> screen;

    @Rule
    public TestServer server = new TestServer();

    @Before
    public void setUp() throws Exception {
        // JUnit runs field rules around the @Before methods, so the server is already up when the
        // two users are set up here.
        GroupTestSupport.meet(server);
    }

    @After
    public void tearDown() {
        ChatTestSupport.closeChat(screen);
    }

    @Test
    public void groupMadeWithANameOpensItsChat() throws Exception {
        // appGroup makes the group from the app and returns its id, which then keys both the
        // server store and the local group table.
        String gid = GroupTestSupport.appGroup("hikers");
        Store.Group group = server.server().store().group(gid);
        assertEquals("hikers", group.name);
        // The server's members map is keyed by user id and holds a grade; the creator has 1, and
        // other tests wait for 2 after making an admin and 0 after unmaking one.
        assertEquals(Integer.valueOf(1), group.members.get(appId));
        assertEquals("hikers", MGroupService.getInstance().find(gid).getName());
    }

    @Test
    public void groupListShowsTheServersGroupsUnderTheSearchAndOpensOne() throws Exception {
        String first = GroupTestSupport.peerGroup(peer, "alpha", appId);
        GroupTestSupport.peerGroup(peer, "beta", appId);
        // A group the app user is not in, so it must not appear in the list and must not be
        // counted in the footer.
        server.server().store().newGroup("not mine", peerId);
        screen = Robolectric.buildActivity(GroupListActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.rv_all_groups);
        // Four rows are expected: the search header, the two groups the app user belongs to, and
        // the count footer, which counts only those two.
        waitUntil("groups", () -> texts(list).size() == 4 && texts(list).containsAll(List.of("搜索", "alpha", "beta", "2个群聊")));
        assertEquals("搜索", texts(list).get(0));
        // started returns the intent of the activity the click launched, so its extras can be
        // checked.
        ChatTestSupport.click(list, "alpha", false);
        assertEquals(first, started(GroupChatActivity.class).getStringExtra("group_id"));
        ChatTestSupport.click(list, "搜索", false);
        started(SearchLoaclFriendActivity.class);
    }

    /** The group chat with the id, opened as GroupChatActivity.open does. */
    private GroupChatActivity openGroup(String gid) {
        // setup() takes the activity through create, start and resume, as a real launch with the
        // "group_id" extra would.
        screen = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class).putExtra("group_id", gid)).setup();
        return (GroupChatActivity) screen.get();
    }

    /**
     * Reads the adapter's backing list directly rather than the laid-out views, so rows are seen
     * even when they are off screen.
     */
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
        GroupTestSupport.say(peer, gid, 1, "[#todo] list"); // no mention: shown as written
        waitUntil("bob's second", () -> texts(chat.getWindow().getDecorView()).contains("[#todo] list"));
        // the next one comes four minutes later, after a time line
        rows(chat).get(0).setTime(System.currentTimeMillis() - 4 * 60 * 1000);
        GroupTestSupport.say(peer, gid, 1, "back");
        waitUntil("bob's third", () -> texts(chat.getWindow().getDecorView()).contains("back"));
        assertTrue(texts(chat.getWindow().getDecorView()).containsAll(List.of("hi all", "[#todo] list")));

        EditText input = chat.findViewById(R.id.edit_chatting_input);
        input.setText("hello group");
        chat.findViewById(R.id.iv_send).performClick();
        // receiveOne gives the message the peer got as a map, whose keys mirror the wire fields.
        Map<String, Object> got = receiveOne(peer);
        assertEquals("hello group", got.get("content"));
        assertEquals(gid, got.get("toid"));
        assertEquals(appId, got.get("fromid"));
        // The outgoing row moves to state 2 once the send is acknowledged; the refused send below
        // ends in state 4 instead.
        waitUntil("sent", () -> rows(chat).get(0).getState() == 2);

        // The ban is applied on the server by the peer's request, and the chat only learns of it
        // when the next send is refused.
        assertTrue(peer.request(CommandWrapper.groupMemberBanned(gid, appId, 1)).getBooleanParam("result"));
        input.setText("am I heard");
        // An Enter key-up in the input sends the text just as the send button does.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitUntil("refused", () -> rows(chat).stream().anyMatch(m -> "am I heard".equals(m.getContent()) && m.getState() == 4)
                && rows(chat).stream().anyMatch(m -> "你已被禁言".equals(m.getContent())));
        // The refused text never reaches the peer, which has nothing queued.
        assertEquals(0, ChatTestSupport.receive(peer).size());
    }

    @Test
    public void pickedImageGoesToTheMembersAsAnUploadedFile() throws Exception {
        String gid = GroupTestSupport.peerGroup(peer, "viewers", appId);
        GroupChatActivity chat = openGroup(gid);
        // pickAndSend picks the generated JPEG through the image button, sends it and returns what
        // the peer received.
        Map<String, Object> got = ChatTestSupport.pickAndSend(chat, peer, R.id.iv_select_img, "photo.jpg", jpeg(64, 48, 1), 2);
        assertEquals(gid, got.get("toid"));
        // The row's content is compared with what reached the peer, which is the path of the
        // uploaded file rather than the local name.
        waitUntil("shown as sent", () -> rows(chat).get(0).getState() == 2 && got.get("content").equals(rows(chat).get(0).getContent()));
    }

    @Test
    public void longPressRecallsMyMessageKeepsAnImageAndForwardsItToAFriendAndAGroup() throws Exception {
        String gid = GroupTestSupport.peerGroup(peer, "crew", appId);
        GroupChatActivity chat = openGroup(gid);
        EditText input = chat.findViewById(R.id.edit_chatting_input);
        input.setText("oops");
        chat.findViewById(R.id.iv_send).performClick();
        // The id of the sent message, which the recall must carry as its content.
        Object sent = receiveOne(peer).get("msgid");
        waitUntil("sent", () -> rows(chat).get(0).getState() == 2);
        inRow(chat, "oops", R.id.tv_msg_item_send_content).performLongClick();
        choose("撤回消息");
        Map<String, Object> recall = receiveOne(peer);
        // Numbers in the received map come back as Double, hence 7.0 for the recall type; the
        // recall names the original message id and is addressed to the group.
        assertEquals(List.of(7.0, sent, gid), List.of(recall.get("msgtype"), recall.get("content"), recall.get("toid")));
        waitUntil("recall line", () -> texts(chat.getWindow().getDecorView()).contains("你 撤回了一条消息"));

        // The image message content is the upload path followed by "?64,48", the same width and
        // height passed to jpeg.
        String image = upload("a.jpg", jpeg(64, 48, 1), "c") + "?64,48";
        GroupTestSupport.say(peer, gid, 2, image);
        inRow(chat, image, R.id.iv_msg_item_receiver_content).performLongClick();
        choose("添加收藏");
        // Keeping an image stores it both in the local sticker table and at index 0 of the user's
        // list on the server.
        waitUntil("kept", () -> MExpService.getInstance().findFromPath(image) != null);
        assertEquals(image, server.server().store().user(appId).exps.get(0).p);

        // The same received image is forwarded twice, first through the friend picker and then
        // through the group picker, each built from the intent the chat started.
        for (Class<? extends Activity> picker : List.of(SelectFriendActivity.class, SelectGroupActivity.class)) {
            inRow(chat, image, R.id.iv_msg_item_receiver_content).performLongClick();
            choose(picker == SelectFriendActivity.class ? "转发好友" : "转发给群");
            ActivityController<? extends Activity> select = Robolectric.buildActivity(picker, started(picker)).setup();
            String name = picker == SelectFriendActivity.class ? "bob" : "crew";
            waitUntil(name + " listed", () -> texts(select.get().getWindow().getDecorView()).contains(name));
            ChatTestSupport.click(select.get().getWindow().getDecorView(), name, false);
            GroupTestSupport.freshTaps();
            ChatTestSupport.confirm();
            Map<String, Object> got = receiveOne(peer);
            // A forward is sent as message type 2 with the unchanged image content, addressed to
            // bob for the friend picker and to the group for the group picker.
            assertEquals(List.of(2.0, image, picker == SelectFriendActivity.class ? peerId : gid),
                    List.of(got.get("msgtype"), got.get("content"), got.get("toid")));
            // Each picker is destroyed before the next round so that only one select screen is
            // alive at a time.
            select.pause().stop().destroy();
        }
    }

    /**
     * Gives -1 when the local member record is missing, so a removal can be awaited the same way
     * as a grade change.
     */
    private static int grade(String gid, String uid) {
        MGroupMember m = MGroupMemberService.getInstance().find(gid, uid);
        return m == null ? -1 : m.getGrade();
    }

    @Test
    public void ownerMakesAndUnmakesAdminsAndRemovesMembersFromTheChatAndTheMemberList() throws Exception {
        // cat is a second friend of the app user, so the group has two members besides the owner.
        TestServer.Peer cat = ChatTestSupport.newFriend("cat");
        String catId = server.server().store().byAccount("cat").id;
        String gid = GroupTestSupport.appGroup("crew", peerId, catId);
        Store.Group group = server.server().store().group(gid);
        GroupChatActivity chat = openGroup(gid);
        GroupTestSupport.say(peer, gid, 1, "hi");
        RecyclerView rv = chat.findViewById(R.id.rl_chart_list);
        // A one-element array lets the polling lambda store the view it finds, since locals it
        // captures must be effectively final.
        View[] row = new View[1];
        waitUntil("bob's row", () -> {
            for (int i = 0; i < rows(chat).size(); i++) {
                // findViewHolderForAdapterPosition is null while a row is not laid out, so polling
                // continues until bob's row is on screen.
                if ("hi".equals(rows(chat).get(i).getContent()) && rv.findViewHolderForAdapterPosition(i) != null) {
                    row[0] = rv.findViewHolderForAdapterPosition(i).itemView;
                }
            }
            return row[0] != null;
        });
        // The avatar on a received row opens the member menu when long-pressed.
        View avatar = row[0].findViewById(R.id.iv_msg_item_receiver_avatar);
        avatar.performLongClick();
        ChatTestSupport.choose("设置管理");
        waitUntil("bob admin", () -> grade(gid, peerId) == 2);
        assertEquals(Integer.valueOf(2), group.members.get(peerId));
        avatar.performLongClick();
        ChatTestSupport.choose("踢出用户");
        waitUntil("bob removed", () -> grade(gid, peerId) == -1);
        // Removing bob sends him a message of type 14.
        assertTrue(ChatTestSupport.receive(peer).stream().anyMatch(m -> ((Number) m.get("msgtype")).intValue() == 14));

        // The chat is destroyed before screen is replaced, since tearDown closes only the
        // controller held last.
        screen.pause().stop().destroy();
        screen = Robolectric.buildActivity(GroupMemberListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupMemberListActivity.class).putExtra("gid", gid)).setup();
        View list = screen.get().getWindow().getDecorView();
        // Grades cat with each menu entry in turn, so the expected grades are 2, then 0, then -1
        // once cat is removed.
        for (String entry : new String[]{"设置管理", "取消管理", "踢出群组"}) {
            waitUntil("cat shown", () -> texts(list).contains("cat"));
            ChatTestSupport.click(list, "cat", true);
            ChatTestSupport.choose(entry);
            int want = entry.equals("设置管理") ? 2 : entry.equals("取消管理") ? 0 : -1;
            waitUntil(entry, () -> grade(gid, catId) == want);
            Host.passes(1000); // the row takes one long press a second
        }
        // After both removals only the owner is left in the server's group.
        assertEquals(List.of(appId), List.copyOf(group.members.keySet()));
        cat.close();
    }

    @Test
    public void longPressOnASenderWithNoMemberRecordOffersTheMentionOnly() throws Exception {
        String gid = GroupTestSupport.appGroup("crew", peerId);
        GroupChatActivity chat = openGroup(gid);
        GroupTestSupport.say(peer, gid, 1, "hi");
        View avatar = inRow(chat, "hi", R.id.iv_msg_item_receiver_avatar);
        // Only the local member record is removed; the row and its avatar stay on screen.
        MGroupMemberService.getInstance().delete(gid, false, List.of(peerId)); // as when bob has just left
        avatar.performLongClick();
        // The menu shown by the long press is the most recent dialog, so its texts are read from
        // there.
        List<String> menu = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(menu.toString(), menu.contains("@他") && !menu.contains("踢出用户"));
    }

    @Test
    public void scannedGroupCodeShowsTheGroupAndJoinsIt() throws Exception {
        // No member id is passed, so the app user is not in the group until the join button is
        // pressed.
        String gid = GroupTestSupport.peerGroup(peer, "open house");
        screen = Robolectric.buildActivity(GroupJoinActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupJoinActivity.class).putExtra("gid", gid)).setup();
        // The join screen shows the group name followed by "(1)".
        waitUntil("group shown", () -> texts(screen.get().getWindow().getDecorView()).contains("open house(1)"));
        screen.get().findViewById(R.id.group_join_btn).performClick();
        assertEquals(gid, started(GroupChatActivity.class).getStringExtra("group_id"));
        assertTrue(server.server().store().group(gid).members.containsKey(appId));
        // Joining sends the existing member a message of type 101.
        assertTrue(ChatTestSupport.receive(peer).stream().anyMatch(m -> ((Number) m.get("msgtype")).intValue() == 101));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // AtSpan draws the name from measured text
    public void typedAtPicksAMemberWhoIsSentTheMentionAndAMentionOfMeRaisesTheAlert() throws Exception {
        String gid = GroupTestSupport.appGroup("crew", peerId);
        ChatTestSupport.receive(peer); // bob's 101
        GroupChatActivity chat = openGroup(gid);
        EditText input = chat.findViewById(R.id.edit_chatting_input);
        // Typing "@" into the input launches the member picker.
        input.getText().append("@");
        Intent pick = started(AtGroupMemberActivity.class);
        ActivityController<AtGroupMemberActivity> picker = Robolectric.buildActivity(AtGroupMemberActivity.class, pick).setup();
        View members = picker.get().findViewById(R.id.lv_at_all_friend_list);
        waitUntil("bob listed", () -> texts(members).contains("bob"));
        ChatTestSupport.click(members, "bob", false);
        assertTrue(picker.get().isFinishing());
        // The picker's result is handed back to the chat as Android would after the picker
        // finishes.
        shadowOf(chat).receiveResult(pick, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        picker.pause().stop().destroy();
        input.getText().append("look");
        chat.findViewById(R.id.iv_send).performClick();
        String sent = (String) receiveOne(peer).get("content");
        // A mention is sent inside the content as "[#" + user id + "|" + name + "]", followed by
        // the typed text.
        assertTrue(sent, sent.contains("[#" + peerId + "|bob]") && sent.endsWith("look"));

        // a sound the player can play, as the phone's notification sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The sent content with the mention retargeted at the app user, so the chat receives a
        // mention of itself from bob.
        GroupTestSupport.say(peer, gid, 1, sent.replace(peerId + "|bob", appId + "|ann"));
        TextView tip = chat.findViewById(R.id.tv_title_at_tips);
        waitUntil("@ alert", tip::isShown);
        assertTrue(tip.getText().toString(), tip.getText().toString().startsWith("bob:"));
        // Besides the title tip, a mention of the app user makes the phone vibrate.
        assertTrue(shadowOf((Vibrator) chat.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        GroupTestSupport.say(peer, gid, 1, "[#" + peerId + "|bob] [#" + appId + "|ann] 开会"); // me second of two
        // The tip shows the sender, a colon and the content with each mention rendered as "@" +
        // name, and it appears even when the app user is not the first one mentioned.
        waitUntil("second @ alert", () -> tip.getText().toString().equals("bob:@bob  @ann  开会"));
    }
}
