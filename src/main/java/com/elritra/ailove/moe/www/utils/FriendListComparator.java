package com.elritra.ailove.moe.www.utils;

import com.elritra.ailove.db.model.MFriend;

import java.util.Comparator;

/**
 * Orders friends by their first letter (the pinyin initial the server sends), A to Z, so the
 * letter-indexed friend list can open a letter row before the first friend of each letter.
 * Friends whose first letter is not A-Z ("#", empty or missing) come last. Friends with the same
 * letter keep the order they came in.
 */
public class FriendListComparator implements Comparator<MFriend> {

    @Override
    public int compare(MFriend o1, MFriend o2) {
        String l1 = letter(o1);
        String l2 = letter(o2);
        if (l1 == null) {
            return l2 == null ? 0 : 1;
        }
        if (l2 == null) {
            return -1;
        }
        return l1.compareTo(l2);
    }

    /**
     * The upper-cased first letter, or null when it is not A-Z.
     */
    private static String letter(MFriend friend) {
        String s = friend.getFirstLetter();
        if (s == null || s.isEmpty()) {
            return null;
        }
        char c = Character.toUpperCase(s.charAt(0));
        if (c < 'A' || c > 'Z') {
            return null;
        }
        return String.valueOf(c);
    }
}
