/*
 * Persists the logged-in user's profile in MMKV's default store. Values therefore survive restarts
 * and are reachable from any caller without an instance. Each getter and setter pair maps one key
 * constant. When a key is unset, the getters fall back to defaults: an empty string for text and
 * -1 for mute. NettyClient writes the id after a successful auth, and MConstant reads it for QR
 * payloads and trade ids.
 */
package com.elritra.ailove.moe.network.bean;

import com.tencent.mmkv.MMKV;

public class UserInfoBean {
    /**
     * These key strings are the storage identity; renaming one makes the value saved under the old
     * key unreachable.
     */
    final static String RESULT = "user-result";
    final static String HEADIMG = "user-headimg";
    final static String FEEDIMG = "user-feedimg";
    final static String NICKNAME = "user-nickname";
    final static String ACTION = "user-action";
    final static String MUTE = "user-mute";
    final static String ID = "user-id";

    public static boolean isResult() {
        // No default is passed, so MMKV's decodeBool returns false when the key has never been
        // written.
        return MMKV.defaultMMKV().decodeBool(RESULT);

    }

    public static void setResult(boolean result) {
        MMKV.defaultMMKV().encode(RESULT, result);

    }

    public static String getHeadimg() {
        return MMKV.defaultMMKV().decodeString(HEADIMG, "");
    }

    public static void setHeadimg(String headimg) {
        MMKV.defaultMMKV().encode(HEADIMG, headimg);
    }

    public static String getFeedimg() {
        return MMKV.defaultMMKV().decodeString(FEEDIMG, "");
    }

    public static void setFeedimg(String feedimg) {
        MMKV.defaultMMKV().encode(FEEDIMG, feedimg);
    }

    public static String getNickname() {
        return MMKV.defaultMMKV().decodeString(NICKNAME, "");
    }

    public static void setNickname(String nickname) {
        MMKV.defaultMMKV().encode(NICKNAME, nickname);
    }

    public static String getAction() {
        return MMKV.defaultMMKV().decodeString(ACTION, "");
    }

    public static void setAction(String action) {
        MMKV.defaultMMKV().encode(ACTION, action);

    }

    public static int getMute() {
        // -1 comes back when no mute value has ever been stored.
        return MMKV.defaultMMKV().decodeInt(MUTE, -1);

    }

    public static void setMute(int mute) {
        MMKV.defaultMMKV().encode(MUTE, mute);

    }

    public static String getId() {
        return MMKV.defaultMMKV().decodeString(ID, "");
    }

    public static void setId(String id) {
        MMKV.defaultMMKV().encode(ID, id);

    }


}
