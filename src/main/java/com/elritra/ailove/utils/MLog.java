/*
 * Static debug and error entry points with empty bodies, plus a level enum printing its constant
 * name.
 */
package com.elritra.ailove.utils;

public class MLog {
    public static void d(String msg) {
    }

    public static void e(String msg) {
    }

    public enum MLogType {
        DEBUG, ERROR;
        @Override
        public String toString() {
            return super.toString();
        }
    }
}
