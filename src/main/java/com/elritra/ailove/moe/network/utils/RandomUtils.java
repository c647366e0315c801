/*
 * Keeps one Random per thread in a ThreadLocal, so no instance is shared. randomInt(max) returns 0
 * to max-1 and throws for max ≤ 0; randomString can be negative.
 */
package com.elritra.ailove.moe.network.utils;

import java.util.Random;

public class RandomUtils {
    private  static ThreadLocal<Random> randomLocal = new ThreadLocal<Random>() {
        @Override
        public Random initialValue() {
            return new Random();
        }
    };

    public static String randomString() {
        return String.valueOf(randomInt());
    }

    public static int randomInt() {
        return randomLocal.get().nextInt();
    }

    public static int randomInt(int max) {
        return randomLocal.get().nextInt(max);
    }
}
