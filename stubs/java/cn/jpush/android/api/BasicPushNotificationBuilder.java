/*
 * Stand-in for JPush's BasicPushNotificationBuilder (not served here), written from the app's
 * calls: holds the look of a push notification (status-bar icon, defaults, developer argument).
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    protected final Context context;
    public int statusBarDrawable;
    public int notificationDefaults;
    public String developerArg0;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }
}
