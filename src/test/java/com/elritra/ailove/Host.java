package com.elritra.ailove;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.activity.EasyLoginActivity;
import com.moe.pddaren.R;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The device's part, for the tests and the start runner (StartApp): a rule that starts the
 * activities the app asks for, from the manifest's launcher on, runs the main looper while the
 * clock moves on as real time passes, types into fields and clicks views as a user does, and runs
 * an activity the app starts for a result, handing the result back as Android does. Every screen
 * and decision comes from the app's own classes. After the test it destroys what it started.
 */
public class Host extends ExternalResource {

    private static final long WAIT_MS = 15000;

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Override
    protected void after() {
        for (int i = started.size() - 1; i >= 0; i--) started.get(i).pause().stop().destroy();
        started.clear();
    }

    /**
     * Starts the app from its launcher; the user has allowed the permissions the app asks for.
     * Android makes the app's content providers as its process starts (blankj's hands the
     * Application to Utils); Robolectric makes them when first asked for, so they are asked for.
     */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                app.getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        shadowOf(app).grantPermissions(MConstant.permissions);
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** From the launcher to the login screen, account and password typed, login clicked. */
    public Activity login(String account, String password) {
        launch();
        Activity screen = open(EasyLoginActivity.class);
        type(screen, R.id.edit_login_phone_easy_login, account);
        type(screen, R.id.edit_login_password_easy_login, password);
        click(screen, R.id.tv_btn_login_easy_login);
        return screen;
    }

    /** Waits until the app starts an activity of that class and returns its intent; others pass by. */
    public Intent started(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " started", () -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits until the app starts an activity of that class and starts it. */
    public <T extends Activity> T open(Class<T> type) {
        return type.cast(start(started(type)));
    }

    /** Runs the activity the app started for a result and hands the result back to the caller. */
    public void runForResult(Activity caller, Class<? extends Activity> type) {
        runForResult(caller, type, answering -> { });
    }

    /** As runForResult, the user doing their part on the started activity until it finishes. */
    public void runForResult(Activity caller, Class<? extends Activity> type, Consumer<Activity> user) {
        Intent request = started(type);
        Activity answered = start(request);
        user.accept(answered);
        waitFor(type.getSimpleName() + " finished", answered::isFinishing);
        shadowOf(caller).receiveResult(request, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
    }

    /** Hands the intent to the running activity, as Android does for a singleTask or singleTop one. */
    public void deliver(Activity running, Intent intent) {
        for (ActivityController<? extends Activity> c : started) if (c.get() == running) c.newIntent(intent);
        idle();
    }

    /** The user leaves the activity: Android pauses, stops and destroys it. */
    public void leave(Activity activity) {
        for (ActivityController<? extends Activity> c : started) if (c.get() == activity) c.pause().stop().destroy();
        started.removeIf(c -> c.get() == activity);
    }

    public void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        assertTrue("field shown", field.isShown());
        field.setText(text);
        idle();
    }

    public void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public void click(View view) {
        assertTrue("view shown and enabled", view.isShown() && view.isEnabled());
        view.performClick();
        idle();
    }

    /** Runs the main looper, the clock moving on with real time, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        assertTrue("timed out: " + what, TestServer.waitFor(() -> {
            idle();
            return condition.getAsBoolean();
        }, WAIT_MS));
    }

    /** Runs the main looper while that much time passes. */
    public static void passes(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor("time passing", () -> System.currentTimeMillis() >= end);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Starts the activity of the intent as Android does. */
    public Activity start(Intent intent) {
        assertNotNull(intent.getComponent());
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            started.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
