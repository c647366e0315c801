package com.elritra.ailove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.elritra.ailove.ui.activity.HomeActivity;
import com.moe.pddaren.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

/** What the app's start and login hand to JPush (through its stand-in), and its crash capture. */
@RunWith(RobolectricTestRunner.class)
public class PushAndCrashTest {

    @Rule
    public TestServer server = new TestServer();
    @Rule
    public Host host = new Host();

    private final Application app = RuntimeEnvironment.getApplication();

    /** I1: the app's start inits push and registers its two notification builders. */
    @Test
    public void pushIsSetUpAtStart() {
        assertFalse(JPushInterface.isPushStopped(app));
        BasicPushNotificationBuilder basic = JPushInterface.getPushNotificationBuilder(1);
        assertEquals(R.drawable.app_icon, basic.statusBarDrawable);
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, basic.notificationDefaults);
        CustomPushNotificationBuilder custom = (CustomPushNotificationBuilder) JPushInterface.getPushNotificationBuilder(2);
        assertEquals(R.drawable.app_icon, custom.layoutIconDrawable);
        View layout = LayoutInflater.from(app).inflate(custom.layout, null);
        assertTrue(layout.findViewById(custom.layoutIconId) instanceof ImageView);
        assertTrue(layout.findViewById(custom.layoutTitleId) instanceof TextView);
        assertTrue(layout.findViewById(custom.layoutContentId) instanceof TextView);
    }

    private String loginToHome() throws Exception {
        String id = server.register("ann", "pw-ann");
        JPushInterface.deleteAlias(app, 0);
        host.login("ann", "pw-ann");
        host.open(HomeActivity.class);
        return id;
    }

    /** I2: after login the home screen sets the user's id as alias and the tag "vip". */
    @Test
    public void aliasIsTheUserIdAfterLogin() throws Exception {
        String id = loginToHome();
        assertEquals(id, JPushInterface.getAlias());
        assertEquals(Collections.singleton("vip"), JPushInterface.getTags());
    }

    /** I2: an alias call that times out (6002) is made again a minute later. */
    @Test
    public void aliasTimedOutIsSetAgainAMinuteLater() throws Exception {
        JPushInterface.timeouts = 1;
        String id = loginToHome();
        assertNull(JPushInterface.getAlias());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertNull(JPushInterface.getAlias());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(id, JPushInterface.getAlias());
    }

    /** What reached the handler the device had before the app started. */
    static final Throwable[] handedOn = new Throwable[1];

    /** The app, started on a device whose handler records what reaches it. */
    public static class CrashApp extends MOEApplication {
        @Override
        public void onCreate() {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
            super.onCreate();
        }
    }

    /** J14: an uncaught exception is written to the app's log files and handed on. */
    @Test
    @Config(application = CrashApp.class)
    public void crashIsLoggedAndHandedOn() throws Exception {
        RuntimeException crash = new IllegalStateException("crash-7413");
        Thread thread = new Thread(() -> {
            throw crash;
        }, "worker");
        thread.start();
        thread.join();
        assertSame(crash, handedOn[0]);
        String logs = "";
        for (File log : LogUtils.getLogFiles()) logs += new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(logs, logs.contains("thread: worker\njava.lang.IllegalStateException: crash-7413"));
    }
}
