/*
 * Exercises the friend circle end to end. The peer posts, comments and likes through wire
 * commands. The app's screens, including the uCrop cropper, are built with Robolectric from the
 * intents the app starts. Every activity built through open is recorded in opened, and tearDown
 * destroys them in reverse order. Checks read back both the list rows, turned into text joined by
 * the bar character, and the server's Store: feeds, notes for likes and comments, and the user's
 * cover image. circle and row poll because loading and binding finish later.
 */
package com.elritra.ailove.ui.friend.activity;

import static com.elritra.ailove.ChatTestSupport.appId;
import static com.elritra.ailove.ChatTestSupport.peer;
import static com.elritra.ailove.ChatTestSupport.peerId;
import static com.elritra.ailove.ChatTestSupport.texts;
import static com.elritra.ailove.ChatTestSupport.upload;
import static com.elritra.ailove.ChatTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.net.Uri;

import com.elritra.ailove.ChatTestSupport;
import com.elritra.ailove.Host;
import com.elritra.ailove.TestServer;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.CommandWrapper;
import com.moe.pddaren.R;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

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
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import imserver.Store;

/** The friend circle between the app (ann) and her friend bob, on the server in the test JVM. */
@RunWith(RobolectricTestRunner.class)
public class FriendCircleActivityTest {

    @Rule
    public TestServer server = new TestServer();

    /**
     * Every activity this test builds, kept so it can be destroyed afterwards.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ChatTestSupport.meetPeer(server);
    }

    @After
    public void tearDown() {
        // Reversed so that screens opened later are destroyed before the ones that started them.
        Collections.reverse(opened);
        for (ActivityController<? extends Activity> c : opened) c.pause().stop().destroy();
        // Passes null because this class keeps no chat controller of its own.
        ChatTestSupport.closeChat(null);
    }

    /** bob posts through the wire as the app's FriendPostPresenter does; returns the post's id. */
    private int bobPosts(String body, String... imgs) {
        // postFriendCircle takes the image paths and the body; the reply carries result and the
        // new post's id.
        Command reply = peer.request(CommandWrapper.postFriendCircle(Arrays.asList(imgs), body));
        assertTrue(reply.getBooleanParam("result"));
        return reply.getIntParam("id");
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume before its controller is kept.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The circle of uid ("0": all) as the Me tab or a profile opens it, once its rows are loaded. */
    private FriendCircleActivity circle(String uid, int rows) {
        FriendCircleActivity circle = open(FriendCircleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendCircleActivity.class).putExtra("uid", uid));
        // The adapter holds one header before the posts, so rows posts mean rows + 1 items;
        // circle("0", 2) waits for 3.
        waitUntil(rows + " posts", () -> list(circle).getAdapter().getItemCount() == rows + 1);
        return circle;
    }

    private static RecyclerView list(Activity circle) {
        return circle.findViewById(R.id.recyclerview);
    }

    /** The view of row i (0 is the header), scrolled into sight and bound. */
    private static View row(Activity circle, int i) {
        RecyclerView list = list(circle);
        // Scrolls first because RecyclerView binds holders only for positions in view, and
        // findViewHolderForAdapterPosition returns null for the others.
        list.scrollToPosition(i);
        View[] found = new View[1];
        waitUntil("row " + i, () -> {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            // Assigns inside the check, so the bound view is stored as soon as it appears.
            return (found[0] = h == null ? null : h.itemView) != null;
        });
        return found[0];
    }

    private static String text(Activity circle, int i) {
        // Joins every text in the row with a bar, so a post reads author|body|… and the startsWith
        // checks depend on that order.
        return String.join("|", texts(row(circle, i)));
    }

    private List<Store.FeedNote> likes(int feed) {
        // false selects likes; the comment test passes true to get comments.
        return server.server().store().notes(feed, false);
    }

    @Test
    public void feedListsFriendsPostsNewestFirstWithLikesAndCommentsAndOneUsersFeed() throws Exception {
        int first = bobPosts("first post");
        int second = bobPosts("second post");
        peer.request(CommandWrapper.sayComments(first, "nice one"));
        peer.request(CommandWrapper.likeFeed(second));
        // This account is registered but never made a friend, so its post is expected to stay out
        // of the all feed.
        String carl = server.register("carl", "pw-carl");
        TestServer.Peer stranger = new TestServer.Peer();
        stranger.login("carl", "pw-carl");
        stranger.request(CommandWrapper.postFriendCircle(Collections.emptyList(), "not a friend"));
        stranger.close();

        // Two rows, not three: the non-friend's post is absent from the all feed.
        FriendCircleActivity all = circle("0", 2);
        // Row 1 holds the newest post because row 0 is the header.
        String newest = text(all, 1), older = text(all, 2);
        assertTrue(newest, newest.startsWith("bob|second post|"));
        assertTrue(older, older.startsWith("bob|first post|") && older.contains("nice one"));
        // The like list shows only under the liked second post.
        assertFalse(row(all, 2).findViewById(R.id.praiseListView).isShown());
        assertTrue(row(all, 1).findViewById(R.id.praiseListView).isShown());

        // Tapping the author's name opens the profile, whose circle entry then opens a circle for
        // the peer's uid.
        row(all, 1).findViewById(R.id.tv_friend_adapter_item_content_name).performClick();
        Intent profile = ChatTestSupport.started(FriendDetailActivity.class);
        open(FriendDetailActivity.class, profile).findViewById(R.id.friend_detail_rl_friend_circle).performClick();
        Intent bobs = ChatTestSupport.started(FriendCircleActivity.class);
        assertEquals(peerId, bobs.getStringExtra("uid"));
        assertTrue(text(circle(peerId, 2), 2).startsWith("bob|first post|"));

        // The non-friend's own circle, opened by uid, still lists that account's post.
        FriendCircleActivity carls = circle(carl, 1);
        assertTrue(text(carls, 1).contains("not a friend"));
        // The app user's circle has no posts, only the header with its create button.
        FriendCircleActivity mine = circle(appId, 0);
        assertTrue(row(mine, 0).findViewById(R.id.friend_circle_adapter_header_create).isShown());
    }

