/*
 * Stand-in for FloatWindow's ViewStateListener (com.yhao.floatwindow; FloatWindow is not served
 * here), written from the app's calls: changes of the floating view's state.
 */
package com.yhao.floatwindow;

public interface ViewStateListener {
    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onDismiss();

    void onMoveAnimStart();

    void onMoveAnimEnd();

    void onBackToDesktop();
}
