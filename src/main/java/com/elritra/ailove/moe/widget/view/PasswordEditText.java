/*
 * Replaces EditText's own drawing with a six-cell box. The constructor limits input to six digits
 * and hides the background and cursor. onTextChanged redraws on every edit and calls the listener
 * when the length reaches six. onDraw paints the borders and one dot per character from the
 * current text length. clearPassword goes through setText, so it triggers the same redraw.
 */
package com.elritra.ailove.moe.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Six-digit pay password field: draws a row of six boxes with a dot for every digit typed (the
 * digits themselves are never drawn) and tells its listener once all six are in.
 */
public class PasswordEditText extends AppCompatEditText {
    private static final int PASSWORD_LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private PasswordFullListener passwordFullListener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(0xFFCCCCCC);
        dotPaint.setColor(0xFF333333);
        // Without the default background and cursor, only the boxes and dots from onDraw are
        // visible.
        setBackground(null);
        setCursorVisible(false);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps the text at six, so typed in onDraw never exceeds the number of
        // cells.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
    }

    public void setPasswordFullListener(PasswordFullListener passwordFullListener) {
        this.passwordFullListener = passwordFullListener;
    }

    public void clearPassword() {
        setText("");
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        // This fires on any edit that leaves exactly six characters. Deleting the last digit and
        // typing it again calls the listener a second time.
        if (text.length() == PASSWORD_LENGTH && passwordFullListener != null) {
            passwordFullListener.passwordFull(text.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the border fully inside the view. E.g. a 3px stroke
        // on a 300px-wide view gives half = 1.5 and cell = (300 - 3) / 6 = 49.5.
        float half = borderPaint.getStrokeWidth() / 2f;
        float cell = (getWidth() - 2 * half) / PASSWORD_LENGTH;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRect(rect, borderPaint);
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            float x = half + cell * i;
            canvas.drawLine(x, half, x, getHeight() - half, borderPaint);
        }
        int typed = getText() == null ? 0 : getText().length();
        // The radius is an eighth of the smaller of cell width and height, so each dot, centred in
        // cell i, stays inside its box.
        float radius = Math.min(cell, getHeight()) / 8f;
        for (int i = 0; i < typed; i++) {
            canvas.drawCircle(half + cell * i + cell / 2f, getHeight() / 2f, radius, dotPaint);
        }
    }

    public interface PasswordFullListener {
        /** Called with the whole password once the sixth digit is typed. */
        void passwordFull(String password);
    }
}
