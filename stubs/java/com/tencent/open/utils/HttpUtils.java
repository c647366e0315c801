/*
 * Stand-in for the QQ SDK's HttpUtils (com.tencent.open.utils; the QQ SDK is not served here),
 * written from the app's calls: only its two exception types, used by IRequestListener.
 */
package com.tencent.open.utils;

public class HttpUtils {

    private HttpUtils() {
    }

    public static class NetworkUnavailableException extends Exception {
        public NetworkUnavailableException(String message) {
            super(message);
        }
    }

    public static class HttpStatusException extends Exception {
        public HttpStatusException(String message) {
            super(message);
        }
    }
}
