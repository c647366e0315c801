/*
 * Stand-in for FloatWindow's PermissionListener (com.yhao.floatwindow; FloatWindow is not served
 * here), written from the app's calls: whether the overlay window may be shown.
 */
package com.yhao.floatwindow;

public interface PermissionListener {
    void onSuccess();

    void onFail();
}
