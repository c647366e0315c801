/*
 * Both methods return the same array they receive, unchanged.
 */
package com.elritra.ailove.moe.network.utils;

public class EncryptionTool {
    public static byte[] encrypt(byte[] data) {
        return data;
    }

    public static byte[] decrypt(byte[] data) {
        return data;
    }
}
