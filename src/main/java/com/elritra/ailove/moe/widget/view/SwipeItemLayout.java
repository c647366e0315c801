/*
 * Lays out the first child at its own size and places the remaining children edge to edge to its
 * right, so at scrollX 0 only the content shows, and scrolling the layout left by the menus' total
 * width reveals them. Scroll changes happen in two ways: the touch listener sets the scroll
 * directly while a finger drags, and open and close animate to either end through a Scroller that
 * computeScroll advances on each frame. The nested listener is attached to the RecyclerView. It
 * tracks one gesture at a time and remembers which row is open, so touching anywhere else closes
 * that row first. A row that is detached is snapped back to closed, so recycled views always start
 * closed.
 */
package com.elritra.ailove.moe.widget.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * List row that slides left to uncover a menu (e.g. a delete button). The first child is the row's
 * content and fills the row; the other children are the menu, laid out to the right of it. The
 * list drives it through {@link OnSwipeItemTouchListener}, added to the RecyclerView.
 */
public class SwipeItemLayout extends ViewGroup {
    /**
     * Runs the 250ms open and close animations; computeScroll reads it while drawing.
     */
    private final Scroller scroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View main = getChildAt(0);
        // Only the content child is measured against the parent's specs; the row's width comes
        // from it, and its height is not clamped by heightMeasureSpec.
        measureChildWithMargins(main, widthMeasureSpec, 0, heightMeasureSpec, 0);
        MarginLayoutParams mainParams = (MarginLayoutParams) main.getLayoutParams();
        int width = resolveSize(main.getMeasuredWidth() + mainParams.leftMargin + mainParams.rightMargin
                + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = main.getMeasuredHeight() + mainParams.topMargin + mainParams.bottomMargin
                + getPaddingTop() + getPaddingBottom();
        // The menu takes the content's height; its width comes from its own layout params.
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(main.getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // A fixed width in the menu's layout params is used exactly, and wrap_content lets the
            // menu choose its own width.
            int menuWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    0, menu.getLayoutParams().width);
            menu.measure(menuWidthSpec, menuHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View main = getChildAt(0);
        MarginLayoutParams mainParams = (MarginLayoutParams) main.getLayoutParams();
        int left = getPaddingLeft() + mainParams.leftMargin;
        int top = getPaddingTop() + mainParams.topMargin;
        main.layout(left, top, left + main.getMeasuredWidth(), top + main.getMeasuredHeight());
        // The menus begin past the content's right margin, so they sit outside the visible area
        // until the row scrolls.
        int x = main.getRight() + mainParams.rightMargin;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            menu.layout(x, top, x + menu.getMeasuredWidth(), top + menu.getMeasuredHeight());
            x += menu.getMeasuredWidth();
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /** Total width of the menu children, i.e. how far the row can slide. */
    private int menuWidth() {
        // Sums the measured widths of every child after the first. For example, buttons of 80 and
        // 100 px give 180, which is the scrollX of a fully open row.
        int w = 0;
        for (int i = 1; i < getChildCount(); i++) {
            w += getChildAt(i).getMeasuredWidth();
        }
        return w;
    }

    private boolean isOpen() {
        return getScrollX() > 0;
    }

    private void smoothScrollTo(int x) {
        // Ending any running animation first lets a new target replace it; the slide then always
        // starts from the current scrollX.
        scroller.forceFinished(true);
        // Only the x distance is animated. For example, from scrollX 60 to 180 the delta is 120.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        // Invalidating causes a redraw, which calls computeScroll and starts the animation frames.
        invalidate();
    }

    private void open() {
        smoothScrollTo(menuWidth());
    }

    private void close() {
        smoothScrollTo(0);
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's current x and asks for another frame, until the
        // Scroller reports it has finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recycled row comes back closed.
        scroller.forceFinished(true);
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }

    /**
     * Touch handling for a RecyclerView of SwipeItemLayout rows: a horizontal drag slides the row
     * under the finger, and it settles open or closed on release. Only one row is open at a time;
     * while one is open, a touch anywhere but on its menu just closes it.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        private final int minFlingVelocity;
        private VelocityTracker velocityTracker;
        /**
         * The row last left open; cleared when it closes or when a touch finds it detached.
         */
        private SwipeItemLayout openItem;
        /**
         * The row under the finger for the current gesture, or null when the touch is not on a
         * swipe row.
         */
        private SwipeItemLayout target;
        private float downX;
        private float downY;
        /**
         * The row's scroll at touch down, so dragging an open row continues from its current
         * offset.
         */
        private int downScrollX;
        private boolean dragging;
        /** This gesture only closed an open row, or turned into a vertical scroll: ignore it. */
        private boolean ignore;
        /**
         * Set when a down event was taken just to close a row; the whole gesture is then
         * intercepted and nothing slides.
         */
        private boolean consume;

        public OnSwipeItemTouchListener(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            // Four times the system minimum, so only a clear flick decides by direction; slower
            // releases settle by position.
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (velocityTracker == null) {
                // Obtained lazily and recycled in reset at the end of each gesture.
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    ignore = false;
                    consume = false;
                    target = findSwipeItem(rv.findChildViewUnder(downX, downY));
                    if (openItem != null && openItem.getWindowToken() == null) {
                        // The open row has left the list (e.g. its item was removed).
                        openItem = null;
                    }
                    if (openItem != null) {
                        boolean onOpenMenu = target == openItem
                                && downX >= rightInList(rv, openItem) - openItem.getScrollX();
                        if (!onOpenMenu) {
                            // A touch outside the open row's menu only closes it.
                            openItem.close();
                            openItem = null;
                            ignore = true;
                            consume = true;
                            return true;
                        }
                    }
                    // Returning false on down lets the row's children still receive the tap.
                    downScrollX = target == null ? 0 : target.getScrollX();
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (consume) {
                        return true;
                    }
                    // Once the gesture is ignored, or if there is no row, moves are left to the
                    // list; once a drag is under way the listener keeps the gesture.
                    if (ignore || target == null || dragging) {
                        return dragging;
                    }
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    // A drag starts only when the horizontal distance passes the slop and is
                    // larger than the vertical one. For example, with slop 24, dx 30 and dy 10
                    // start a drag.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        // Restarting from the current x keeps the row from jumping by the slop
                        // distance already travelled.
                        downX = e.getX();
                        // Keeps parents of the list, such as a pager, from taking the horizontal
                        // gesture.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    if (Math.abs(dy) > touchSlop) {
                        // A vertical move past the slop hands the gesture to the list's scrolling
                        // for its remainder.
                        ignore = true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A gesture that was never intercepted ends here; an intercepted one ends in
                    // onTouchEvent instead.
                    reset();
                    return false;
                default:
                    return consume;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (velocityTracker != null) {
                velocityTracker.addMovement(e);
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (dragging && target != null) {
                        // Moving the finger left raises the scroll. For example, from closed
                        // (downScrollX 0), 50 px to the left gives x = 50.
                        int x = (int) (downScrollX - (e.getX() - downX));
                        // The scroll is clamped to the range from 0 to menuWidth, so a rightward
                        // drag on a closed row stays at 0.
                        target.scrollTo(Math.max(0, Math.min(target.menuWidth(), x)), 0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging && target != null) {
                        // The velocity is in pixels per second; a negative x velocity is a
                        // leftward flick, which opens the row.
                        velocityTracker.computeCurrentVelocity(1000);
                        float vx = velocityTracker.getXVelocity();
                        boolean open;
                        if (Math.abs(vx) > minFlingVelocity) {
                            open = vx < 0;
                        } else {
                            // A slow release settles by position. For example, with menuWidth 180
                            // a scroll of 100 passes 90 and opens the row.
                            open = target.getScrollX() > target.menuWidth() / 2;
                        }
                        if (open) {
                            target.open();
                            openItem = target;
                        } else {
                            target.close();
                            openItem = null;
                        }
                    }
                    reset();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        /**
         * ignore and openItem survive reset: the next down event clears ignore, and openItem must
         * outlive the gesture.
         */
        private void reset() {
            dragging = false;
            consume = false;
            target = null;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }

        /** Right edge of the row in the list's coordinates. */
        private static int rightInList(RecyclerView rv, View item) {
            int[] itemLocation = new int[2];
            int[] listLocation = new int[2];
            item.getLocationOnScreen(itemLocation);
            rv.getLocationOnScreen(listLocation);
            // Subtracting the screen positions of the two views gives the row's left edge in the
            // list; adding its width gives the right edge.
            return itemLocation[0] - listLocation[0] + item.getWidth();
        }

        /** The row itself, or the first SwipeItemLayout inside it. */
        private static SwipeItemLayout findSwipeItem(View view) {
            // Searches depth first and returns the first match; a null view, such as a touch on
            // empty list space, gives null.
            if (view instanceof SwipeItemLayout) {
                return (SwipeItemLayout) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    SwipeItemLayout found = findSwipeItem(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
