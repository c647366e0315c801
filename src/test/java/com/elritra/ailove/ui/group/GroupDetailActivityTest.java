/*
 * Tests the group detail screen, reached the way the app reaches it: from the group's chat through
 * its title button. Before each test the app makes a group with the peer as member, one message
 * batch is drained from the peer, and the detail is opened. open builds each screen from the
 * intent the previous one started and keeps its controller in screens. tearDown destroys them
 * newest first and leaves the chat at index 0 to closeChat. group is the server Store's record, so
 * assertions read server state directly, while profileToBob reads the group profile the peer
 * receives after a change.
 */
package com.elritra.ailove.ui.group;

import static com.elritra.ailove.ChatTestSupport.appId;
import static com.elritra.ailove.ChatTestSupport.peer;
import static com.elritra.ailove.ChatTestSupport.peerId;
import static com.elritra.ailove.ChatTestSupport.receive;
import static com.elritra.ailove.ChatTestSupport.started;
import static com.elritra.ailove.ChatTestSupport.texts;
import static com.elritra.ailove.ChatTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import com.elritra.ailove.ChatTestSupport;
import com.elritra.ailove.GroupTestSupport;
import com.elritra.ailove.Host;
import com.elritra.ailove.TestServer;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.moe.network.utils.CommandWrapper;
import com.elritra.ailove.moe.network.utils.JsonUtils;
import com.elritra.ailove.ui.activity.AddGroupMemberActivity;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.ui.activity.DeleteGroupMemberActivity;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elritra.ailove.ui.activity.EditGroupAnnounceActivity;
import com.elritra.ailove.ui.activity.EditGroupNameActivity;
import com.elritra.ailove.ui.activity.EditGroupRemarkNameActivity;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.activity.HomeActivity;
import com.elritra.ailove.ui.widget.SmoothCheckBox;
import com.moe.pddaren.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import imserver.Store;

