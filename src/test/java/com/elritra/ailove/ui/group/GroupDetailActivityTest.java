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
import android.widget.EditText;

import com.elritra.ailove.ChatTestSupport;
import com.elritra.ailove.GroupTestSupport;
import com.elritra.ailove.TestServer;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.moe.network.utils.CommandWrapper;
import com.elritra.ailove.moe.network.utils.JsonUtils;
import com.elritra.ailove.ui.activity.EditGroupAnnounceActivity;
import com.elritra.ailove.ui.activity.EditGroupNameActivity;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.widget.SmoothCheckBox;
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

    private final List<ActivityController<?>> screens = new ArrayList<>();
    private String gid;
    private Store.Group group;

    @Rule
    public TestServer server = new TestServer();

    @Before
    public void openDetail() throws Exception {
        ChatTestSupport.meetPeer(server);
        gid = GroupTestSupport.appGroup("crew", peerId);
        group = server.server().store().group(gid);
        receive(peer); // bob's 101
        GroupChatActivity chat = (GroupChatActivity) open(new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class).putExtra("group_id", gid));
        chat.titleMoreClick(chat.findViewById(R.id.iv_title_more));
        Activity detail = open(started(GroupDetailActivity.class));
        RecyclerView managers = detail.findViewById(R.id.rv_group_detail_list);
        // the owner, then the add and delete entries
        waitUntil("detail", () -> texts(detail.getWindow().getDecorView()).contains("crew") && managers.getAdapter().getItemCount() == 3);
    }

    @After
    public void tearDown() {
        for (int i = screens.size() - 1; i > 0; i--) screens.get(i).pause().stop().destroy();
        ChatTestSupport.closeChat(screens.isEmpty() ? null : screens.get(0));
    }

    /** Starts the activity of the intent and keeps it to close after the test. */
    private Activity open(Intent intent) throws ClassNotFoundException {
        ActivityController<?> c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        screens.add(c.setup());
        return (Activity) c.get();
    }

    private Activity detail() {
        return (Activity) screens.get(1).get();
    }

    /** The 120 profile message bob gets next, as its group map. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> profileToBob() throws Exception {
        for (Map<String, Object> m : receive(peer)) {
            if (((Number) m.get("msgtype")).intValue() == 120) {
                return (Map<String, Object>) JsonUtils.toMap((String) m.get("content")).get("group");
            }
        }
        throw new AssertionError("no 120");
    }

    @Test
    public void switchesPinMuteBanSpeakingAndBanAddingFriends() throws Exception {
        detail().findViewById(R.id.sw_top).performClick();
        waitUntil("pinned", () -> MRoomService.getInstance().find(gid) != null && MRoomService.getInstance().find(gid).getMakeTop());
        detail().findViewById(R.id.sw_mute).performClick();
        waitUntil("muted", () -> Integer.valueOf(1).equals(group.mutes.get(appId)));

        detail().findViewById(R.id.sw_group_can_not_chat).performClick();
        assertEquals(1.0, profileToBob().get("banned"));
        assertEquals(1, group.banned);
        assertTrue(MGroupService.getInstance().find(gid).getBanned());
        assertFalse(peer.request(CommandWrapper.sendMsg("gmsg", "may I", "m1", gid, 1)).getBooleanParam("result"));

        detail().findViewById(R.id.sw_group_can_not_add_friend).performClick();
        assertEquals(1.0, profileToBob().get("bannedAddFriend"));
        detail().findViewById(R.id.sw_group_can_not_chat).performClick();
        assertEquals(0.0, profileToBob().get("banned"));
        GroupTestSupport.say(peer, gid, 1, "now I may");
    }

    @Test
    public void renameAndAnnouncementWithAndWithoutPinning() throws Exception {
        detail().findViewById(R.id.tv_group_name).performClick();
        Activity rename = open(started(EditGroupNameActivity.class));
        ((EditText) rename.findViewById(R.id.edit_group_name)).setText("crew two");
        rename.findViewById(R.id.btn_update).performClick();
        waitUntil("renamed", rename::isFinishing);
        assertEquals("crew two", group.name);
        assertEquals("crew two", profileToBob().get("name"));

        for (boolean pin : new boolean[]{true, false}) {
            detail().findViewById(R.id.rl_group_post_content).performClick();
            Activity notice = open(started(EditGroupAnnounceActivity.class));
            waitUntil("announcement screen", () -> notice.findViewById(R.id.sb_edit_group_top) != null);
            ((EditText) notice.findViewById(R.id.edit_group_annouce)).setText("meet at " + (pin ? 9 : 10));
            SmoothCheckBox top = notice.findViewById(R.id.sb_edit_group_top);
            if (top.isChecked() != pin) top.performClick();
            notice.findViewById(R.id.btn_group_notice_post).performClick();
            waitUntil("posted", notice::isFinishing);
            assertEquals("meet at " + (pin ? 9 : 10), group.announcement);
            assertEquals(pin ? 1 : 0, group.top);
            assertEquals("crew two", group.name);
            assertEquals(pin, MGroupService.getInstance().find(gid).getMakeTop());
        }
        List<String> told = new ArrayList<>();
        for (Map<String, Object> m : receive(peer)) told.add((String) m.get("content"));
        assertTrue(told.toString(), told.contains("[#all]  meet at 10"));
    }
}
