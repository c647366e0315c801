/*
 * Robolectric tests of HomeActivity and its tab fragments, run through a Host rule that goes
 * through the launcher and the login screen, and a TestServer rule whose Store holds the
 * server-side data. Each test registers alice and bob as friends, seeds the store with groups,
 * pending messages, an extra tab or stickers, and only then opens the home screen with home().
 * Views and local services are then polled with waitFor until the data arrives. The helpers open a
 * tab while checking its selected colour and visible fragment, click a view and return the intent
 * of the screen it started, and find a room row by its name.
 */
package com.elritra.ailove.ui.activity;

import static com.elritra.ailove.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.elritra.ailove.Host;
import com.elritra.ailove.TestServer;
import com.elritra.ailove.bean.IDGenerate;
import com.elritra.ailove.db.service.MExpService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.media.zxing.android.CaptureActivity;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.network.utils.CommandWrapper;
import com.elritra.ailove.moe.widget.view.LetterIndexBar;
import com.elritra.ailove.ui.friend.activity.FriendCircleActivity;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.moe.pddaren.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import imserver.Store;

/** The home screen and its tabs, as a user logged in against the stand-in server sees them. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public TestServer server = new TestServer();
    @Rule
    public Host host = new Host();

    private Store store;
    private String alice, bob;

    @Before
    public void accounts() throws Exception {
        alice = server.register("alice", "pw-a");
        bob = server.register("bob", "pw-b");
        store = server.server().store();
        store.befriend(alice, bob);
    }

    /** From the launcher through the login screen to the home screen it opens. */
    private HomeActivity home() {
        host.login("alice", "pw-a");
        return host.open(HomeActivity.class);
    }

    private static View tab(Activity home, String name) {
        // Each bottom tab is found by a tag equal to its name, which is also the tag of the tab's
        // fragment.
        return home.findViewById(R.id.ll_bottem_tabs).findViewWithTag(name);
    }

    /** Shows the tab, marked as the selected one, and returns its fragment's view. */
    private View open(HomeActivity home, String name) {
        host.click(tab(home, name));
        TextView label = tab(home, name).findViewById(R.id.tv_tab_name);
        assertEquals(home.getResources().getColor(R.color.color_tab_selected), label.getCurrentTextColor());
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(name);
        // findFragmentByTag returns null for a tab that was never shown, and this line would then
        // fail with a NullPointerException instead of the assertion message.
        assertTrue(name, fragment.isVisible());
        return fragment.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns the start of the screen it opens. */
    private Intent starts(Class<? extends Activity> screen, View view) {
        host.click(view);
        return host.started(screen);
    }

    private static String get(String url) throws Exception {
        // Reads the whole response body as UTF-8; the test compares it with the URL the web view
        // loaded.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void homeTabLoadsThePageTheServerNamesAndNothingWithoutNetwork() throws Exception {
        HomeActivity home = home();
        WebView web = home.findViewById(R.id.web_view);
        assertTrue(waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 5000));
        // The page URL is not fixed in the app: the web view loads whatever the server's main-page
        // call returns.
        assertEquals(get("http://app.portal.example:5010/api/getMainPage"), shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_DEFAULT, web.getSettings().getCacheMode());
        // Four tabs are the default; the extra-tab test expects a fifth once the server lists one.
        assertEquals("no extra tab when the server lists none", 4, ((ViewGroup) home.findViewById(R.id.ll_bottem_tabs)).getChildCount());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the server stopped, the fresh home screen switches its web
        // view to cache-first and loads nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        server.stop();
        host.launch(); // the stored login cannot connect: the launcher opens home all the same
        HomeActivity offline = host.open(HomeActivity.class);
        WebView offlineWeb = offline.findViewById(R.id.web_view);
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, offlineWeb.getSettings().getCacheMode());
        // A condition that never holds makes waitFor simply let one second pass, giving any late
        // load time to happen.
        waitFor(() -> false, 1000);
        assertNull(shadowOf(offlineWeb).getLastLoadedUrl());
        server.start(); // let the client's reconnect end before the logout
        // Waits up to ten seconds for the client to reach the AUTH state again.
        assertTrue(waitFor(() -> ClientManager.getClient().getState() == NettyClient.ClientState.AUTH, 10000));
    }

    @Test
    public void extraTabAppearsWhenTheServerListsOneAndOpensItsLinks() {
        // The extra tab is put into the store before login, so the home screen finds it on its
        // first load.
        Store.ExtraTab extra = store.extraTab();
        extra.name = "发现";
        extra.list.add(page("新闻", "http://app.example:5010/page/main?news"));
        extra.list.add(page("天气", "http://app.example:5010/page/main?weather"));
        HomeActivity home = home();
        ViewGroup tabs = home.findViewById(R.id.ll_bottem_tabs);
        assertTrue(waitFor(() -> tabs.getChildCount() == 5, 5000));
        // The fifth tab is inserted at index 3, so the last tab stays in place.
        assertEquals("发现", text(tabs.getChildAt(3), R.id.tv_tab_name));

        View page = open(home, "发现");
        RecyclerView urls = page.findViewById(R.id.lv_urls);
        assertEquals(2, urls.getAdapter().getItemCount());
        // Clicking the second link loads that link's URL, puts its title in the header and hides
        // the link list.
        host.click(urls.getChildAt(1).findViewById(R.id.item_url_title));
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("http://app.example:5010/page/main?weather", shadowOf(web).getLastLoadedUrl());
        assertEquals("天气", text(page, R.id.tv_main_title));
        assertEquals(View.GONE, urls.getVisibility());
    }

    private static Store.Page page(String title, String url) {
        Store.Page p = new Store.Page();
        p.title = title;
        p.url = url;
        return p;
    }

    @Test
    public void conversationsShowRoomsOpenTheirChatAndASwipeDeletesOne() throws Exception {
        Store.Group group = server.group("周末爬山", bob, alice);
        // A pending group message of type 1 that mentions alice and waits on the server until she
        // logs in.
        server.pending(alice, group.id, bob, 1, "[#" + alice + "|alice] 八点集合");
        store.addExp(alice, "c/sticker.png");
        HomeActivity home = home();
        // startup load (J13): the user's groups and stickers from the server into the store
        assertTrue(waitFor(() -> MGroupService.getInstance().find(group.id) != null, 5000));
        assertEquals("周末爬山", MGroupService.getInstance().find(group.id).getName());
        assertTrue(waitFor(() -> MExpService.getInstance().findFromPath("c/sticker.png") != null, 5000));
        View list = open(home, HomeActivity.COMMUNICATELIST_LIST);
        RecyclerView rooms = list.findViewById(R.id.rl_communicate_list);
        // try-with-resources closes bob's peer connection as soon as both texts are sent.
        try (TestServer.Peer peer = new TestServer.Peer()) {
            peer.login("bob", "pw-b");
            peer.request(CommandWrapper.textMsg("你好", IDGenerate.create(), alice));
            peer.request(CommandWrapper.textMsg("在吗", IDGenerate.create(), alice));
        }
        // Two rooms are expected: bob's, with an unread count of 2, and the group's.
        assertTrue(waitFor(() -> rooms.getChildCount() == 2 && "2".equals(text(row(rooms, "bob"), R.id.tv_new_count)), 8000));
        View bobRow = row(rooms, "bob");
        assertEquals("在吗", text(bobRow, R.id.tv_session_preview_content));
        // The last time is one of two two-character prefixes, a space, then a two-digit hour and
        // minute.
        assertTrue(text(bobRow, R.id.tv_session_last_time).matches("[上下]午 \\d\\d:\\d\\d"));
        View groupRow = row(rooms, "周末爬山");
        // The "[#id|name]" mention in the stored content is previewed as "@alice", and the mention
        // marker is shown.
        assertEquals("@alice 八点集合", text(groupRow, R.id.tv_session_preview_content));
        assertTrue(groupRow.findViewById(R.id.tv_mention_txt).isShown());
        assertEquals("1", text(groupRow, R.id.tv_new_count));

        assertEquals(bob, starts(PersonalChatActivity.class, bobRow.findViewById(R.id.rl_room_root)).getStringExtra("room_id"));
        Thread.sleep(1600); // one accepted row click per 1.5 s
        assertEquals(group.id, starts(GroupChatActivity.class, groupRow.findViewById(R.id.rl_room_root)).getStringExtra("group_id"));

        // The row's delete button removes the room and its messages, leaving only the group row.
        host.click(bobRow.findViewById(R.id.tv_del_room));
        assertTrue(waitFor(() -> rooms.getChildCount() == 1 && "周末爬山".equals(text(rooms.getChildAt(0), R.id.tv_session_alia_item)), 5000));
        assertNull(MMessageService.getInstance().findLastNotRevert(bob));
        MRoomService.getInstance().deleteAll(); // the database outlives the test: the next one starts with no unread room
    }

    private static View row(RecyclerView rooms, String name) {
        // Only laid-out children are searched; a missing name fails the test with the name in the
        // message.
        for (int i = 0; i < rooms.getChildCount(); i++) {
            if (name.equals(text(rooms.getChildAt(i), R.id.tv_session_alia_item))) return rooms.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void plusMenuOpensCreateGroupAddFriendAndScan() {
        HomeActivity home = home();
        View more = open(home, HomeActivity.COMMUNICATELIST_LIST).findViewById(R.id.iv_title_more);
        Application app = RuntimeEnvironment.getApplication();
        // The popup's children are in this order, so child i must open screens[i].
        List<Class<? extends Activity>> screens = Arrays.asList(CreatGroupWithNameActivity.class, SearchFriendActivity.class, CaptureActivity.class);
        for (int i = 0; i < screens.size(); i++) {
            host.click(more);
            starts(screens.get(i), ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(i));
            Host.passes(1000); // the title button takes one tap a second
        }
        // With the permissions denied, the scan entry asks for them with request code 101 instead
        // of opening the scanner.
        shadowOf(app).denyPermissions(MConstant.permissions);
        host.click(more);
        host.click(((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(2));
        assertEquals("scan without the camera asks for it", 101, shadowOf(home).getLastRequestedPermission().requestCode);
    }

    @Test
    public void contactsListTheServersFriendsByLetterJumpAndOpenTheHeaderScreens() throws Exception {
        // Carol and Zoe join bob, making three friends under the letters B, C and Z.
        store.befriend(alice, server.register("Carol", "pw-c"));
        store.befriend(alice, server.register("Zoe", "pw-z"));
        HomeActivity home = home();
        View contacts = open(home, HomeActivity.CONTACTS_LIST);
        RecyclerView list = contacts.findViewById(R.id.lv_contact_list);
        // head, B, bob, C, Carol, Z, Zoe, count
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 8, 8000));
        // Position 5, the Z header, is not yet bound, which shows the list starts scrolled to the
        // top.
        assertNull(list.findViewHolderForAdapterPosition(5));
        LetterIndexBar bar = contacts.findViewById(R.id.index_bar);
        touch(bar, "Z");
        assertEquals("Z", text(list.findViewHolderForAdapterPosition(5).itemView, R.id.tv_letter_contact_item));
        // Scrolling to the count row binds positions 3 to 7, so their texts can be read.
        list.scrollToPosition(7);
        waitFor(() -> false, 200);
        assertEquals("C", text(list.findViewHolderForAdapterPosition(3).itemView, R.id.tv_letter_contact_item));
        assertEquals("Carol", text(list.findViewHolderForAdapterPosition(4).itemView, R.id.tv_uname_contact_item));
        assertEquals("Zoe", text(list.findViewHolderForAdapterPosition(6).itemView, R.id.tv_uname_contact_item));
        assertEquals("3 位联系人", text(list.findViewHolderForAdapterPosition(7).itemView, R.id.tv_friend_count_item));

        starts(SearchLoaclFriendActivity.class, contacts.findViewById(R.id.tv_search_local));
        // Touching A scrolls back to the top, so the header at position 0 is bound again.
        touch(bar, "A");
        View head = list.findViewHolderForAdapterPosition(0).itemView;
        starts(NewFriendListActivity.class, head.findViewById(R.id.ll_root_new_friend_contact_item));
        starts(GroupListActivity.class, head.findViewById(R.id.ll_root_group_contact_item));
        starts(SearchLoaclFriendActivity.class, head.findViewById(R.id.tv_contact_search));
        starts(SearchFriendActivity.class, head.findViewById(R.id.ll_root_add_friend_item));
        starts(CreatGroupWithNameActivity.class, head.findViewById(R.id.ll_root_creat_group_item));
        starts(CaptureActivity.class, head.findViewById(R.id.ll_root_scan_item));
    }

    /** Presses the bar on the letter and lifts the finger. */
    private static void touch(LetterIndexBar bar, String letter) {
        // The bar holds 27 slots, the letters A to Z and then "#".
        int index = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter);
        // Aims at the middle of the letter's slot: with no padding and a height of 540, Z (index
        // 25) gives 540 * 25.5 / 27 = 510.
        float y = bar.getPaddingTop() + (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) * (index + 0.5f) / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        // Gives the list 200 ms to finish the jump before the caller reads it.
        waitFor(() -> false, 200);
    }

    @Test
    public void meTabShowsTheProfileOpensEachEntryAndClearsTheImageCache() {
        HomeActivity home = home();
        View me = open(home, HomeActivity.ME);
        assertTrue(waitFor(() -> "alice".equals(text(me, R.id.friend_detail_tv_nickname)), 5000));
        assertEquals("账号: " + alice, text(me, R.id.friend_detail_tv_userid));
        assertEquals("用户名: alice", text(me, R.id.tv_username_mine_head_item));

        starts(PersonalActivity.class, me.findViewById(R.id.ll_user_profile_root));
        starts(WalletActivity.class, me.findViewById(R.id.rl_wallet_item));
        // The friend circle opened from the profile tab is started with the uid extra "0".
        assertEquals("0", starts(FriendCircleActivity.class, me.findViewById(R.id.rl_friend_circle_item)).getStringExtra("uid"));
        // The moment entry opens the scanner, the screen whose result the scan test feeds back to
        // home.
        starts(CaptureActivity.class, me.findViewById(R.id.rl_moment_item));
        starts(NotificationManageActivity.class, me.findViewById(R.id.rl_notify_item));
        starts(SettingActivity.class, me.findViewById(R.id.rl_setting_item));

        host.click(me.findViewById(R.id.rl_clear_cache_item));
        assertTrue(waitFor(() -> "清理完毕".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // home closes while a reload of the profile is under way
        LiveDataBus.get().with(ELiveDataBusKey.M_ME_UPDATE.name(), String.class).setValue(alice);
        host.leave(home);
        waitFor(() -> false, 500);
    }

    @Test
    public void badgesFollowNewMessagesAndFriendRequests() throws Exception {
        HomeActivity home = home();
        TextView rooms = tab(home, HomeActivity.COMMUNICATELIST_LIST).findViewById(R.id.tv_new_count);
        TextView contacts = tab(home, HomeActivity.CONTACTS_LIST).findViewById(R.id.tv_new_count);
        // Both badges are checked only after half a second, so a late update would already show.
        waitFor(() -> false, 500);
        assertEquals(View.GONE, rooms.getVisibility());
        assertEquals(View.GONE, contacts.getVisibility());

        String carol = server.register("Carol", "pw-c");
        // A type 11 request from Carol, waiting for alice on the server, which drives the contacts
        // badge to 1.
        server.pending(alice, alice, carol, 11, "请求添加好友");
        try (TestServer.Peer peer = new TestServer.Peer()) {
            peer.login("bob", "pw-b");
            peer.request(CommandWrapper.textMsg("你好", IDGenerate.create(), alice));
            peer.request(CommandWrapper.textMsg("在吗", IDGenerate.create(), alice));
        }
        assertTrue(waitFor(() -> "2".equals(rooms.getText().toString()) && rooms.getVisibility() == View.VISIBLE, 8000));
        assertTrue(waitFor(() -> "1".equals(contacts.getText().toString()) && contacts.getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void backTwiceSendsTheAppToTheBackground() {
        HomeActivity home = home();
        // The first back press only shows a toast; the second moves the task to the back without
        // finishing the activity.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(home).isTaskMovedToBack());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertFalse(home.isFinishing());
    }

    @Test
    public void scanResultOpensTheProfileOrTheGroupJoinScreen() throws Exception {
        Store.Group group = server.group("周末爬山", bob);
        HomeActivity home = home();
        View me = open(home, HomeActivity.ME);
        Intent scan = starts(CaptureActivity.class, me.findViewById(R.id.rl_moment_item));

        // The scan result is handled by its prefix: "user@" opens the profile with the uid and
        // "group@" opens the join screen with the gid.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "user@" + bob));
        assertEquals(bob, host.started(FriendDetailActivity.class).getStringExtra("uid"));

        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "group@" + group.id));
        assertEquals(group.id, host.started(GroupJoinActivity.class).getStringExtra("gid"));

        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "user@999999"));
        // An unknown user id is looked up on the server first, so its toast comes only after a
        // wait.
        assertTrue(waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()), 8000));
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "http://example.com"));
        // Content with neither prefix gets its toast at once, with no server call.
        assertEquals("无法识别", ShadowToast.getTextOfLatestToast());
    }
}
