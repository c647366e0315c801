package com.elritra.ailove.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritra.ailove.ChatTestSupport;
import com.elritra.ailove.Host;
import com.elritra.ailove.TestServer;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.media.zxing.android.CaptureActivity;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.moe.pddaren.R;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import imserver.Store;

/** The profile reached from the 我的 tab: name, avatar, nickname, my QR code, and the scanner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // avatars and codes are read back from the shown pixels
public class ProfileTest {

    private static final int RED = 0xFFCC0000, GREEN = 0xFF00AA00;

    @Rule
    public TestServer server = new TestServer();
    @Rule
    public Host host = new Host();

    private Store.User alice;
    private HomeActivity home;

    @Before
    public void account() throws Exception {
        alice = server.server().store().user(server.register("alice", "pw-a"));
        alice.headimg = ChatTestSupport.upload("a.png", png(100, RED), "u");
    }

    /** Logs in and shows the 我的 tab; returns it once it shows the user. */
    private View meTab() {
        host.login("alice", "pw-a");
        home = host.open(HomeActivity.class);
        host.click(home.findViewById(R.id.ll_bottem_tabs).findViewWithTag(HomeActivity.ME));
        View me = home.findViewById(R.id.ll_user_profile_root);
        Host.waitFor("me tab", () -> "alice".equals(text(me, R.id.friend_detail_tv_nickname)));
        return me;
    }

    private PersonalActivity profile() {
        host.click(meTab());
        return host.open(PersonalActivity.class);
    }

    /** H1: the card opens the profile with the user's name, avatar and QR row. */
    @Test
    public void profileShowsNameAvatarAndQrRow() {
        PersonalActivity me = profile();
        assertEquals("alice", text(me.getWindow().getDecorView(), R.id.tv_name_personal));
        shows(me.findViewById(R.id.iv_head_img), RED);
        assertTrue(me.findViewById(R.id.rl_barcode).isShown());
    }

    /**
     * H2: without storage access the tap asks for it; with it a picked image is cropped square,
     * uploaded, saved on the server and in the DB, and shown.
     */
    @Test
    public void newAvatarIsCroppedUploadedAndShown() throws Exception {
        String old = alice.headimg;
        PersonalActivity me = profile();
        shadowOf(me.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        host.click(me, R.id.iv_head_img);
        assertEquals(PersonalActivity.IMAGE_REQUEST, shadowOf(me).getNextStartedActivityForResult().requestCode); // asked, no picker
        shadowOf(me.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Host.passes(1000); // the avatar takes one tap a second
        host.click(me, R.id.iv_head_img);
        ShadowActivity.IntentForResult pick = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(PersonalActivity.IMAGE_CHOOSE_REQUEST, pick.requestCode);
        File picked = new File(me.getCacheDir(), "face.png");
        Files.write(picked.toPath(), png(1000, GREEN));
        shadowOf(me).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        host.runForResult(me, UCropActivity.class, crop -> {
            UCropView view = crop.findViewById(com.yalantis.ucrop.R.id.ucrop);
            Host.waitFor("image to crop", () -> view.getCropImageView().getDrawable() != null);
            shadowOf(crop).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        });
        Host.waitFor("saved on the server", () -> !old.equals(alice.headimg));
        String path = alice.headimg;
        BufferedImage stored = ImageIO.read(new ByteArrayInputStream(ChatTestSupport.download(path)));
        assertEquals("200x200", stored.getWidth() + "x" + stored.getHeight());
        Host.waitFor("saved in the DB", () -> path.equals(MUserService.getInstance().find().getAvatar()));
        shows(me.findViewById(R.id.iv_head_img), GREEN);
    }

    /** H3: a blank name is not sent; a new one is saved on the server and in the DB and shown on both screens. */
    @Test
    public void nicknameIsSavedAndABlankOneRefused() {
        PersonalActivity me = profile();
        ChatTestSupport.click(me.getWindow().getDecorView(), "名字", false);
        host.runForResult(me, UpdateNickNameActivity.class, edit -> {
            assertEquals("alice", text(edit.getWindow().getDecorView(), R.id.edit_update_uname));
            host.type(edit, R.id.edit_update_uname, "   ");
            host.click(edit, R.id.tv_title_more);
            Host.passes(500);
            assertFalse(edit.isFinishing());
            assertEquals("alice", alice.nickname);
            host.type(edit, R.id.edit_update_uname, " Alicia ");
            host.click(edit, R.id.tv_title_more);
        });
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Alicia", alice.nickname);
        assertEquals("Alicia", MUserService.getInstance().find().getNickname());
        assertEquals("Alicia", text(me.getWindow().getDecorView(), R.id.tv_name_personal));
        Host.waitFor("me tab redrawn", () -> "Alicia".equals(text(home.getWindow().getDecorView(), R.id.friend_detail_tv_nickname)));
        Host.passes(300); // the tab reloads twice (the DB save, then the profile's result): both end before teardown
    }

    /** E13: my QR code carries user@<id> with the avatar in its middle; the menu saves the card. */
    @Test
    public void myQrCodeCarriesMyIdAndIsSaved() throws Exception {
        Activity qr = myQrCode();
        Bitmap b = code(qr);
        assertEquals(RED, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
        assertEquals("user@" + alice.id, ChatTestSupport.qrText(b));
        assertEquals("ID：" + alice.id, text(qr.getWindow().getDecorView(), R.id.qr_code_tv_id));

        shadowOf(qr).clickMenuItem(R.id.moe_action_menu);
        Host.waitFor("saved", () -> ShadowToast.getLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("二维码已保存到 /"));
        BufferedImage saved = ImageIO.read(new File(toast.substring(toast.indexOf('/'))));
        int[] pixels = saved.getRGB(0, 0, saved.getWidth(), saved.getHeight(), null, 0, saved.getWidth());
        assertEquals("user@" + alice.id, ChatTestSupport.qrText(saved.getWidth(), saved.getHeight(), pixels));
    }

    /** E13: without an avatar the code shows with no logo. */
    @Test
    public void myQrCodeShowsWithoutAnAvatar() throws Exception {
        alice.headimg = "";
        assertEquals("user@" + alice.id, ChatTestSupport.qrText(code(myQrCode())));
    }

    /** The profile's QR row opens my QR code; returns it once the code shows. */
    private Activity myQrCode() {
        PersonalActivity me = profile();
        host.click(me, R.id.rl_barcode);
        Activity qr = host.open(BarCodeActivity.class);
        ImageView code = qr.findViewById(R.id.qr_code_iv_content);
        Host.waitFor("code shown", () -> code.getDrawable() instanceof BitmapDrawable);
        return qr;
    }

    private static Bitmap code(Activity qr) {
        return ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_code_iv_content)).getDrawable()).getBitmap();
    }

    /**
     * E13: the scanner opened from the 我的 tab reads a code off the camera preview and hands
     * codedContent back; a frame without a code is passed over.
     */
    @Test
    public void scannerReadsTheCodeOffThePreview() throws Exception {
        String bob = server.register("bob", "pw-b");
        host.click(meTab().getRootView().findViewById(R.id.rl_moment_item));
        host.runForResult(home, CaptureActivity.class, scan -> {
            // The system makes the preview surface; then the activity opens the camera on it.
            SurfaceView preview = scan.findViewById(R.id.sv_capture_preview);
            for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(preview.getHolder());
            Camera camera = ReflectionHelpers.getField(scan, "mCamera");
            assertTrue(shadowOf(camera).isPreviewing());
            Camera.Size size = camera.getParameters().getPreviewSize();
            shadowOf(camera).invokePreviewCallback(nv21(null, size.width, size.height));
            Host.passes(300);
            assertFalse(scan.isFinishing());
            shadowOf(camera).invokePreviewCallback(nv21("user@" + bob, size.width, size.height));
        });
        assertEquals(bob, host.started(FriendDetailActivity.class).getStringExtra("uid"));
    }

    /** A preview frame (NV21) of the size: white, with the code of content (if any) in the middle. */
    private static byte[] nv21(String content, int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        if (content != null) {
            int side = Math.min(width, height) * 3 / 4;
            BitMatrix m;
            try {
                m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, side, side);
            } catch (WriterException e) {
                throw new AssertionError(e);
            }
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (m.get(x, y)) frame[(y + (height - side) / 2) * width + x + (width - side) / 2] = 0;
                }
            }
        }
        return frame;
    }

    private static void shows(ImageView view, int colour) {
        Host.waitFor("image shown", () -> {
            if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
            Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
            return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == colour;
        });
    }

    /** A PNG of the size, all of the colour. */
    private static byte[] png(int side, int colour) throws Exception {
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < side; x++) for (int y = 0; y < side; y++) image.setRGB(x, y, colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
