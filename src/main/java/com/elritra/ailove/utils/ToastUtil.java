package com.elritra.ailove.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Short toasts, callable from any thread (shown on the main thread). The error and
 * success toasts use the application context; the *AndFinishPage ones also close the page.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, String msg) {
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showErrorToast(String msg) {
        showToast(Utils.getApp(), msg);
    }

    public static void showSuccessToast(String msg) {
        showToast(Utils.getApp(), msg);
    }

    public static void showSuccessAndFinishPage(Activity activity, String msg) {
        showSuccessToast(msg);
        activity.finish();
    }

    public static void showErrorAndFinishPage(Activity activity, String msg) {
        showErrorToast(msg);
        activity.finish();
    }
}
