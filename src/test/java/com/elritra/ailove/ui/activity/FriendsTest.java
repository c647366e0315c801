/*
 * Drives the app's friend screens under Robolectric against an in-process TestServer.
 * ChatTestSupport provides appId as the app's account and peerId and peer for bob. Accounts that
 * must send or receive on the far side are registered and logged in as Peers. The server's store
 * is read or changed directly to check or set state the app does not show. Each test opens
 * activities through Host, types and clicks in them, and then uses waitUntil to wait for the
 * asynchronous result. That result is checked on screen, in the local services or in what a Peer
 * receives.
 */
package com.elritra.ailove.ui.activity;

import static com.elritra.ailove.ChatTestSupport.appId;
import static com.elritra.ailove.ChatTestSupport.click;
import static com.elritra.ailove.ChatTestSupport.confirm;
import static com.elritra.ailove.ChatTestSupport.peer;
import static com.elritra.ailove.ChatTestSupport.peerId;
import static com.elritra.ailove.ChatTestSupport.receiveOne;
import static com.elritra.ailove.ChatTestSupport.shown;
import static com.elritra.ailove.ChatTestSupport.texts;
import static com.elritra.ailove.ChatTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.elritra.ailove.ChatTestSupport;
import com.elritra.ailove.Host;
import com.elritra.ailove.TestServer;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MNewFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MNewFriendService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.moe.network.utils.CommandWrapper;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.friend.activity.FriendCircleActivity;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.ui.v1.presenter.FriendDetailPresenter;
import com.moe.pddaren.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Friends between the app (ann, a friend of bob) and other accounts of the server on the wire. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @Rule
    public TestServer server = new TestServer();
    @Rule
    public Host host = new Host();

    /**
     * Only the pinned-chat test sets this field, so tearDown may hand closeChat a null.
     */
    private ActivityController<PersonalChatActivity> chat;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, setting up the peer and the ids the tests share through
        // ChatTestSupport.
        ChatTestSupport.meetPeer(server);
    }

    @After
    public void tearDown() {
        // Closes the chat a test opened, so no chat activity carries over into the next test.
        ChatTestSupport.closeChat(chat);
    }

    /** A new account, logged in on the wire, that is no friend of the app's. */
    private TestServer.Peer stranger(String name) throws Exception {
        // The password is "pw-" plus the name, the same pattern the tests use when they call
        // server.register directly.
        server.register(name, "pw-" + name);
        TestServer.Peer p = new TestServer.Peer();
        // The caller owns the returned Peer and closes it, in these tests with try-with-resources.
        p.login(name, "pw-" + name);
        return p;
    }

    private String id(String name) {
        // Reads the id straight from the server's store, so it is available as soon as the account
        // is registered.
        return server.server().store().byAccount(name).id;
    }

    private static void toast(String text) {
        // Polls until the latest toast's text equals the given one. An earlier toast with the same
        // text would already pass.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The ids of the friends the peer's friendListV2 lists. */
    @SuppressWarnings("unchecked")
    private static List<Object> friendsOf(TestServer.Peer p) {
        List<Object> ids = new ArrayList<>();
        // Reads the list param of the reply to friendListCommandV2(0, 500) and collects the f
        // field of each entry.
        for (Map<String, Object> f : (List<Map<String, Object>>) p.request(CommandWrapper.friendListCommandV2(0, 500)).getParam("list", List.class)) {
            ids.add(f.get("f"));
        }
        return ids;
    }

    /** The stored friend request from the account, or null. */
    private MNewFriend request(String name) {
        // Compares each stored request's fromId with the account's id from the server's store and
        // returns the first match.
        for (MNewFriend f : MNewFriendService.getInstance().find()) if (f.getFromId().equals(id(name))) return f;
        return null;
    }

    /** The shown row of the list that holds the text. */
    private static View row(RecyclerView rv, String text) {
        // Only the children that are currently laid out are searched, so the row must be on
        // screen.
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    /** The texts of every row of the list, each scrolled into view. */
    private static List<String> allRows(RecyclerView rv) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Host.passes gives the list time to bind the scrolled row.
            // findViewHolderForAdapterPosition returns null for a row that was not bound, and the
            // check below skips such rows.
            rv.scrollToPosition(i);
            Host.passes(20);
            RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(i);
            if (row != null) all.addAll(texts(row.itemView));
        }
        return all;
    }

    /** The home screen, as the app opens it after login. */
    private Activity home() {
        return host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    private FriendDetailActivity profile(String uid) {
        // Opens the profile from a new home screen and returns the FriendDetailActivity that this
        // starts.
        FriendDetailActivity.open(home(), uid);
        return host.open(FriendDetailActivity.class);
    }

    @Test
    public void searchByIdOpensTheProfileAndAnUnknownIdSaysSo() throws Exception {
        server.register("cara", "pw-cara");
        SearchFriendActivity.open(home());
        SearchFriendActivity search = host.open(SearchFriendActivity.class);
        // No registered account has the id 999999, so the search answers with the toast.
        host.type(search, R.id.edit_search_friend, "999999");
        host.click(search, R.id.tv_btn_search_friend);
        toast("用户不存在");
        Host.passes(1100); // the button takes one click a second
        host.type(search, R.id.edit_search_friend, id("cara"));
        host.click(search, R.id.tv_btn_search_friend);
        FriendDetailActivity profile = host.open(FriendDetailActivity.class);
        // The add button appears once the stranger's profile has loaded, and the chat button stays
        // hidden because cara is not a friend.
        waitUntil("profile", () -> texts(screen(profile)).contains("cara") && profile.findViewById(R.id.friend_detail_btn_add_friend).isShown());
        assertTrue(texts(screen(profile)).contains("用户账号: " + id("cara")));
        assertTrue(!profile.findViewById(R.id.friend_detail_btn_chat).isShown());
    }

    @Test
    public void localSearchFindsFriendsAndGroupsByPartOfTheName() throws Exception {
        // The group is made on the server for appId. The wait on MGroupService below shows that it
        // reached the app.
        String group = server.group("bobcats", appId).id;
        server.register("robin", "pw-robin");
        FriendDetailActivity robin = profile(id("robin")); // a stranger's profile, viewed
        waitUntil("robin's profile", () -> robin.findViewById(R.id.friend_detail_btn_add_friend).isShown());
        Activity home = home();
        waitUntil("groups loaded", () -> MGroupService.getInstance().find(group) != null);
        SearchLoaclFriendActivity.open(home);
        SearchLoaclFriendActivity search = host.open(SearchLoaclFriendActivity.class);
        host.type(search, R.id.edit_search_loacl_friend, "ob");
        RecyclerView rv = search.findViewById(R.id.rv_search_loacl_friend);
        // robin's name also contains "ob" and his profile was viewed, yet only the friend bob and
        // the group bobcats are listed.
        waitUntil("rows", () -> texts(rv).size() == 2);
        assertEquals(List.of("bob", "bobcats"), texts(rv));
        click(rv, "bob", false);
        // Tapping the friend row opens a personal chat whose room_id is bob's id, and the group
        // row opens GroupChatActivity.
        assertEquals(peerId, host.started(PersonalChatActivity.class).getStringExtra("room_id"));
        click(rv, "bobcats", false);
        host.started(GroupChatActivity.class);
        host.type(search, R.id.edit_search_loacl_friend, "zz");
        waitUntil("no rows", () -> texts(rv).isEmpty());
        // An empty result shows the empty-state view in place of rows.
        assertTrue(search.findViewById(R.id.tv_search_loacl_friend_empty).isShown());
    }

    @Test
    public void requestSentFromTheProfileAndOneAcceptedInNewFriendsMakeFriendsOnBothSides() throws Exception {
        // cara receives a request from the app, while dave and eve send requests to it. All three
        // Peers are closed when the try ends.
        try (TestServer.Peer cara = stranger("cara"); TestServer.Peer dave = stranger("dave"); TestServer.Peer eve = stranger("eve")) {
            FriendDetailActivity profile = profile(id("cara"));
            waitUntil("profile", () -> profile.findViewById(R.id.friend_detail_btn_add_friend).isShown());
            host.click(profile, R.id.friend_detail_btn_add_friend);
            toast("已发送");
            Map<String, Object> request = receiveOne(cara);
            // The received msgtype is a Double, hence the comparison with 11.0.
            assertEquals(11.0, request.get("msgtype"));
            assertEquals(appId, request.get("fromid"));
            assertEquals("请求添加好友", request.get("content"));
            // cara accepts on her side (12): the app keeps her as a friend and the open profile turns
            assertTrue(cara.request(CommandWrapper.friendAllowAddCommand(appId)).getBooleanParam("result"));
            // The open profile switches to the chat button without being reopened, once cara's
            // acceptance reaches the app.
            waitUntil("chat button", () -> profile.findViewById(R.id.friend_detail_btn_chat).isShown());
            assertTrue(MFriendService.getInstance().find(id("cara")).getIsFriend());
            assertTrue(friendsOf(cara).contains(appId));

            dave.request(CommandWrapper.friendAddCommand(appId));
            // dave's request is stored before the list opens, and eve's arrives while it is open,
            // so the list shows requests from both paths.
            waitUntil("request stored", () -> request("dave") != null);
            NewFriendListActivity.open(profile);
            NewFriendListActivity list = host.open(NewFriendListActivity.class);
            assertEquals(List.of("新的朋友"), texts(list.findViewById(R.id.toolbar)));
            RecyclerView rows = list.findViewById(R.id.lv_new_friend);
            eve.request(CommandWrapper.friendAddCommand(appId, "我是eve")); // while the list is open
            // Each row shows the sender and the request text: dave's carries the default text and
            // eve's the text she gave.
            waitUntil("rows", () -> texts(rows).containsAll(List.of("dave", "请求添加好友", "eve", "我是eve")));
            click(row(rows, "dave"), "接受", false);
            toast("添加成功");
            // The accepted row stays in the list, now showing the accepted label.
            assertTrue(texts(rows).contains("已同意"));
            // Accepting sends dave a message of type 12, the same type cara's acceptance used
            // above.
            assertEquals(12.0, receiveOne(dave).get("msgtype"));
            assertTrue(friendsOf(dave).contains(appId));
            assertTrue(MFriendService.getInstance().find(id("dave")).getIsFriend());

            click(row(rows, "eve"), "删除", false);
            waitUntil("eve gone", () -> !texts(rows).contains("eve"));
            // Deleting removes eve's request from local storage, while dave's accepted request
            // stays with state 2.
            assertNull(request("eve"));
            assertEquals(2, request("dave").getState());
        }
    }

    @Test
    public void aRefusedRequestShowsTheServersAnswerOnTheProfile() throws Exception {
        try (TestServer.Peer cara = stranger("cara")) {
            FriendDetailActivity profile = profile(id("cara"));
            waitUntil("profile", () -> profile.findViewById(R.id.friend_detail_btn_add_friend).isShown());
            // The app is made a friend of cara only on the server. The profile therefore still
            // offers the add button, and the request meets an existing friendship.
            server.server().store().befriend(appId, id("cara")); // meanwhile, as from another device
            host.click(profile, R.id.friend_detail_btn_add_friend);
            // The refusal text from the server's reply is shown as the toast.
            toast("对方已经是你的好友");
            // No psh within 500 ms shows that the refused request was not forwarded to cara.
            assertNull(cara.await(c -> "psh".equals(c.getAction()), 500));
        }
    }

    private FriendSettingActivity settings() {
        FriendSettingActivity.open(home(), peerId);
        return host.open(FriendSettingActivity.class);
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_txt_title)).getText().toString();
    }

    @Test
    public void remarkNameIsKeptByTheServerAndShownInSettingsContactsAndChat() throws Exception {
        MFriend before = MFriendService.getInstance().find(peerId);
        new FriendDetailPresenter().loadFriendFromInRemote(peerId); // his profile seen first
        MFriend[] bob = new MFriend[1]; // the entity greenDAO's session keeps for him, held
        // The wait ends when find returns a different object than before, which shows that the
        // remote load replaced bob's entity.
        waitUntil("bob reloaded", () -> (bob[0] = MFriendService.getInstance().find(peerId)) != before);
        // Started directly rather than through settings(), so no HomeActivity is created first.
        FriendSettingActivity settings = (FriendSettingActivity) host.start(new Intent(RuntimeEnvironment.getApplication(),
                FriendSettingActivity.class).putExtra("fid", peerId)); // no contacts reload in between
        assertEquals("bob", title(settings));
        assertTrue(texts(screen(settings)).contains("bob"));
        click(screen(settings), "设置备注", false);
        host.runForResult(settings, EditFriendRemarkNameActivity.class, edit -> {
            // The spaces around the remark are trimmed before saving, as the server's stored value
            // below shows.
            host.type(edit, R.id.edit_friend_remark_name, " Bobby ");
            host.click(edit, R.id.btn_update);
        });
        // With a remark set, the title shows the remark followed by the nickname in parentheses.
        assertEquals("Bobby (bob)", title(settings));
        assertTrue(texts(screen(settings)).contains("Bobby"));
        // The server keeps remarks in the user's friends map, keyed by the friend's id.
        assertEquals("Bobby", server.server().store().user(appId).friends.get(peerId));
        String cara = server.register("cara", "pw-cara"); // then another friend's, from her profile
        server.server().store().befriend(appId, cara);
        FriendDetailActivity.open(settings, cara);
        FriendDetailActivity profile = host.open(FriendDetailActivity.class);
        MFriend[] shown = new MFriend[1]; // hers, held likewise
        waitUntil("cara's profile", () -> profile.findViewById(R.id.friend_detail_btn_chat).isShown()
                && (shown[0] = MFriendService.getInstance().find(cara)) != null);
        host.click(profile, R.id.friend_detail_fl_set_alies);
        host.runForResult(profile, EditFriendRemarkNameActivity.class, edit -> {
            host.type(edit, R.id.edit_friend_remark_name, "Cara");
            host.click(edit, R.id.btn_update);
        });
        // Saving cara's remark leaves bob's local alias as Bobby, although the entities for both
        // were held during the edits.
        assertEquals("Bobby", MFriendService.getInstance().find(peerId).getAlias());

        HomeActivity home = (HomeActivity) home();
        // The contacts tab is found by its tag in the bottom tab bar, and its fragment is looked
        // up by the same tag.
        home.findViewById(R.id.ll_bottem_tabs).findViewWithTag(HomeActivity.CONTACTS_LIST).performClick();
        View contacts = home.getSupportFragmentManager().findFragmentByTag(HomeActivity.CONTACTS_LIST).getView();
        RecyclerView list = contacts.findViewById(R.id.lv_contact_list);
        // allRows scrolls through the whole list, because bob's row need not be laid out.
        waitUntil("contact row", () -> allRows(list).contains("Bobby (bob)"));
        // A personal chat opened for bob shows the remark alone as its title.
        assertEquals("Bobby", title(host.start(new Intent(home, PersonalChatActivity.class)
                .putExtra("room_id", peerId).putExtra("room_type", MoeRoomDao.ROOM_TYPE_PERSONAL))));
    }

    @Test
    public void pinnedChatComesFirstAndClearingEmptiesTheOpenChat() throws Exception {
        // bob writes first and cara later, so before pinning cara's room comes first in findAll.
        ChatTestSupport.send(peer, appId, 1, "早");
        try (TestServer.Peer cara = stranger("cara")) {
            waitUntil("bob's room", () -> MRoomService.getInstance().find(peerId) != null);
            ChatTestSupport.send(cara, appId, 1, "晚");
            waitUntil("cara's room first", () -> MRoomService.getInstance().findAll().get(0).getRid().equals(id("cara")));
        }
        chat = ChatTestSupport.openChat();
        waitUntil("message shown", () -> shown(chat.get()).size() == 1);
        FriendSettingActivity settings = settings();
        host.click(settings, R.id.sw_top_friend_chat);
        // Pinning takes effect at once: bob's room moves to the front without another message.
        assertEquals(peerId, MRoomService.getInstance().findAll().get(0).getRid());
        host.click(settings, R.id.sw_friend_mute);
        ChatTestSupport.send(peer, appId, 1, "还在吗"); // the mute outlasts the next message
        waitUntil("next message", () -> "还在吗".equals(MRoomService.getInstance().find(peerId).getContent()));
        // A new settings screen reads the stored mute back as a checked switch.
        assertTrue(((Switch) settings().findViewById(R.id.sw_friend_mute)).isChecked());
        Activity home = home();
        home.findViewById(R.id.ll_bottem_tabs).findViewWithTag(HomeActivity.COMMUNICATELIST_LIST).performClick();
        RecyclerView rooms = home.findViewById(R.id.rl_communicate_list);
        // The muted room's time view has a right-hand compound drawable (index 2), which is how
        // the mute icon is detected.
        waitUntil("mute icon", () -> texts(rooms).contains("bob") && ((TextView) row(rooms, "bob").findViewById(R.id.tv_session_last_time)).getCompoundDrawables()[2] != null);

        click(screen(settings), "清空聊天记录", false);
        assertEquals(2, MMessageService.getInstance().findList(peerId, 0).size()); // kept until confirmed
        // After confirming, the open chat, the stored messages and the room's last content are all
        // empty, while the room itself remains.
        confirm();
        toast("操作成功");
        assertTrue(shown(chat.get()).isEmpty());
        assertTrue(MMessageService.getInstance().findList(peerId, 0).isEmpty());
        assertEquals("", MRoomService.getInstance().find(peerId).getContent());
    }

    @Test
    public void deletingTheFriendEndsTheFriendshipOnBothSidesAndGoesHome() {
        ChatTestSupport.send(peer, appId, 1, "早");
        waitUntil("bob's room", () -> MRoomService.getInstance().find(peerId) != null);
        FriendSettingActivity settings = settings();
        click(screen(settings), "删除好友", false);
        confirm();
        host.started(HomeActivity.class);
        // Deleting removes bob's friend record and his room locally, and his messages are checked
        // next.
        assertNull(MFriendService.getInstance().find(peerId));
        assertNull(MRoomService.getInstance().find(peerId));
        assertTrue(MMessageService.getInstance().findList(peerId, 1).isEmpty());
        // The friendship is gone on the server from both sides: bob's list lacks appId, and
        // appId's friends map is empty.
        assertTrue(!friendsOf(peer).contains(appId));
        assertTrue(server.server().store().user(appId).friends.isEmpty());
    }

    @Test
    public void friendsProfileOpensTheChatThroughHomeAndTheFriendsMoments() {
        Activity home = home();
        FriendDetailActivity.open(home, peerId);
        FriendDetailActivity profile = host.open(FriendDetailActivity.class);
        waitUntil("friend's profile", () -> profile.findViewById(R.id.friend_detail_btn_chat).isShown());
        host.click(profile, R.id.friend_detail_btn_chat);
        // deliver hands the started HomeActivity intent to the home screen opened at the start,
        // and the chat is opened from there.
        host.deliver(home, host.started(HomeActivity.class));
        PersonalChatActivity chat = host.open(PersonalChatActivity.class);
        assertEquals("bob", title(chat));

        // The profile stays usable after the chat opens. Its moments entry starts
        // FriendCircleActivity with bob's id as uid.
        host.click(profile, R.id.friend_detail_rl_friend_circle);
        FriendCircleActivity moments = host.open(FriendCircleActivity.class);
        assertEquals(peerId, moments.getIntent().getStringExtra("uid"));
        assertTrue(!moments.isFinishing());
    }
}
