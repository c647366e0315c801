/*
 * Holds preference file names and keys, with static helpers that read and write values in a named
 * preferences file opened in private mode on each call. Writes go through commit, which saves
 * synchronously on the calling thread. putString with null removes the key, so a later getString
 * returns the caller's default.
 */
package com.elritra.ailove.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtil {


    /**
     * 账号密码登录账户
     */
    public static final String USER_INFO = "user_info";

    /**
     * 验证码登录账户信息配置文件名
     */
    public static final String USER_PROFILE_SP_FILE_NAME = "user_profile";

    /**
     * 用户最后一次登录User——ID
     */
    public static final String USER_LAST_LOGIN = "last_user_id";

    /**
     * user_id
     */
    public static final String USER_ID = "user_id";

    /**
     * User Token
     */
    public static final String LOGIN_TOKEN = "token";
    /**
     * user_pw
     */
    public static final String USER_PW = "user_pw";
    /**
     * open_id
     */
    public static final String USER_OPEN_ID = "open_id";

    /**
     * emotion keyboard 文件名
     */
    public static final String EMOTION_PROFILE_SP_FILE_NAME = "emotion_setting";

    /**
     * EmotionKeyboard
     */
    public static final String SHARE_PREFERENCE_KEY_BOARD_NAME = "EmotionKeyboard";

    /**
     * soft input keyboard 默认高度
     */
    public static final int SOFT_INPUT_DEFAULT_HEIGHT = 500;
    public static final String SHARE_PREFERENCE_SOFT_INPUT_HEIGHT = "soft_input_height";


    /**
     * Every getter and putter goes through this helper, so the profile name alone selects the
     * file, e.g. user_profile or emotion_setting.
     */
    static SharedPreferences getSharedPreferences(Context context, String profileName) {
        return context.getSharedPreferences(profileName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String profileName, String key,
                                     boolean defValue) {
        return getSharedPreferences(context, profileName).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String profileName, String key,
                                  boolean value) {
        getSharedPreferences(context, profileName).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String profileName, String key,
                                   String defValue) {
        return getSharedPreferences(context, profileName).getString(key, defValue);
    }

    public static void putString(Context context, String profileName, String key,
                                 String value) {
        SharedPreferences preferences = getSharedPreferences(context, profileName);
        if (value == null) {
            // The key is removed rather than a null stored, so the key stays absent afterwards.
            preferences.edit().remove(key).commit();
        } else {
            preferences.edit().putString(key, value).commit();
        }
    }

    public static int getInt(Context context, String profileName, String key, int defValue) {
        return getSharedPreferences(context, profileName).getInt(key, defValue);
    }

    public static void putInt(Context context, String profileName, String key,
                              int value) {
        getSharedPreferences(context, profileName).edit().putInt(key, value).commit();
    }

    /*****************
     * at 成员选择上次置顶文件
     ******************/
    public static final String AT_FROM_MAP_SP_FILE_NAME = "at_show_text";
    /**
     * 成员选择上次置顶
     */
    public static final String SHARE_PREFERENCE_AT_FROM = "share_preference_at_from";

}
