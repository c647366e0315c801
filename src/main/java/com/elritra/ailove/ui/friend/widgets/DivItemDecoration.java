/*
 * Divider for the friend circle list: a light grey band of the given height below each row. With
 * hasHead set the first row (the header) gets none.
 */
package com.elritra.ailove.ui.friend.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reserves divHeight pixels under each row in getItemOffsets and paints a #EEEEEE rectangle into
 * that same space in onDraw. Both methods skip adapter position 0 when hasHead is set, so the
 * header row gets neither space nor band.
 */
public class DivItemDecoration extends RecyclerView.ItemDecoration {
    private final int divHeight;
    private final boolean hasHead;
    private final Paint paint = new Paint();

    public DivItemDecoration(int divHeight, boolean hasHead) {
        this.divHeight = divHeight;
        this.hasHead = hasHead;
        paint.setColor(Color.parseColor("#EEEEEE"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasHead && parent.getChildAdapterPosition(view) == 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Only the bottom edge is offset, so each band sits between a row and the next one, and
        // nothing is added above the first row.
        outRect.set(0, 0, 0, divHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasHead && parent.getChildAdapterPosition(child) == 0) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The band starts below the child's bottom margin, where the reserved offset begins,
            // and spans the parent's width inside its horizontal padding.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + divHeight, paint);
        }
    }
}
