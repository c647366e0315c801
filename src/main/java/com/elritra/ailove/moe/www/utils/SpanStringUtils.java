package com.elritra.ailove.moe.www.utils;

import java.util.regex.Pattern;

/**
 * Text checks for names typed by the user.
 */
public class SpanStringUtils {
    private static final Pattern NAME_CHARS = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9]+$");

    /**
     * True when the text is only Chinese characters, English letters and digits.
     */
    public static boolean compileExChar(String str) {
        return NAME_CHARS.matcher(str).matches();
    }
}
