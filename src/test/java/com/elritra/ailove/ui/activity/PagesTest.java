/*
 * Opens screens that only a direct open call reaches: about, feedback, web view and big image.
 * Each is opened from the launcher activity that Host starts. host.open then builds the activity
 * that the open call asked for. The checks run against the TestServer's HTTP endpoint and its file
 * host, and use ChatTestSupport's polling, image and choice helpers.
 */
package com.elritra.ailove.ui.activity;

import static com.elritra.ailove.ChatTestSupport.choose;
import static com.elritra.ailove.ChatTestSupport.jpeg;
import static com.elritra.ailove.ChatTestSupport.upload;
import static com.elritra.ailove.ChatTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritra.ailove.Host;
import com.elritra.ailove.TestServer;
import com.elritra.ailove.utils.FileManager;
import com.moe.pddaren.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The screens nothing in the app opens (H9–H12), each started by its own open. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Rule
    public TestServer server = new TestServer();
    @Rule
    public Host host = new Host();

    /** The app started from its launcher, whose screen opens the page. */
    private Activity app() {
        // Used as the context for each static open(...), so every page is opened from a running
        // app.
        return host.launch();
    }

    private static String title(Activity page) {
        // The pages share a title bar, so the title view id is the same on each one.
        return ((TextView) page.findViewById(R.id.tv_txt_title)).getText().toString();
    }

    @Test
    public void aboutAndFeedbackShowTheirPages() {
        Activity app = app();
        AboutUsActivity.open(app);
        // The about title is 关于 followed by the app's name string, so it changes with the app
        // name.
        assertEquals("关于" + app.getString(R.string.app_name), title(host.open(AboutUsActivity.class)));
        FeedBackActivity.open(app);
        assertEquals("投诉建议", title(host.open(FeedBackActivity.class)));
    }

    @Test
    public void webViewPageLoadsTheServersMainPage() throws Exception {
        WebViewActivity.open(app());
        WebView web = host.open(WebViewActivity.class).findViewById(R.id.web_view);
        String page;
        // Fetches the main-page endpoint directly; the test expects the WebView's last loaded URL
        // to equal this response body.
        try (InputStream in = new URL("http://app.portal.example:5010/api/getMainPage").openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Polls, because the WebView loads only after its own request to the server returns.
        waitUntil("page loaded", () -> page.equals(shadowOf(web).getLastLoadedUrl()));
    }

    /** H12: the image from the file host (storage mounted, as on a phone), and a long press saves it. */
    @Test
    public void bigImageShowsAndSavesTheServersImage() throws Exception {
        // Marks external storage as mounted, since the save below writes into FileManager's
        // external image directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 300×200 image has a 3:2 ratio, which the height check below depends on.
        byte[] image = jpeg(300, 200, 5);
        String path = upload("big.jpg", image, "c");
        BigImageActivity.open(app(), path);
        ImageView view = host.open(BigImageActivity.class).findViewById(R.id.intensify_image);
        // Fitted to the width means bitmap width == view width and height == width × 2 / 3; for
        // example, a 1080-wide view gives 1080 × 200 / 300 = 720.
        waitUntil("image shown, fitted to the screen's width", () -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == view.getWidth()
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() == view.getWidth() * 2 / 3);
        view.performLongClick();
        choose("保存图片");
        waitUntil("saved toast", () -> "图片已下载".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file takes the last segment of the server path as its name, and its bytes must
        // equal the uploaded image exactly.
        assertArrayEquals(image, Files.readAllBytes(new File(FileManager.getExtraImageDirs(), path.substring(path.lastIndexOf('/') + 1)).toPath()));
    }
}