    @Test
    public void postTextWithAPickedImageCompressedAndUploadedShowsInBothFeedsAndAnEmptyPostIsRefused() throws Exception {
        FriendCircleActivity all = circle("0", 0);
        row(all, 0).findViewById(R.id.friend_circle_adapter_header_create).performClick();
        // The create button starts FriendPostActivity for a result; the same intent is fed back to
        // the feed later.
        ShadowActivity.IntentForResult create = shadowOf(all).getNextStartedActivityForResult();
        FriendPostActivity post = open(FriendPostActivity.class, create.intent);
        EditText body = post.findViewById(R.id.friend_post_et_content);
        body.setText("   ");
        post.findViewById(R.id.btn_friend_circle_post).performClick();
        // After Host.passes(300) nothing is stored and the post screen is still open, so a blank
        // body is refused.
        Host.passes(300);
        assertTrue("nothing posted", server.server().store().feeds().isEmpty());
        assertFalse(post.isFinishing());

        // These bytes are compared with the later download: a smaller upload shows that the app
        // re-encoded the picture.
        byte[] photo = noise(900, 700);
        File picked = new File(post.getCacheDir(), "photo.jpg");
        Files.write(picked.toPath(), photo);
        RecyclerView images = post.findViewById(R.id.friend_post_rv_imgs);
        // The first cell of the images list opens a GET_CONTENT picker for a result.
        images.getChildAt(0).findViewById(R.id.friend_post_ll_item_content).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Answers the picker with a file Uri in the cache dir, the way a picked picture would come
        // back.
        shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The spaces around the body are trimmed before posting, as the feed.body check shows.
        body.setText(" hello circle ");
        post.findViewById(R.id.btn_friend_circle_post).performClick();
        waitUntil("posted", post::isFinishing);
        Store.Feed feed = server.server().store().feeds().get(0);
        assertEquals("hello circle", feed.body);
        // Images are stored under x/ with a generated jpg name.
        assertTrue(feed.imgs, feed.imgs.matches("x/\\w+\\.jpg"));
        assertTrue("compressed", ChatTestSupport.download(feed.imgs).length < photo.length);

        // Hands the post screen's result code back to the feed, which reloads.
        shadowOf(all).receiveResult(create.intent, shadowOf(post).getResultCode(), null);
        // Two items: the header plus the new post.
        waitUntil("reloaded", () -> list(all).getAdapter().getItemCount() == 2);
        assertTrue(text(all, 1).startsWith("ann|hello circle|"));
        // One child in the image grid for the one picked picture.
        assertEquals(1, ((ViewGroup) row(all, 1).findViewById(R.id.miv_friend_adapter_item_content_image)).getChildCount());
        assertTrue(text(circle(appId, 1), 1).startsWith("ann|hello circle|"));
    }

    /** A JPEG of noise, large enough for the post's compression to take it on. */
    private static byte[] noise(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // A fixed seed gives the same bytes on every run.
        Random random = new Random(1);
        // One random int per pixel; for TYPE_INT_RGB the alpha byte is ignored.
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, random.nextInt());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    @Test
    public void likeThenUnlikeAFriendsPost() {
        int feed = bobPosts("like me");
        FriendCircleActivity all = circle("0", 1);
        View like = row(all, 1).findViewById(R.id.iv_friend_adapter_item_content_like);
        like.performClick();
        // The first tap adds a like note by the app user on the server.
        waitUntil("liked on the server", () -> likes(feed).size() == 1);
        assertEquals(appId, likes(feed).get(0).userid);
        assertTrue(row(all, 1).findViewById(R.id.praiseListView).isShown());
        assertTrue(text(all, 1).contains("ann"));

        // Looked up again through row instead of reusing like, so the currently bound view is the
        // one tapped.
        row(all, 1).findViewById(R.id.iv_friend_adapter_item_content_like).performClick();
        waitUntil("unliked on the server", () -> likes(feed).isEmpty());
        assertFalse(row(all, 1).findViewById(R.id.praiseListView).isShown());
    }

