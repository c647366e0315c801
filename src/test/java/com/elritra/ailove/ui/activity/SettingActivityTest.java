/*
 * Logs ann in through the launcher, opens the 我的 tab and tests the screens its rows open against
 * the test server. It covers the mute switch, resetting the login password, logging out, uploading
 * logs and the version row's connection bubble. fromMe is the shared way in. The offline cases
 * stop the server partway through a test and watch the client's state.
 */
package com.elritra.ailove.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.elritra.ailove.ChatTestSupport;
import com.elritra.ailove.Host;
import com.elritra.ailove.TestServer;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.mysiga.lib.view.CircleTextView;
import com.moe.pddaren.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;

import cn.jpush.android.api.JPushInterface;
import imserver.ImServer;
import imserver.Store;

/** The 我的 tab's 声音设置 and 设置 screens, reached from the launcher by a user logged in against the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public TestServer server = new TestServer();
    @Rule
    public Host host = new Host();

    /**
     * ann's user id as returned by register, used to look up her server record and as the push
     * alias.
     */
    private String me;

    @Before
    public void account() throws Exception {
        me = server.register("ann", "pw-ann");
    }

    /** Logs in through the screens, shows the 我的 tab and opens the screen its row starts. */
    private <T extends Activity> T fromMe(int row, Class<T> screen) {
        host.login("ann", "pw-ann");
        HomeActivity home = host.open(HomeActivity.class);
        // The 我的 tab is found by its tag inside the bottom tab bar, not by a view id.
        host.click(home.findViewById(R.id.ll_bottem_tabs).findViewWithTag(HomeActivity.ME));
        host.click(home.findViewById(row));
        return host.open(screen);
    }

    private static void click(Activity screen, String row) {
        // Finds the row by its text anywhere in the screen's view tree.
        ChatTestSupport.click(screen.getWindow().getDecorView(), row, false);
    }

    /** H4: the switch mutes (1) and unmutes (-1) on the server; offline it springs back once. */
    @Test
    public void muteIsKeptOnTheServer() {
        Switch mute = fromMe(R.id.rl_notify_item, NotificationManageActivity.class).findViewById(R.id.sw_notification_mute);
        Store.User user = server.server().store().user(me);
        assertFalse(mute.isChecked());
        host.click(mute);
        // A change counts only once both the server record and the local user row agree. The
        // server stores 1 for muted and -1 for unmuted.
        Host.waitFor("muted", () -> user.mute == 1 && MUserService.getInstance().find().getMute());
        host.click(mute);
        Host.waitFor("unmuted", () -> user.mute == -1 && !MUserService.getInstance().find().getMute());

        server.stop();
        // Clicking before the client leaves AUTH could still reach the server. Waiting for that
        // makes the click below fail.
        Host.waitFor("offline", () -> ClientManager.getClient().getState() != NettyClient.ClientState.AUTH);
        host.click(mute);
        Host.waitFor("refused", () -> "网络连接超时".equals(ShadowToast.getTextOfLatestToast()));
        Host.passes(500);
        assertFalse(mute.isChecked());
        // The shown-toast count covers the whole test, so the muting and unmuting above must have
        // shown no toast.
        assertEquals("one failure, one toast", 1, ShadowToast.shownToastCount());
    }

    /** H5: 重置登录密码 sets the new MD5 password on the server; the old one no longer logs in. */
    @Test
    public void resetPasswordIsNeededAtTheNextLogin() {
        click(fromMe(R.id.rl_setting_item, SettingActivity.class), "重置登录密码");
        Activity reset = host.open(ResetPasswordActivity.class);
        host.type(reset, R.id.edit_new_pw, "pw-new");
        reset.findViewById(R.id.tv_title_more).performClick();
        // Checked right after the click, this shows the screen does not close until the server
        // answers.
        assertFalse("the request waits off the main thread", reset.isFinishing());
        Host.waitFor("closed", reset::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        TestServer.logout();
        // Each login is preceded by logout, so the old password is checked on a new login and not
        // on the session that is still live.
        assertEquals(ImServer.CODE_BAD_PASSWORD, TestServer.login("ann", "pw-ann").getCode());
        TestServer.logout();
        // 100 is the code returned for a successful login.
        assertEquals(100, TestServer.login("ann", "pw-new").getCode());
    }

    /** A7, I3: 退出登录 opens the login screen, forgets the password, disconnects, clears push. */
    @Test
    public void logoutReturnsToTheLoginScreen() {
        SettingActivity settings = fromMe(R.id.rl_setting_item, SettingActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        // Sets the alias that logout is expected to clear, as a logged-in device would have.
        JPushInterface.setAlias(app, me, null); // as push knows the device once logged in
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // A posted notification that logout must clear, checked at the end.
        notifications.notify(1, new Notification());
        ChatTestSupport.click(settings.getWindow().getDecorView(), "退出登录", false);
        // Fails unless logging out started the login screen.
        host.open(EasyLoginActivity.class);
        assertNull(ShadowToast.getTextOfLatestToast()); // no reason shown for the user's own logout
        assertEquals("", AuthUser.getAuthUser().getPassword());
        assertFalse(AuthUser.getAuthUser().isAutoLogin());
        assertEquals(NettyClient.ClientState.DISCONNECT, ClientManager.getClient().getState());
        assertNull(JPushInterface.getAlias());
        assertEquals(0, shadowOf(notifications).size());
    }

    /** H6: 上传日志 posts each log file to the log server over HTTPS; none to send is a failure. */
    @Test
    public void logsReachTheLogServer() throws Exception {
        SettingActivity settings = fromMe(R.id.rl_setting_item, SettingActivity.class);
        // Deleting the existing log files first sets up the case where there is nothing to upload.
        for (File f : LogUtils.getLogFiles()) f.delete();
        click(settings, "上传日志");
        Host.waitFor("nothing sent", () -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));

        // File logging has to be switched on before LogUtils.file writes anything to disk.
        LogUtils.getConfig().setLog2FileSwitch(true);
        LogUtils.file("a line for the log server");
        Host.waitFor("log written", () -> LogUtils.getLogFiles().size() == 1 && LogUtils.getLogFiles().get(0).length() > 0);
        click(settings, "上传日志");
        Host.waitFor("sent", () -> "上传成功，本次上传日志1个".equals(ShadowToast.getTextOfLatestToast()));
        File[] stored = server.server().logsDir.listFiles();
        assertEquals(1, stored.length);
        // The server names each stored file after the account, ending in -ann.txt.
        assertTrue(stored[0].getName(), stored[0].getName().endsWith("-ann.txt"));
        assertTrue(new String(Files.readAllBytes(stored[0].toPath()), "UTF-8").contains("a line for the log server"));
        assertTrue("sent files are deleted", LogUtils.getLogFiles().isEmpty());
    }

    /** H8, H7: 版本 shows the build's versionName and opens the bubble of the client's state. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void versionRowShowsTheBuildAndTheConnectionBubble() throws Exception {
        SettingActivity settings = fromMe(R.id.rl_setting_item, SettingActivity.class);
        assertEquals("v 1.0", ((TextView) settings.findViewById(R.id.version)).getText().toString());
        // Overlays are allowed so the bubble can be added as a window.
        ShadowSettings.setCanDrawOverlays(true);
        click(settings, "版本");
        assertTrue(settings.isFinishing());
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        CircleTextView bubble = null;
        // The bubble is found among the window manager's views rather than in the settings screen.
        // If there are several, the last CircleTextView wins.
        for (View v : windows.getViews()) if (v instanceof CircleTextView) bubble = (CircleTextView) v;
        // A final copy so the lambdas below can capture it.
        CircleTextView shown = bubble;
        Host.waitFor("connected", () -> "已连接".equals(shown.getText().toString()));
        // Dark green while connected. After the server stops, the bubble turns red.
        assertEquals(Color.parseColor("#006400"), colour(shown));
        server.stop();
        Host.waitFor("reconnecting", () -> "正在重连..".equals(shown.getText().toString()));
        assertEquals(Color.RED, colour(shown));
        // Restarting the server checks that the client reconnects without any action in the app.
        server.start();
        Host.waitFor("connected again", () -> "已连接".equals(shown.getText().toString()));
    }

    /** The colour of the bubble's circle, above its text. */
    private static int colour(View bubble) {
        // Draws the view into a 100 by 100 bitmap at an exact size and samples the pixel at (50,
        // 10). That pixel is top centre, so it hits the circle and not the text.
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bubble.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bubble.layout(0, 0, 100, 100);
        bubble.draw(new Canvas(b));
        return b.getPixel(50, 10);
    }
}
