/*
 * QR code helpers of the "my / group QR code" screens: encode a text as a square QR bitmap, put a
 * logo in its middle, and save a view (the QR card) as a picture in the gallery. The methods do
 * their work on the calling thread; the presenters call them from a worker thread.
 */
package com.elritra.ailove.ui.zxing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

public class QRProvider {

    /**
     * A size x size QR code of content, dark modules in colorDark, the rest in colorLight. The
     * highest error correction lets the code still read with a logo over its middle.
     */
    public static Bitmap encodeAsBitmap(String content, int size, int colorDark, int colorLight) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? colorDark : colorLight;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * The QR bitmap with logo drawn over its centre at a fifth of its width; without a logo the QR
     * bitmap itself.
     */
    public static Bitmap addLogo(Bitmap qr, Bitmap logo) {
        if (qr == null || logo == null) {
            return qr;
        }
        int width = qr.getWidth();
        int height = qr.getHeight();
        int side = width / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(qr, 0, 0, null);
        canvas.drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
        return result;
    }

    /**
     * Draws view into a PNG under the public Pictures folder, tells the media scanner about it and
     * returns the file.
     */
    public static File viewSaveToImage(Context context, View view) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Rounded cards leave transparent corners; a white ground keeps them light in any viewer.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "qrcode_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            bitmap.recycle();
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
        return file;
    }
}