    @Test
    public void commentOnAFriendsPost() {
        int feed = bobPosts("say something");
        FriendCircleActivity all = circle("0", 1);
        row(all, 1).findViewById(R.id.iv_friend_adapter_item_content_comments).performClick();
        // The comment box is a PopupWindow, taken as the latest one the application's shadow saw.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ((EditText) pop.getContentView().findViewById(R.id.et_comment_bottom_input)).setText("well said");
        pop.getContentView().findViewById(R.id.btn_comment_bottom_send).performClick();
        waitUntil("comment kept", () -> server.server().store().notes(feed, true).size() == 1);
        Store.FeedNote comment = server.server().store().notes(feed, true).get(0);
        // Checks author and body in one assertion, written as userid:body.
        assertEquals(appId + ":well said", comment.userid + ":" + comment.body);
        waitUntil("comment shown", () -> text(all, 1).contains("well said"));
        // The popup is dismissed once the comment is sent.
        assertFalse(pop.isShowing());
    }

    @Test
    public void deleteOwnPostOnly() {
        bobPosts("not yours");
        // The app user's post is added straight into the Store, after the peer's, so it becomes
        // row 1 and the peer's post row 2.
        int mine = server.server().store().addFeed(appId, "mine to delete", "").id;
        FriendCircleActivity all = circle("0", 2);
        // The delete entry is hidden on the peer's post.
        assertFalse(row(all, 2).findViewById(R.id.tv_friend_adapter_item_content_delete).isShown());
        row(all, 1).findViewById(R.id.tv_friend_adapter_item_content_delete).performClick();
        // Header plus the one remaining post, and the server no longer has the deleted post.
        waitUntil("row gone", () -> list(all).getAdapter().getItemCount() == 2);
        assertEquals(null, server.server().store().feed(mine));
        assertTrue(text(all, 1).startsWith("bob|not yours|"));
    }

    @Test
    public void tappingAPostsImageOpensThePagerOnIt() throws Exception {
        // Two different 40 by 30 pictures under x/, so the order in the pager's list can be
        // checked.
        String a = upload("a.jpg", ChatTestSupport.jpeg(40, 30, 1), "x"), b = upload("b.jpg", ChatTestSupport.jpeg(40, 30, 2), "x");
        bobPosts("two pictures", a, b);
        FriendCircleActivity all = circle("0", 1);
        ViewGroup images = row(all, 1).findViewById(R.id.miv_friend_adapter_item_content_image);
        // Taps the second picture, at index 1.
        images.getChildAt(1).performClick();
        Intent pager = ChatTestSupport.started(ImagePagerActivity.class);
        assertEquals(Arrays.asList(a, b), pager.getStringArrayListExtra("imgurls"));
        TextView indicator = open(ImagePagerActivity.class, pager).findViewById(R.id.tv_image_pager_indicator);
        // The indicator reads position/total, so 2/2 means the pager opened on the tapped second
        // picture.
        assertEquals("2/2", indicator.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void coverImagePickedCroppedUploadedAndSavedAsFeedimg() throws Exception {
        // An empty circle still shows the header with its cover image.
        FriendCircleActivity mine = circle("0", 0);
        row(mine, 0).findViewById(R.id.friend_circle_adapter_header_bg_iv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(mine).getNextStartedActivityForResult();
        File picked = new File(mine.getCacheDir(), "cover.jpg");
        Files.write(picked.toPath(), ChatTestSupport.jpeg(400, 300, 3));
        shadowOf(mine).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Right after the picked result, the app starts the cropper for another result.
        ShadowActivity.IntentForResult crop = shadowOf(mine).getNextStartedActivityForResult();
        UCropActivity cropper = open(UCropActivity.class, crop.intent);
        UCropView view = cropper.findViewById(com.yalantis.ucrop.R.id.ucrop);
        // Waits until the image is in the crop view, or the cropper has already finished, before
        // the crop menu is tapped.
        waitUntil("image to crop loaded", () -> cropper.isFinishing() || view.getCropImageView().getDrawable() != null);
        shadowOf(cropper).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        waitUntil("cropped", cropper::isFinishing);
        // Hands the cropper's result code and intent back to the circle, which uploads and saves
        // the cover.
        shadowOf(mine).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitUntil("cover saved", () -> !server.server().store().user(appId).feedimg.isEmpty());
        String cover = server.server().store().user(appId).feedimg;
        // The cover is stored on the server as a u/ path, and then also in the local user record.
        assertTrue(cover, cover.matches("u/\\w+"));
        waitUntil("cover saved locally", () -> cover.equals(MUserService.getInstance().find().getFeedimg()));
        BufferedImage cropped = ImageIO.read(new ByteArrayInputStream(ChatTestSupport.download(cover)));
        // A 400 by 300 picture comes back 400 by 200, so it was cut to a 2:1 frame.
        assertEquals("400x200", cropped.getWidth() + "x" + cropped.getHeight());
        // The header's glide tag holds the URL it loaded, which must equal the head URL built from
        // the cover path.
        waitUntil("cover shown", () -> MConstant.getUserHeadUrl(cover).equals(
                row(mine, 0).findViewById(R.id.friend_circle_adapter_header_bg_iv).getTag(R.id.glideid)));
    }
}
