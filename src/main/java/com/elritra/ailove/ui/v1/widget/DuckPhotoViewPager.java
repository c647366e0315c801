/*
 * ViewPager for zoomable photo pages. A pinch that lifts one finger while the pager looks at the
 * gesture can make ViewPager ask for a pointer that is already gone and throw
 * IllegalArgumentException; such a touch is dropped instead of crashing the screen.
 */
package com.elritra.ailove.ui.v1.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DuckPhotoViewPager extends ViewPager {

    public DuckPhotoViewPager(Context context) {
        super(context);
    }

    public DuckPhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
