/*
 * Stand-in for mysiga's CircleTextView (com.mysiga.lib.view), which is not served here. Written
 * from the app's calls: a TextView that draws a filled circle of its circle colour behind its
 * centred text.
 */
package com.mysiga.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

public class CircleTextView extends TextView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.TRANSPARENT);
    }

    public void setCircleBackgroundColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        super.onDraw(canvas);
    }
}
