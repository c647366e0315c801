/*
 * Stand-in for FloatWindow (com.yhao.floatwindow), which is not served here. Written from the
 * app's calls: build() adds the given view, at the given size and position, as an overlay window
 * through the WindowManager when the app may draw overlays (PermissionListener.onSuccess, then
 * ViewStateListener.onShow); otherwise it reports onFail and the view is only kept by the caller.
 * Dragging and the move animation of the real library are not done.
 */
package com.yhao.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class FloatWindow {

    private FloatWindow() {
    }

    public static B with(Context applicationContext) {
        return new B(applicationContext);
    }

    public static class B {
        private final Context context;
        private View view;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int x;
        private int y;
        private ViewStateListener viewStateListener;
        private PermissionListener permissionListener;

        B(Context context) {
            this.context = context;
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        public B setWidth(int width) {
            this.width = width;
            return this;
        }

        public B setHeight(int height) {
            this.height = height;
            return this;
        }

        public B setX(int x) {
            this.x = x;
            return this;
        }

        public B setY(int y) {
            this.y = y;
            return this;
        }

        /** Whether the window stays shown over the desktop; an overlay window always does here. */
        public B setDesktopShow(boolean show) {
            return this;
        }

        public B setViewStateListener(ViewStateListener listener) {
            this.viewStateListener = listener;
            return this;
        }

        public B setPermissionListener(PermissionListener listener) {
            this.permissionListener = listener;
            return this;
        }

        public void build() {
            if (view == null) {
                throw new IllegalArgumentException("View has not been set!");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                if (permissionListener != null) {
                    permissionListener.onFail();
                }
                return;
            }
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    width, height,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.START | Gravity.TOP;
            params.x = x;
            params.y = y;
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            try {
                windowManager.addView(view, params);
            } catch (RuntimeException e) {
                if (permissionListener != null) {
                    permissionListener.onFail();
                }
                return;
            }
            if (permissionListener != null) {
                permissionListener.onSuccess();
            }
            if (viewStateListener != null) {
                viewStateListener.onShow();
            }
        }
    }
}
