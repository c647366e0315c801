package com.elritra.ailove.ui;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the app's open activities: BaseActivity adds itself in onCreate and is taken off (and
 * finished if it is not already) in onDestroy.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
        // Not while the activity is only being recreated for a configuration change.
        if (!activity.isFinishing() && !activity.isChangingConfigurations()) {
            activity.finish();
        }
    }
}
