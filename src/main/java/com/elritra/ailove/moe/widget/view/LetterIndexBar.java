package com.elritra.ailove.moe.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z (and #) index drawn down the side of a contact list. Touching or sliding over it
 * reports the letter under the finger, so the list can jump to that letter's section.
 */
public class LetterIndexBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnIndexLetterChangedListener listener;
    /** Index of the letter last reported during the current touch, -1 when none. */
    private int current = -1;

    public LetterIndexBar(Context context) {
        this(context, null);
    }

    public LetterIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFF555555);
    }

    public void setOnIndexLetterChangedListener(OnIndexLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (20 * getResources().getDisplayMetrics().density) + getPaddingLeft() + getPaddingRight();
        int h = (int) (LETTERS.length * paint.getFontSpacing()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellHeight = cellHeight();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            float centerY = getPaddingTop() + cellHeight * i + cellHeight / 2f;
            paint.setFakeBoldText(i == current);
            canvas.drawText(LETTERS[i], x, centerY - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundColor(0x33000000);
                if (listener != null) {
                    listener.onTouched(true);
                }
                // fall through: the pressed letter is reported at once
            case MotionEvent.ACTION_MOVE:
                int index = (int) ((y - getPaddingTop()) / cellHeight());
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                if (index != current) {
                    current = index;
                    invalidate();
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[index], index, y);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(0x00000000);
                current = -1;
                invalidate();
                if (listener != null) {
                    listener.onTouched(false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnIndexLetterChangedListener {
        /** The finger is over a new letter; position is its index in the bar, y the touch y. */
        void onLetterChanged(CharSequence letter, int position, float y);

        /** The bar was pressed (true) or released (false). */
        void onTouched(boolean down);
    }
}
