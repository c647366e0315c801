package com.elritra.ailove.moe.www;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's uncaught-exception handler. init installs it; a crash is written to
 * files/crash/crash-&lt;time&gt;.log (time, thread, stack trace) and logged, then handed on to the
 * handler that was installed before.
 */
public class MoeUncauthtException implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "MoeCrash";

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public void init(Context context) {
        this.context = context.getApplicationContext();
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
        File dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now) + ".log";
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)))) {
            writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now));
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (IOException e) {
            Log.e(TAG, "could not write crash file", e);
        }
    }
}
