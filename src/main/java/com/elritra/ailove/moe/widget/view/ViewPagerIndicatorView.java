/*
 * Draws a centred row of grey dots, one per page, with a darker dot on top marking the selected
 * page. The position of that dot is a float, so playByStartPointToNext can animate it between two
 * pages over 200ms, while initIndicator resets it to page 0 and cancels any running slide. The
 * view's size comes from the dot count: 6dp dots with 8dp gaps, and a height of twice the dot
 * size, plus padding.
 */
package com.elritra.ailove.moe.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots under a pager, drawn with Canvas. initIndicator sets the number of pages and
 * selects the first; playByStartPointToNext slides the highlighted dot from one page to another.
 */
public class ViewPagerIndicatorView extends View {
    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private static final int COLOR_SELECTED = 0xFF888888;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 6dp and 8dp converted to pixels once, using the density at construction time.
     */
    private final float dotSize;
    private final float dotGap;
    private int count;
    /** Position of the highlighted dot, fractional while it slides between two pages. */
    private float selected;
    private ValueAnimator animator;

    public ViewPagerIndicatorView(Context context) {
        this(context, null);
    }

    public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = 6 * density;
        dotGap = 8 * density;
    }

    public void initIndicator(int count) {
        if (animator != null) {
            // Cancelling prevents a slide that is still running from overwriting the reset to page
            // 0.
            animator.cancel();
        }
        this.count = count;
        this.selected = 0;
        // The measured width depends on count, so a new layout pass is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void playByStartPointToNext(int startPosition, int nextPosition) {
        if (animator != null) {
            animator.cancel();
        }
        // Each update stores a fractional position; 1.5, for example, draws the highlighted dot
        // halfway between dots 1 and 2.
        animator = ValueAnimator.ofFloat(startPosition, nextPosition);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            selected = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 3 dots at density 2 need 3*12 + 2*16 = 68 px, plus horizontal padding.
        int w = (int) (count * dotSize + Math.max(0, count - 1) * dotGap) + getPaddingLeft() + getPaddingRight();
        int h = (int) (dotSize * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no pages, nothing is drawn at all.
        if (count <= 0) {
            return;
        }
        float total = count * dotSize + (count - 1) * dotGap;
        // Centres the dots horizontally in the actual width, which can be larger than the measured
        // width.
        float left = (getWidth() - total) / 2f;
        float cy = getHeight() / 2f;
        float r = dotSize / 2f;
        paint.setColor(COLOR_NORMAL);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + r + i * (dotSize + dotGap), cy, r, paint);
        }
        paint.setColor(COLOR_SELECTED);
        // The selected dot is drawn after the others, so it covers the grey dot at the same
        // position.
        canvas.drawCircle(left + r + selected * (dotSize + dotGap), cy, r, paint);
    }
}
