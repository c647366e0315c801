/*
 * Stand-in for JPush (cn.jpush.android.api), which is not served and whose push service cannot
 * run here. Written from the app's calls: it keeps the alias, tags, notification builders and the
 * stopped state it is given, for the tests to read, and answers each alias/tag call with success
 * (code 0), or with 6002 (JPush's time-out) while timeouts is above 0, counting it down.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class JPushInterface {

    private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();
    private static boolean inited;
    private static boolean stopped;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();
    /** How many coming alias/tag calls time out (6002) and keep nothing. */
    public static int timeouts;

    private JPushInterface() {
    }

    public static synchronized void init(Context context) {
        inited = true;
        stopped = false;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return !inited || stopped;
    }

    public static synchronized void resumePush(Context context) {
        inited = true;
        stopped = false;
    }

    public static synchronized void setPushNotificationBuilder(Integer notificationBuilderId, BasicPushNotificationBuilder builder) {
        builders.put(notificationBuilderId, builder);
    }

    public static synchronized String getAlias() {
        return alias;
    }

    public static synchronized Set<String> getTags() {
        return tags;
    }

    public static synchronized BasicPushNotificationBuilder getPushNotificationBuilder(int notificationBuilderId) {
        return builders.get(notificationBuilderId);
    }

    private static synchronized boolean timesOut() {
        if (timeouts == 0) {
            return false;
        }
        timeouts--;
        return true;
    }

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        if (timesOut()) {
            callback.gotResult(6002, newAlias, null);
            return;
        }
        Set<String> current;
        synchronized (JPushInterface.class) {
            alias = newAlias;
            current = tags;
        }
        if (callback != null) {
            callback.gotResult(0, newAlias, current);
        }
    }

    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        if (timesOut()) {
            callback.gotResult(6002, null, newTags);
            return;
        }
        String current;
        synchronized (JPushInterface.class) {
            tags = newTags == null ? Collections.<String>emptySet() : new LinkedHashSet<>(newTags);
            current = alias;
        }
        if (callback != null) {
            callback.gotResult(0, current, newTags);
        }
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /**
     * Removes the notifications this app has shown.
     */
    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
