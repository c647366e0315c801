package com.elritra.ailove.moe.www;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's uncaught-exception handler. init installs it; a crash is written (time, thread, stack
 * trace) as a file of LogUtils' log folder, named so that LogUtils.getLogFiles lists it and the
 * settings' log upload sends it, and logged, then handed on to the handler that was installed
 * before.
 */
public class MoeUncauthtException implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "MoeCrash";

    private Thread.UncaughtExceptionHandler defaultHandler;

    public void init(Context context) {
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
        saveCrash(thread, ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrash(Thread thread, Throwable ex) {
        Date now = new Date();
        LogUtils.Config config = LogUtils.getConfig();
        File dir = new File(config.getDir());
        dir.mkdirs();
        String name = config.getFilePrefix() + "_" + new SimpleDateFormat("yyyy_MM_dd_HHmmss_SSS", Locale.US).format(now)
                + "_crash" + config.getFileExtension();
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)))) {
            writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now));
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (IOException e) {
            Log.e(TAG, "could not write crash file", e);
        }
    }
}
