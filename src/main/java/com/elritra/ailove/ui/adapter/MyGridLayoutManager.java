/*
 * A grid layout manager that sizes itself from its children so it can wrap its content. onMeasure
 * measures every item through measureScrapChild, which writes each child's size, margins and
 * decoration insets included, into the shared measuredSize array. It then combines rows (vertical)
 * or columns (horizontal) into a total and finally applies the parent's measure spec to that
 * total.
 */
package com.elritra.ailove.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按子项实际尺寸测量、支持wrap_content的gridLayoutManage
 *
 */

public class MyGridLayoutManager extends GridLayoutManager {

    /**
     * Scratch buffer for the child measured last, width at index 0 and height at index 1; reused
     * for each item.
     */
    private int[]  measuredSize = new int[2];

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        int count = getItemCount();
        final int spanCount = getSpanCount();

        int lineWidth = 0;
        int lineHeight = 0;

        // Every item is measured, not just the visible ones, so the cost grows with the item
        // count.
        for (int i = 0; i < count; i++){
            measureScrapChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);

            // In vertical orientation a row's width is the sum of its children's widths and its
            // height the tallest child; the total width is the widest row and the total height the
            // sum of row heights. E.g. spanCount 3 with items 100 by 50, 100 by 80, 100 by 60 and
            // a fourth 100 by 40 gives rows of 300 by 80 and 100 by 40, so 300 by 120. Horizontal
            // orientation swaps the roles.
            if (i % spanCount == 0) {//第一列
                lineWidth = measuredSize[0];
                lineHeight = measuredSize[1];
            } else {
                if (getOrientation() == RecyclerView.VERTICAL) {
                    lineWidth += measuredSize[0];//该行宽度
                    lineHeight = Math.max(lineHeight, measuredSize[1]);//该行高度取最大值
                } else {
                    lineHeight += measuredSize[1];//该列高度
                    lineWidth = Math.max(lineWidth, measuredSize[0]);//该列宽度取最大值
                }
            }
            // A line closes when its last span is filled or at the final item, so a short last
            // line is still counted.
            if (i % spanCount == (spanCount - 1) || i == getItemCount() - 1) {//末尾或者最后一个了
                if (getOrientation() == RecyclerView.VERTICAL) {
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                } else {
                    height = Math.max(height, lineHeight);
                    width += lineWidth;
                }
            }
        }

        // EXACTLY takes the given size, AT_MOST caps the content size at it, and UNSPECIFIED keeps
        // the content size.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY://具体宽度，明确值 或者MATCH_PARENT
                width = widthSize;
                break;
            case View.MeasureSpec.AT_MOST://wrap_content
                width = Math.min(width, widthSize);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case View.MeasureSpec.AT_MOST:
                height = Math.min(height, heightSize);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 回收item ，测量出大小返回
     */
    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        // The view comes from the recycler, bound for this position, and goes back to it once
        // measured.
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Child specs come from the given specs less this manager's padding, following the
            // child's LayoutParams.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(
                    widthSpec,
                    getPaddingLeft() + getPaddingRight(),
                    p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(
                    heightSpec,
                    getPaddingTop() + getPaddingBottom(),
                    p.height);
            view.measure(childWidthSpec, childHeightSpec);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // Item decoration insets are added so the measured size leaves room for dividers or
            // spacing.
            Rect decorRect = new Rect();
            calculateItemDecorationsForChild(view, decorRect);
            measuredDimension[0] += decorRect.left;
            measuredDimension[0] += decorRect.right;
            measuredDimension[1] += decorRect.top;
            measuredDimension[1] += decorRect.bottom;
            recycler.recycleView(view);
        }
    }
}
