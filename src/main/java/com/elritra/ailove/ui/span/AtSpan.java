/*
 * Renders an "@name" mention as an inline image inside text. getDrawable paints " @name " in bold
 * onto a white bitmap sized to the text. getSize reports that bitmap's width and rewrites the
 * line's font metrics around its height, and draw translates the canvas so the bitmap sits
 * vertically centred in the line. Every getDrawable call builds a new bitmap, so getSize and draw
 * each render the name afresh.
 */
package com.elritra.ailove.ui.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.moe.pddaren.R;

public class AtSpan extends DynamicDrawableSpan {
    private Context mContext;
    private String  name;

    public AtSpan(int verticalAlignment, Context mContext, String name) {
        super(verticalAlignment);
        this.mContext = mContext;
        this.name = name;
    }

    public AtSpan(Context mContext, String name) {
        this.mContext = mContext;
        this.name = name;
    }

    @Override
    public int getVerticalAlignment() {
        return super.getVerticalAlignment();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence charSequence, int i, int i1, @Nullable Paint.FontMetricsInt fontMetricsInt) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // 1、获取字体高度
            int fontHeight = fmPaint.bottom - fmPaint.top;
            // 2、drawable 高度
            int drHeight = rect.bottom - rect.top;
            // With a 40 px drawable and a 32 px font height, fontDrHeight is 20 and fromHeight is
            // 8, so top and ascent become -28 and bottom and descent become 12.
            int fontDrHeight = drHeight / 2;
            int fromHeight = fontHeight / 4;

            // Center the drawable around a line shifted up by a quarter of the font height
            fontMetricsInt.top = -((drHeight / 2) + fromHeight);
            fontMetricsInt.bottom = drHeight / 2 - fromHeight;

            fontMetricsInt.ascent = -(fontDrHeight + fromHeight);
            fontMetricsInt.descent = fontDrHeight - fromHeight;
        }
        // Bounds start at 0, so right is the bitmap width.
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // For example, top 0, bottom 40 and a 16 px bitmap give transY 12, which leaves 12 px
        // above and below the bitmap.
        int transY = ((bottom - top) - drawable.getBounds().bottom) / 2 + top;

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        Bitmap nameBitmap = getNameBitmap(name);

        BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), nameBitmap);
        drawable.setBounds(0, 0, nameBitmap.getWidth(), nameBitmap.getHeight());
        return drawable;
    }

    private Bitmap getNameBitmap(String name) {
        name = " @" + name + " ";
        Paint tpPaint = new Paint();

        tpPaint.setAntiAlias(true);
        tpPaint.setTextSize(mContext.getResources().getDimension(R.dimen.sp_12));
        Rect rect = new Rect();
        tpPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
        tpPaint.getTextBounds(name, 0, name.length(), rect);
        // The width adds 6 px to the measured advance, and the height is the tight glyph bounds,
        // so no rows are left above the tallest glyph or below the lowest one.
        Bitmap temp = Bitmap.createBitmap((int) tpPaint.measureText(name) + 6, rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);
        canvas.drawColor(Color.WHITE);
        // rect.top is negative, so rect.height() - rect.bottom equals -rect.top; with top -12 and
        // bottom 3 the bitmap is 15 px high and the baseline sits at y 12.
        canvas.drawText(name, rect.left, rect.height() - rect.bottom, tpPaint);
        return temp;
    }
}
