/*
 * The pictures of a feed as a grid of up to three columns (four pictures as two by two, a single
 * picture larger). Each cell loads the picture from the file host; a tap reports the cell and its
 * position.
 */
package com.elritra.ailove.ui.friend.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.friend.bean.UIFriendCircleImage;

import java.util.List;

/**
 * setList rebuilds one ImageView child per picture and starts a Glide load into each. onMeasure
 * derives a square cell size from the available width and the child count, and onLayout places the
 * children row by row with columns(). The child count drives both the column count and the cell
 * size, so those two must stay in step.
 */
public class MultiImageView extends ViewGroup {
    private final int gap;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same 4dp gap separates cells both across and down.
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setList(List<UIFriendCircleImage> images) {
        // Old children are dropped so a reused row shows only the new pictures; a null list leaves
        // the grid empty, and onMeasure then gives it height 0.
        removeAllViews();
        if (images == null) {
            return;
        }
        for (int i = 0; i < images.size(); i++) {
            // The index is copied into a final local so the click lambda reports this cell's
            // position.
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            imageView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
            addView(imageView);
            Glide.with(getContext())
                    .load(MConstant.getImgUrl(images.get(i).getUrl()))
                    .apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(imageView);
        }
    }

    private int columns() {
        int count = getChildCount();
        if (count == 1) {
            return 1;
        }
        // One picture gives 1 column, four give 2 (two by two), and any other count gives 3.
        return count == 4 ? 2 : 3;
    }

    /** Side of one cell: a third of the width, or two thirds for a lone picture. */
    private int cellSize(int width) {
        // With width 300 and gap 12, third = (300 - 24) / 3 = 92; a lone picture gets 92 * 2 + 12
        // = 196, covering two cells and the gap between them.
        int third = (width - 2 * gap) / 3;
        return getChildCount() == 1 ? third * 2 + gap : third;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified width falls back to the screen width.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int cell = cellSize(width - getPaddingLeft() - getPaddingRight());
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Rows are rounded up: 5 pictures in 3 columns give (5 + 2) / 3 = 2 rows, so the height is
        // 2 * cell + gap plus vertical padding.
        int rows = (count + columns() - 1) / columns();
        int height = rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The cell size is read back from the measured child, so layout uses the size chosen
            // in onMeasure; with four pictures the cells are a third wide and the right third
            // stays empty.
            int cell = child.getMeasuredWidth();
            int left = getPaddingLeft() + (i % columns) * (cell + gap);
            int top = getPaddingTop() + (i / columns) * (cell + gap);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
