/*
 * Click listener that drops clicks arriving within 1500 ms of the last accepted one and passes the
 * rest to onMultiClick.
 */
package com.elritra.ailove.moe.widget.listener;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {
    /**
     * Static, so one time window is shared by every instance: a click accepted on one view blocks
     * clicks on all others.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1500;

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        long delay = currentTime - lastClickTime;
        if (delay >= MIN_CLICK_DELAY_TIME) {
            // Only accepted clicks move the window. Example: clicks at 0, 1000 and 1600 ms give
            // the 1000 one dropped and the 1600 one accepted.
            lastClickTime = currentTime;
            onMultiClick(view);
        }
    }

    public abstract void onMultiClick(View view);
}
