package com.elritra.ailove;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.ui.activity.EasyLoginActivity;
import com.elritra.ailove.ui.activity.HomeActivity;
import com.moe.pddaren.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command, not a test (the pom leaves it out of the test run):
 * mvn -B test -Dtest=StartApp -Daccount=NAME -Dpassword=PASSWORD
 * starts the replacement server in this JVM, then the app from its launcher with Robolectric as
 * its host, registers the account on the register tab (the app then logs it in) and leaves a
 * screenshot of each screen it reaches in target/screens (Robolectric's native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final File SCREENS = new File("target/screens");

    @Rule
    public TestServer server = new TestServer();
    @Rule
    public Host host = new Host();

    @Test
    public void start() throws IOException {
        String account = System.getProperty("account");
        String password = System.getProperty("password");
        assertFalse("give -Daccount=NAME -Dpassword=PASSWORD", TextUtils.isEmpty(account) || TextUtils.isEmpty(password));
        SCREENS.mkdirs();

        shot(host.launch(), "1-splash");
        Activity login = host.open(EasyLoginActivity.class);
        shot(login, "2-login");
        host.click(login, R.id.ll_regist_tab);
        host.type(login, R.id.edit_login_name_easy_regist, account);
        host.type(login, R.id.edit_login_password_easy_regist, password);
        shot(login, "3-register");
        host.click(login, R.id.tv_btn_register_easy_regist);
        Activity home = host.open(HomeActivity.class);
        Host.passes(2000);
        shot(home, "4-home");
        host.click(home.findViewById(R.id.ll_bottem_tabs).findViewWithTag(HomeActivity.ME));
        shot(home, "5-home-me");
        System.out.println("[start] " + account + " registered and logged in as id " + UserInfoBean.getId()
                + "; screens in " + SCREENS.getAbsolutePath());
    }

    /** Draws the activity's window at 720x1280 into a PNG. */
    private static void shot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
