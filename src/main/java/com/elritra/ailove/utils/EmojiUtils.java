/*
 * Builds, once at class load, a list of every emoji string known to Emoji5To4ReplaceUtils: the
 * low-half keys of its two surrogate maps are joined back to their high halves, and then the
 * one-char keys are added.
 */
package com.elritra.ailove.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EmojiUtils {
    public static List<String> emojiCharList;

    static {
        Set<String> singlechars = Emoji5To4ReplaceUtils.singleEmojiMap.keySet();
        Set<String> emoji55357Chars = Emoji5To4ReplaceUtils.emoji55357Map.keySet();
        Set<String> emoji55356Chars = Emoji5To4ReplaceUtils.emoji55356Map.keySet();

        // The capacity is the exact final size, one entry per key of the three maps.
        emojiCharList = new ArrayList(singlechars.size() + emoji55357Chars.size() + emoji55356Chars.size());
        Iterator it = emoji55357Chars.iterator();

        String c;
        // Rebuild full surrogate pairs from the stored low surrogates
        while (it.hasNext()) {
            c = (String) it.next();
            c = "\ud83d" + c;
            emojiCharList.add(c);
        }

        it = emoji55356Chars.iterator();
        while (it.hasNext()) {
            c = (String) it.next();
            c = "\ud83c" + c;
            emojiCharList.add(c);
        }

        it = singlechars.iterator();
        while (it.hasNext()) {
            c = (String) it.next();
            emojiCharList.add(String.valueOf(c));
        }

    }
}
