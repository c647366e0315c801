/*
 * Uploads a generated PNG through HttpHelper to the test server and downloads it again by the
 * returned path, then compares the bytes. It then fetches the thumbnail under the name
 * MConstant.getLittleImgUrl gives and checks its size. All files are written into the Robolectric
 * application's cache directory, so the upload and both downloads work on real files.
 */
package com.elritra.ailove.moe.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elritra.ailove.TestServer;
import com.elritra.ailove.moe.network.bean.FileUploadBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Files uploaded to the server's upload API and fetched back from its file host. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    @Rule
    public TestServer server = new TestServer();

    @Test
    public void uploadedFileComesBackFromTheFileHost() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File picture = new File(dir, "me.png");
        // The image is a blank 600x300 picture, and the thumbnail checked below is 240x120, the
        // same 2:1 ratio.
        ImageIO.write(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "png", picture);

        FileUploadBean uploaded = HttpHelper.getInstance().uploadAvatar(null, picture);
        assertEquals(1, uploaded.getCode());
        // The returned path is also the assertion message, so a mismatch reports what the server
        // sent back.
        assertTrue(uploaded.getPath(), uploaded.getPath().matches("u/\\w+\\.png"));

        File back = HttpHelper.getInstance().downLoadVoiceFile(uploaded.getPath(), new File(dir, "back.png"));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(back.toPath()));

        // the thumbnail under the name the image views ask for
        String thumb = MConstant.getLittleImgUrl(uploaded.getPath()).substring(MConstant.FILE_HOST.length());
        // downLoadVoiceFile takes a path relative to FILE_HOST and returns the downloaded File,
        // which ImageIO then decodes to read the thumbnail's width and height.
        BufferedImage small = ImageIO.read(HttpHelper.getInstance().downLoadVoiceFile(thumb, new File(dir, "small.png")));
        assertEquals(240, small.getWidth());
        assertEquals(120, small.getHeight());
    }
}
