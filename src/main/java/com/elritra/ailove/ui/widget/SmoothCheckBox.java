/*
 * Round check box drawn in code: a grey ring when off, a filled green disc with a white tick when
 * on. A tap toggles it; setChecked can switch with or without the fill animation. Every change of
 * state, by tap or by setChecked, is reported to the OnCheckedChangeListener.
 */
package com.elritra.ailove.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

public class SmoothCheckBox extends View implements Checkable {
    private static final int COLOR_CHECKED = Color.parseColor("#1AAD19");
    private static final int COLOR_UNCHECKED = Color.parseColor("#DFDFDF");
    /**
     * Length of the fill animation in milliseconds; it is used only when setChecked is asked to
     * animate, as toggle does.
     */
    private static final long DURATION = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private boolean checked;
    /** 0 = drawn off, 1 = drawn on; animated between the two. */
    private float progress;
    /**
     * Kept so that a later setChecked can cancel a running fill, leaving only one animator writing
     * progress.
     */
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // A tap goes through toggle and so animates, while the Checkable setChecked(boolean)
        // switches without animation.
        setOnClickListener(v -> toggle());
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked, true);
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    public void setChecked(boolean checked, boolean animate) {
        // Cancelling first means a new call starts from wherever the previous animation stopped.
        if (animator != null) {
            animator.cancel();
        }
        // An unchanged state fires no listener, but progress snaps to its end value. For example,
        // after a cancel leaves checked true at progress 0.4, setChecked(true) jumps straight to
        // 1.
        if (this.checked == checked) {
            progress = checked ? 1f : 0f;
            invalidate();
            return;
        }
        this.checked = checked;
        float target = checked ? 1f : 0f;
        if (animate) {
            // The animation starts at the current progress, not at 0 or 1. Reversing midway at 0.6
            // therefore animates from 0.6 down to 0 over the full 300 ms.
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(DURATION);
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
        // The listener fires at once, before any animation has finished.
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view asks for 25dp square; resolveSize lets an exact or smaller parent spec override
        // that size.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius fits the smaller side, so a non-square view still draws a circle. The ring
        // stroke is an eighth of that radius.
        float radius = Math.min(cx, cy);
        float stroke = radius / 8f;

        // Off ring.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(COLOR_UNCHECKED);
        canvas.drawCircle(cx, cy, radius - stroke / 2f, paint);

        // The green disc grows from the centre as progress goes to 1.
        if (progress > 0f) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(COLOR_CHECKED);
            canvas.drawCircle(cx, cy, radius * progress, paint);
        }

        // The tick shows when fully on, or while filling toward checked past halfway. When
        // unchecking it disappears as soon as progress drops below 1, for example checked false at
        // progress 0.9.
        if (progress >= 1f || (checked && progress > 0.5f)) {
            tick.reset();
            // The tick points are fractions of the radius: it starts 0.45r left of centre, dips to
            // 0.35r below, and ends 0.45r right and 0.3r above.
            tick.moveTo(cx - radius * 0.45f, cy);
            tick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tick.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke * 1.5f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(Color.WHITE);
            canvas.drawPath(tick, paint);
        }
    }
}
