/*
 * Animates the spinner from a single step counter. A self-reposting tick advances step and
 * invalidates, and onDraw derives each spoke's alpha from its distance behind step. updateRunning
 * runs on attach and on each visibility change; it cancels any pending tick, then posts one only
 * while the view is shown and attached, so at most one tick chain runs. Detaching cancels the
 * chain.
 */
package com.elritra.ailove.moe.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * iOS-style spinner: twelve spokes around the centre, the brightest one stepping round while the
 * view is shown. Drawn with Canvas; it animates only while visible and attached.
 */
public class IOSStyleLoadingView extends View {
    private static final int SPOKES = 12;
    private static final long FRAME_DELAY = 80;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The modulo keeps step in 0..11, wrapping from 11 back to 0.
            step = (step + 1) % SPOKES;
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public IOSStyleLoadingView(Context context) {
        this(context, null);
    }

    public IOSStyleLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IOSStyleLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFF9B9B9B);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 20dp is the preferred size; resolveSize lets an exact or smaller parent measure spec
        // override it.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(size / 12f);
        canvas.save();
        for (int i = 0; i < SPOKES; i++) {
            // The spoke at the current step is opaque; the ones behind it fade out.
            int age = (step - i + SPOKES) % SPOKES;
            paint.setAlpha(255 - age * 200 / SPOKES);
            canvas.drawLine(cx, cy - size / 4f, cx, cy - size / 2f + size / 12f, paint);
            // Rotating the canvas about the centre after each spoke lets every spoke use the same
            // vertical line; save and restore undo the twelve rotations.
            canvas.rotate(360f / SPOKES, cx, cy);
        }
        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateRunning();
    }

    private void updateRunning() {
        removeCallbacks(tick);
        if (isShown() && getWindowToken() != null) {
            postDelayed(tick, FRAME_DELAY);
        }
    }
}
