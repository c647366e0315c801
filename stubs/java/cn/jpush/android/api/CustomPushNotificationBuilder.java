/*
 * Stand-in for JPush's CustomPushNotificationBuilder (not served here), written from the app's
 * calls: a notification builder with its own layout and the ids of its icon, title and text views.
 */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {

    public final int layout;
    public final int layoutIconId;
    public final int layoutTitleId;
    public final int layoutContentId;
    public int layoutIconDrawable;

    public CustomPushNotificationBuilder(Context context, int layout, int layoutIconId, int layoutTitleId, int layoutContentId) {
        super(context);
        this.layout = layout;
        this.layoutIconId = layoutIconId;
        this.layoutTitleId = layoutTitleId;
        this.layoutContentId = layoutContentId;
    }
}
