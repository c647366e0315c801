/*
 * Forwards debug, info, warning and error messages with a tag straight to android.util.Log, one
 * static method per level, plus an error overload that also logs a throwable. A static set of tag
 * names is filled when the class loads and can grow through addTag. The logging methods shown pass
 * each message on whatever its tag or the boolean flags.
 */
package com.elritra.ailove.utils;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class HLog {
    public static final boolean DEBUG = true;
    public static final boolean WARN = true;
    public static final boolean ERROR = true;
    public static final boolean INFO = true;
    public static final boolean ALL = true;
    public static final boolean ONLY_TAG = false;
    /**
     * Backed by a HashSet, so adding a tag that is already present leaves the set unchanged.
     */
    private static Set<String> tags = new HashSet<String>();

    static {
        addTag("msg-recv");
        addTag("LocalSaveMsgHandler");
        addTag("room");
        addTag("send");
        addTag("list-new-friend");
        addTag("ImageLoad");
        addTag("sync");
        addTag("HanziToPinyin");
        addTag("chatl2");
        addTag("app-life");
        addTag("scorll");
        addTag("room-manager");
    }

    public static void addTag(String tag) {
        tags.add(tag);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
