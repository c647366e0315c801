/*
 * Returns the lowercase hex MD5 of the string's bytes, encoded in the platform default charset. It
 * returns null if any step throws, including when the message is null.
 */
package com.elritra.ailove.moe.network.utils;

import java.security.MessageDigest;

public class Md5 {
    public static String md5(String message)
    {
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] md5buf = md.digest(message.getBytes());
            md5 = ByteUtils.byte2hex(md5buf);
            md5 = md5.toLowerCase();
        }catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
        return md5;
    }
}
