/*
 * Stand-in for Luban (top.zibin.luban), the image compressor, which is not served here. Written
 * from the app's calls (with / ignoreBy / load / get): each image file larger than the ignoreBy
 * size is decoded with BitmapFactory, scaled down by powers of two while its long side is over
 * 1280 px, and written as JPEG to the cache folder "luban_disk_cache"; smaller files, and files
 * that do not decode as images, are returned as they are.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Luban {

    private static final int MAX_LONG_SIDE = 1280;
    private static final int JPEG_QUALITY = 60;
    private static final AtomicInteger counter = new AtomicInteger();

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private int ignoreSizeKb = 100;

        Builder(Context context) {
            this.context = context;
        }

        /** Files of at most this many KB are not compressed. */
        public Builder ignoreBy(int sizeKb) {
            this.ignoreSizeKb = sizeKb;
            return this;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        public Builder load(List<File> list) {
            files.addAll(list);
            return this;
        }

        /** Compresses every loaded file, in order, on the calling thread. */
        public List<File> get() throws IOException {
            List<File> results = new ArrayList<>();
            for (File file : files) {
                results.add(compress(file));
            }
            return results;
        }

        private File compress(File source) throws IOException {
            if (source.length() <= ignoreSizeKb * 1024L) {
                return source;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return source;
            }
            int longSide = Math.max(bounds.outWidth, bounds.outHeight);
            int sampleSize = 1;
            while (longSide / sampleSize > MAX_LONG_SIDE) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            if (bitmap == null) {
                return source;
            }
            File target = new File(cacheDir(), System.currentTimeMillis() + "_" + counter.incrementAndGet() + ".jpg");
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                bitmap.recycle();
            }
            return target;
        }

        private File cacheDir() throws IOException {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            File dir = new File(base, "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            return dir;
        }
    }
}
