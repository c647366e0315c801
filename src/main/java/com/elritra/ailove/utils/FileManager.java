/*
 * Returns subdirectories of the app's cache roots and creates each one when it is asked for, so a
 * caller can write into it at once.
 */
package com.elritra.ailove.utils;

import com.blankj.utilcode.util.Utils;

import java.io.File;

public class FileManager {
    public static File getCropImageDir() {
        // The existence check runs on every call, so a directory deleted since the last call is
        // made again; any files already in it are left as they are.
        File dirs = new File(Utils.getApp().getCacheDir(), "image_ucrop");
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        return dirs;
    }

    public static File getAudioCacheDirs() {
        File dirs = new File(Utils.getApp().getCacheDir(), "audio");
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        return dirs;
    }

    public static File getImageCacheDirs() {
        File dirs = new File(Utils.getApp().getCacheDir(), "image");
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        return dirs;
    }

    public static File getCompressCacheDirs() {
        File dirs = new File(Utils.getApp().getCacheDir(), "image_compress");
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        return dirs;
    }

    public static File getExtraImageDirs() {
        // This directory sits under the external cache root, so it is a different "image"
        // directory from the one getImageCacheDirs returns under the internal cache.
        File file = new File(Utils.getApp().getExternalCacheDir(), "image");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
