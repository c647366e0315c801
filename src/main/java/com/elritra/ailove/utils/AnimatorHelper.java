/*
 * Plays one frame animation at a time through static shared state: startAnimator stops and rewinds
 * any running animation, stores the listener, then starts the ImageView's drawable. stopAnimator
 * rewinds that drawable to frame 0 and notifies the listener stored by the last start.
 */
package com.elritra.ailove.utils;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

/************************************
 * desc: 动画帮助类
 */
public class AnimatorHelper {

    private static AnimationDrawable currentDrawable; // 当前正在执行的动画资源
    private static OnAnimationListener mListener;

    public static void startAnimator (ImageView imageView, OnAnimationListener listener) {
        if (currentDrawable != null && currentDrawable.isRunning()) {
            currentDrawable.stop();
            currentDrawable.selectDrawable(0);
        }
        mListener = listener;
        // The ImageView must hold an AnimationDrawable, otherwise this cast throws
        // ClassCastException.
        currentDrawable = (AnimationDrawable) imageView.getDrawable();
        currentDrawable.start();
    }

    public interface OnAnimationListener {
        void onStop();
    }

    public static void stopAnimator () {
        if (currentDrawable != null) {
            currentDrawable.stop();
            currentDrawable.selectDrawable(0);
            // The replaced listener from an earlier start is never told to stop; only the latest
            // one is.
            mListener.onStop();
        }
    }
}
