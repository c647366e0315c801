/*
 * Finds the content view after inflation and moves it, the header and the footer together through
 * one shared offset. Touches pass through onInterceptTouchEvent and onTouchEvent into
 * startDragIfNeeded, which starts a pull only from the idle state. After that, onDrag turns finger
 * distance into offset and state. onRelease either parks the content at the header or footer
 * height and calls the loader, or slides back. The finish methods show the finished state briefly,
 * then slide to 0, and only at the end of that slide does the state return to None and allow new
 * pulls.
 */
package com.elritra.ailove.moe.widget.smart_refresh_util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.elritra.ailove.moe.widget.smart_refresh_util.api.RefreshLayout;
import com.elritra.ailove.moe.widget.smart_refresh_util.footer.ClassicsFooter;
import com.elritra.ailove.moe.widget.smart_refresh_util.header.ClassicsHeader;
import com.elritra.ailove.moe.widget.smart_refresh_util.listener.OnLoadMoreListener;
import com.elritra.ailove.moe.widget.smart_refresh_util.listener.OnRefreshListener;

/**
 * Pull-to-refresh layout holding one content view (its first child in XML, e.g. a RecyclerView).
 * Pulling the content down while it is at its top slides it down over a header; letting go past
 * the header's height starts a refresh (OnRefreshListener). Pulling up at its end does the same
 * with a footer and OnLoadMoreListener. The loader ends either with finishRefresh / finishLoadMore.
 * Load-more is off until a footer or load-more listener is set, or setEnableLoadMore(true).
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /** What the layout is doing; headers and footers show text for it. */
    public enum RefreshState {
        None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish,
        PullUpToLoad, ReleaseToLoad, Loading, LoadFinish
    }

    /**
     * The content moves half the finger distance: a 240 px drag gives an offset of 120.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 250;
    /**
     * How long the finished state stays on screen, in ms, before the content slides back.
     */
    private static final int FINISH_DELAY = 300;

    private final int touchSlop;
    private final int headerHeight;
    private final int footerHeight;
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private View content;
    private View scrollTarget;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    /** setEnableLoadMore was called, so setting a footer or listener no longer turns it on. */
    private boolean manualLoadMore = false;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    private RefreshState state = RefreshState.None;
    /** How far the content is moved: above 0 pulled down, below 0 pulled up. */
    private int offset;
    private float downY;
    private boolean dragging;
    /**
     * Fixed when a pull starts; it decides which side onDrag clamps the offset to for the rest of
     * that gesture.
     */
    private boolean draggingDown;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes in dp converted to px, e.g. 120 and 100 px at density 2. Each is both the release
        // threshold and the offset the content is parked at while its loader runs.
        headerHeight = (int) (60 * density);
        footerHeight = (int) (50 * density);
        setRefreshHeader(new ClassicsHeader(context));
        // Uses setFooterView rather than setRefreshFooter, so the default footer leaves load-more
        // off.
        setFooterView(new ClassicsFooter(context));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Header and footer were added at index 0 in the constructor, before the XML children, so
        // the first other child is the content.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                content = child;
                break;
            }
        }
    }

    public void setRefreshHeader(ClassicsHeader newHeader) {
        if (header != null) {
            removeView(header);
        }
        header = newHeader;
        // Index 0 draws the header under the content, so the sliding content uncovers it.
        // applyOffset then places the new header for the current offset.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        header.onStateChanged(state);
        applyOffset(offset);
    }

    public void setRefreshFooter(ClassicsFooter newFooter) {
        setFooterView(newFooter);
        if (!manualLoadMore) {
            enableLoadMore = true;
        }
    }

    private void setFooterView(ClassicsFooter newFooter) {
        if (footer != null) {
            removeView(footer);
        }
        footer = newFooter;
        addView(footer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight, Gravity.BOTTOM));
        footer.onStateChanged(state);
        applyOffset(offset);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
        // Clearing the listener with null leaves enableLoadMore as it was.
        if (!manualLoadMore && listener != null) {
            enableLoadMore = true;
        }
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        // From now on, setting a footer or load-more listener no longer changes enableLoadMore.
        this.manualLoadMore = true;
        this.enableLoadMore = enabled;
    }

    @Override
    public void autoRefresh() {
        // Ignored during a pull, a load, or the slide back after a finish.
        if (!enableRefresh || state != RefreshState.None) {
            return;
        }
        startRefresh();
    }

    @Override
    public void finishRefresh() {
        // A call outside Refreshing, such as a second call, does nothing.
        if (state != RefreshState.Refreshing) {
            return;
        }
        setState(RefreshState.RefreshFinish);
        // The state becomes None only when the slide ends, so pulls stay blocked until the content
        // is back at 0.
        postDelayed(() -> animateTo(0, RefreshState.None), FINISH_DELAY);
    }

    @Override
    public void finishLoadMore() {
        if (state != RefreshState.Loading) {
            return;
        }
        setState(RefreshState.LoadFinish);
        postDelayed(() -> animateTo(0, RefreshState.None), FINISH_DELAY);
    }

    private void startRefresh() {
        // The state is set before the listener runs, so a listener that calls finishRefresh at
        // once still finds Refreshing.
        setState(RefreshState.Refreshing);
        // With no end state, the content stays at the header height in Refreshing until
        // finishRefresh.
        animateTo(headerHeight, null);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        animateTo(-footerHeight, null);
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore(this);
        }
    }

    private void setState(RefreshState newState) {
        // onDrag calls this on every move, so header and footer hear only real changes.
        if (state == newState) {
            return;
        }
        state = newState;
        header.onStateChanged(newState);
        footer.onStateChanged(newState);
    }

    /** Slides the content to the given offset, then switches to endState when that is not null. */
    private void animateTo(int target, final RefreshState endState) {
        if (animator != null) {
            // The cancelled flag stops the old animation from applying its end state.
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation -> applyOffset((int) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationEnd after onAnimationCancel as well, so without this
            // flag a cancelled slide would still switch state.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && endState != null) {
                    setState(endState);
                }
            }
        });
        animator.start();
    }

    private void applyOffset(int value) {
        offset = value;
        if (content != null) {
            content.setTranslationY(value);
        }
        if (header != null) {
            // The header's bottom edge follows the content's top. At offset 0 it sits fully above
            // the layout; at offset headerHeight it sits at its normal place.
            header.setTranslationY(value - headerHeight);
        }
        if (footer != null) {
            // At offset 0 the footer sits just below the bottom edge, and it rises with a negative
            // offset.
            footer.setTranslationY(value + footerHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Content found in onFinishInflate after the first applyOffset gets its translation here.
        applyOffset(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                // The down event goes to the children, so taps and scrolls inside the content
                // work. Only a move that starts a pull takes the gesture.
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfNeeded(ev.getY());
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                // Kept, so the moves of a pull that starts on empty space come here too.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A pull that began on space no child handled never passed through intercept, so
                // the start check runs here too.
                if (!dragging && !startDragIfNeeded(ev.getY())) {
                    return true;
                }
                // With a touch slop of 16, down at 100 and a move to 140: downY becomes 116, dy is
                // 24 and the offset is 12.
                onDrag(ev.getY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * Starts a pull once the finger has moved past the touch slop towards an enabled edge that the
     * content cannot scroll any further to. The start point then moves by the slop, so the pull
     * begins from zero.
     */
    private boolean startDragIfNeeded(float y) {
        if (dragging) {
            return true;
        }
        // No new pull can start while a refresh, load or slide back is under way.
        if (state != RefreshState.None || content == null) {
            return false;
        }
        float dy = y - downY;
        // If canScroll(-1) is false, the content is at its top.
        if (dy > touchSlop && enableRefresh && !canScroll(-1)) {
            draggingDown = true;
            downY += touchSlop;
        } else if (dy < -touchSlop && enableLoadMore && !canScroll(1)) {
            draggingDown = false;
            downY -= touchSlop;
        } else {
            return false;
        }
        dragging = true;
        if (animator != null) {
            animator.cancel();
        }
        // Keeps scrolling parents from taking over the gesture while the content is pulled.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    private void onDrag(float dy) {
        if (draggingDown) {
            // Clamped at 0, so dragging back past the start point ends at rest instead of turning
            // into a pull-up.
            applyOffset((int) Math.max(0, dy * DRAG_RATE));
            // At density 2, an offset of 120 or more shows ReleaseToRefresh; anything less shows
            // PullDownToRefresh.
            setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            applyOffset((int) Math.min(0, dy * DRAG_RATE));
            setState(-offset >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    private void onRelease() {
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            // A release short of the threshold slides back and returns to None.
            animateTo(0, RefreshState.None);
        }
    }

    /** Whether the content can scroll further up (direction -1) or down (direction 1). */
    private boolean canScroll(int direction) {
        if (scrollTarget == null) {
            // Looked up once and kept, so views added to the content later are not searched.
            scrollTarget = findScrollable(content);
            if (scrollTarget == null) {
                scrollTarget = content;
            }
        }
        return scrollTarget.canScrollVertically(direction);
    }

    /** The content itself or the first scrolling view inside it. */
    private static View findScrollable(View view) {
        // ScrollingView covers views such as RecyclerView and NestedScrollView. The search is
        // depth-first and returns the first match.
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