/**
 * The group detail screen, opened from the chat of a group the app (ann) made, with bob, a peer on
 * the wire, as member.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailActivityTest {

    /**
     * Index 0 is the first group chat opened; tearDown and the history test depend on that.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private String gid;
    private Activity detail;
    /**
     * The Store record of the group on screen, replaced whenever openDetail runs.
     */
    private Store.Group group;

    @Rule
    public TestServer server = new TestServer();

    @Before
    public void openDetail() throws Exception {
        GroupTestSupport.meet(server);
        // The app creates the group with the peer as member and gets back its id.
        gid = GroupTestSupport.appGroup("crew", peerId);
        receive(peer); // bob's 101
        openDetail(gid, 3); // the owner, then the add and delete entries
    }

    /** The group's chat, then its detail from the chat's title, shown with the managers grid of that size. */
    private void openDetail(String id, int gridSize) throws Exception {
        // Read first so the wait below can look for the group's name among the detail's texts.
        group = server.server().store().group(id);
        GroupChatActivity chat = (GroupChatActivity) open(new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class).putExtra("group_id", id));
        // Calls the title button's handler directly, which starts the detail screen.
        chat.titleMoreClick(chat.findViewById(R.id.iv_title_more));
        detail = open(started(GroupDetailActivity.class));
        // Ready once the name appears anywhere in the window and the grid has gridSize entries.
        waitUntil("detail", () -> texts(detail.getWindow().getDecorView()).contains(group.name) && managers().getAdapter().getItemCount() == gridSize);
    }

    private RecyclerView managers() {
        return detail().findViewById(R.id.rv_group_detail_list);
    }

    @After
    public void tearDown() {
        // Stops above index 0, leaving the chat to closeChat, which gets null if nothing was
        // opened.
        for (int i = screens.size() - 1; i > 0; i--) screens.get(i).pause().stop().destroy();
        ChatTestSupport.closeChat(screens.isEmpty() ? null : screens.get(0));
    }

    /** Starts the activity of the intent and keeps it to close after the test. */
    private Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so any started intent can be built without
        // naming its type.
        ActivityController<?> c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        screens.add(c.setup());
        return (Activity) c.get();
    }

    private Activity detail() {
        return detail;
    }

    /** The 120 profile message bob gets next, as its group map. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> profileToBob() throws Exception {
        // Takes one batch from the peer and returns the group map of its first 120 message; other
        // messages in the batch are skipped.
        for (Map<String, Object> m : receive(peer)) {
            if (((Number) m.get("msgtype")).intValue() == 120) {
                // The content is JSON text whose group object carries fields such as name, banned
                // and bannedAddFriend.
                return (Map<String, Object>) JsonUtils.toMap((String) m.get("content")).get("group");
            }
        }
        throw new AssertionError("no 120");
    }

    @Test
    public void switchesPinMuteBanSpeakingAndBanAddingFriends() throws Exception {
        detail().findViewById(R.id.sw_top).performClick();
        // Pinning is checked only in the local room store, through its makeTop flag.
        waitUntil("pinned", () -> MRoomService.getInstance().find(gid) != null && MRoomService.getInstance().find(gid).getMakeTop());
        detail().findViewById(R.id.sw_mute).performClick();
        // Muting is kept on the server per user: mutes maps the app user's id to 1.
        waitUntil("muted", () -> Integer.valueOf(1).equals(group.mutes.get(appId)));

        detail().findViewById(R.id.sw_group_can_not_chat).performClick();
        // Banning speech sends the peer a profile with banned as 1.0, a Double from JSON, and sets
        // the server group's banned to 1.
        assertEquals(1.0, profileToBob().get("banned"));
        assertEquals(1, group.banned);
        waitUntil("banned here", () -> MGroupService.getInstance().find(gid).getBanned());
        // While the group is banned, the server refuses the peer's group message.
        assertFalse(peer.request(CommandWrapper.sendMsg("gmsg", "may I", "m1", gid, 1)).getBooleanParam("result"));

        detail().findViewById(R.id.sw_group_can_not_add_friend).performClick();
        assertEquals(1.0, profileToBob().get("bannedAddFriend"));
        // Unbanning sends banned as 0.0, after which the peer's message goes through.
        detail().findViewById(R.id.sw_group_can_not_chat).performClick();
        assertEquals(0.0, profileToBob().get("banned"));
        GroupTestSupport.say(peer, gid, 1, "now I may");

        server.stop(); // refused offline, the switch goes back
        Switch ban = detail().findViewById(R.id.sw_group_can_not_chat);
        ban.performClick();
        // With the server stopped the request fails, so the switch is expected to return to off
        // and a failure toast to show.
        waitUntil("back off", () -> !ban.isChecked() && "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the detail's entry, types the text into the field of the screen it opens and taps its button. */
    private void edit(int entry, Class<? extends Activity> screen, int field, String text) throws Exception {
        detail().findViewById(entry).performClick();
        Activity edit = open(started(screen));
        ((EditText) edit.findViewById(field)).setText(text);
        edit.findViewById(R.id.btn_update).performClick();
        assertFalse("the request waits off the main thread", edit.isFinishing());
        waitUntil(screen.getSimpleName() + " done", edit::isFinishing);
    }

    @Test
    public void renameAndAnnouncementWithAndWithoutPinning() throws Exception {
        edit(R.id.tv_group_name, EditGroupNameActivity.class, R.id.edit_group_name, "crew two");
        assertEquals("crew two", group.name);
        assertEquals("crew two", profileToBob().get("name"));

        // Runs once pinned and once not, checking the server's top flag and the local makeTop flag
        // each time.
        for (boolean pin : new boolean[]{true, false}) {
            detail().findViewById(R.id.rl_group_post_content).performClick();
            Activity notice = open(started(EditGroupAnnounceActivity.class));
            // Polled until the checkbox view exists before the screen is used.
            waitUntil("announcement screen", () -> notice.findViewById(R.id.sb_edit_group_top) != null);
            ((EditText) notice.findViewById(R.id.edit_group_annouce)).setText("meet at " + (pin ? 9 : 10));
            SmoothCheckBox top = notice.findViewById(R.id.sb_edit_group_top);
            // Taps only when the state differs, since each tap toggles it.
            if (top.isChecked() != pin) top.performClick();
            if (pin) {
                // Pinning asks for confirmation in a MaterialDialog, and the box counts as checked
                // only after its positive button is pressed.
                MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
                assertEquals("确认", ask.getActionButton(DialogAction.POSITIVE).getText().toString());
                ask.getActionButton(DialogAction.POSITIVE).performClick();
                assertTrue(top.isChecked());
            }
            notice.findViewById(R.id.btn_group_notice_post).performClick();
            waitUntil("posted", notice::isFinishing);
            assertEquals("meet at " + (pin ? 9 : 10), group.announcement);
            assertEquals(pin ? 1 : 0, group.top);
            // Posting an announcement leaves the name set earlier unchanged.
            assertEquals("crew two", group.name);
            assertEquals(pin, MGroupService.getInstance().find(gid).getMakeTop());
        }
        List<String> told = new ArrayList<>();
        // Reads at most five batches and stops early once the second announcement is there, since
        // it may come in a later batch than the first.
        for (int i = 0; i < 5 && !told.contains("[#all]  meet at 10"); i++) {
            for (Map<String, Object> m : receive(peer)) told.add((String) m.get("content"));
        }
        // Each announcement reaches the peer with the [#all] prefix followed by two spaces before
        // the text.
        assertTrue(told.toString(), told.contains("[#all]  meet at 9") && told.contains("[#all]  meet at 10"));
    }

    /** Taps the entry of the managers grid at the position (the view in it that takes clicks). */
    private void tapManager(int position) {
        View entry = managers().findViewHolderForAdapterPosition(position).itemView;
        while (!entry.hasOnClickListeners() && entry instanceof ViewGroup) entry = ((ViewGroup) entry).getChildAt(0);
        entry.performClick();
    }

    /** Ticks the row with the name on the member picker and taps its title button. */
    private Activity pick(Class<? extends BaseActivity> picker, int listId, String name) throws Exception {
        BaseActivity screen = (BaseActivity) open(started(picker));
        View list = screen.findViewById(listId);
        waitUntil(name + " listed", () -> texts(list).contains(name));
        ChatTestSupport.click(list, name, false);
        // The title button confirms the ticked rows, and the picker finishes when it is done.
        screen.titleMoreClick(screen.findViewById(R.id.iv_title_more));
        waitUntil("done", screen::isFinishing);
        return screen;
    }

    private static boolean got(TestServer.Peer p, int msgType) throws Exception {
        // Reads one batch and tells whether it held a message of that type; every call uses up a
        // batch.
        return receive(p).stream().anyMatch(m -> ((Number) m.get("msgtype")).intValue() == msgType);
    }

    @Test
    public void membersAddedAndRemovedFromTheManagersGrid() throws Exception {
        TestServer.Peer cat = ChatTestSupport.newFriend("cat");
        String catId = server.server().store().byAccount("cat").id;
        // Grid position 1 is the add entry and 2 the delete entry, after the owner at 0.
        tapManager(1);
        pick(AddGroupMemberActivity.class, R.id.lv_all_friend_list, "cat");
        // The server stores the new member under its id with the value 0.
        assertEquals(Integer.valueOf(0), group.members.get(catId));
        // The added member gets 101, as the peer did when the group was made.
        assertTrue(got(cat, 101));
        waitUntil("cat known", () -> MGroupMemberService.getInstance().find(gid, catId) != null);

        tapManager(2);
        pick(DeleteGroupMemberActivity.class, R.id.lv_all_member_list, "cat");
        assertFalse(group.members.containsKey(catId));
        // Removal sends 14 to the removed member and 102 to the peer who stays.
        assertTrue(got(cat, 14));
        assertTrue(got(peer, 102));
        cat.close();
    }

    @Test
    public void clearingTheHistoryEmptiesTheOpenChat() throws Exception {
        GroupTestSupport.say(peer, gid, 1, "hi");
        // The chat opened first is still alive under the detail screen.
        GroupChatActivity chat = (GroupChatActivity) screens.get(0).get();
        RecyclerView rows = chat.findViewById(R.id.rl_chart_list);
        waitUntil("hi", () -> texts(rows).contains("hi"));
        detail().findViewById(R.id.tv_clear_hist_msgs).performClick();
        ChatTestSupport.confirm();
        // Both the open chat's list and the local message store end up empty.
        waitUntil("cleared", () -> rows.getAdapter().getItemCount() == 0);
        assertTrue(MMessageService.getInstance().findList(gid, 0).isEmpty());
    }

    @Test
    public void ownerDeletesTheGroupAndAMemberQuitsOne() throws Exception {
        detail().findViewById(R.id.tv_del_group).performClick();
        ChatTestSupport.confirm();
        started(HomeActivity.class);
        // Deleting ends on the home screen and removes the group from the server.
        assertEquals(null, server.server().store().group(gid));
        assertTrue(got(peer, 14));
        // The peer is sent 14 and the local group record is dropped.
        waitUntil("group gone", () -> MGroupService.getInstance().find(gid) == null);

        // The peer makes a second group with the app user as a plain member, so the app can only
        // quit it.
        String other = GroupTestSupport.peerGroup(peer, "bobs", appId);
        openDetail(other, 1); // bob, the owner
        detail().findViewById(R.id.tv_quite_group).performClick();
        Host.passes(1500); // the dialogs take one tap in 1.5 s, the delete's counting too
        ChatTestSupport.confirm();
        started(HomeActivity.class);
        // group now points at the peer's group, since openDetail reassigned it.
        assertFalse(group.members.containsKey(appId));
        assertTrue(got(peer, 102));
    }

    @Test
    public void myNicknameInTheGroupIsSet() throws Exception {
        edit(R.id.tv_group_nick_name_txt, EditGroupRemarkNameActivity.class, R.id.edit_group_remark_name, "captain");
        // The nickname is kept on the server per member, under the app user's id.
        assertEquals("captain", group.remarknames.get(appId));
        // The members profile the peer asks for carries the new nickname as a JSON string.
        assertTrue(peer.request(CommandWrapper.groupMembersProfileV2(gid, 0, 10)).toJSON().contains("\"captain\""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the code is read back from the shown pixels
    public void qrCodeCarriesTheGroupAndIsSaved() throws Exception {
        detail().findViewById(R.id.rl_barcode_content).performClick();
        Activity qr = open(started(GroupQRCodeActivity.class));
        ImageView code = qr.findViewById(R.id.group_qrcode_iv_content);
        waitUntil("code shown", () -> code.getDrawable() instanceof BitmapDrawable);
        // The decoded text is group@ followed by the group's id.
        assertEquals("group@" + gid, ChatTestSupport.qrText(((BitmapDrawable) code.getDrawable()).getBitmap()));

        qr.findViewById(R.id.group_qrcode_btn_save).performClick();
        waitUntil("saved", () -> ShadowToast.getLatestToast() != null);
        // The toast carries the saved path: the regex keeps the first run of non-space characters
        // starting with a slash, so "saved /a/b.png" gives "/a/b.png", and text with no slash is
        // left as it is.
        File saved = new File(ShadowToast.getTextOfLatestToast().replaceAll(".*?(/\\S+).*", "$1"));
        // A non-empty file at that path shows the image was written.
        assertTrue(ShadowToast.getTextOfLatestToast(), saved.length() > 0);
    }
}
