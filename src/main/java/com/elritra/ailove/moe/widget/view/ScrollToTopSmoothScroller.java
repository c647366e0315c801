package com.elritra.ailove.moe.widget.view;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;

/**
 * Smooth scroller that stops with the target row at the top of the list, instead of stopping as
 * soon as the row comes into view.
 */
public class ScrollToTopSmoothScroller extends LinearSmoothScroller {

    public ScrollToTopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }
}
