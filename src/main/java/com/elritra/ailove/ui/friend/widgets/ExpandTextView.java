/*
 * Feed text that folds to a few lines: when the text is longer, a "全文" / "收起" line below it opens
 * or folds it, and tells the listener the new state so a reused row can restore it. A long press
 * on the text hands the plain text to the listener for copying. Links in the text are tappable.
 */
package com.elritra.ailove.ui.friend.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandTextView extends LinearLayout {
    /** Lines shown while folded. */
    public static final int MAX_LINES = 6;

    private final TextView contentText;
    private final TextView toggleText;
    private boolean isExpand;
    private ExpandStatusListener expandStatusListener;

    public interface ExpandStatusListener {
        void statusChange(boolean isExpand);

        void onCopyClick(String content);
    }

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        contentText = new TextView(context);
        contentText.setTextColor(Color.parseColor("#333333"));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setOnLongClickListener(v -> {
            if (expandStatusListener != null) {
                expandStatusListener.onCopyClick(contentText.getText().toString());
            }
            return true;
        });
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        toggleText = new TextView(context);
        toggleText.setTextColor(Color.parseColor("#576B95"));
        toggleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        toggleText.setVisibility(GONE);
        toggleText.setOnClickListener(v -> {
            setExpand(!isExpand);
            applyState();
            if (expandStatusListener != null) {
                expandStatusListener.statusChange(isExpand);
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        addView(toggleText, params);
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public void setExpandStatusListener(ExpandStatusListener listener) {
        this.expandStatusListener = listener;
    }

    /**
     * Shows the text unfolded first; once it is laid out, its line count decides whether the
     * toggle line is needed and the text is folded to MAX_LINES if it is not expanded.
     */
    public void setText(CharSequence content) {
        contentText.setMaxLines(Integer.MAX_VALUE);
        toggleText.setVisibility(GONE);
        contentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                contentText.getViewTreeObserver().removeOnPreDrawListener(this);
                if (contentText.getLineCount() > MAX_LINES) {
                    toggleText.setVisibility(VISIBLE);
                    applyState();
                    // The folded size is laid out before anything is drawn.
                    return false;
                }
                return true;
            }
        });
        contentText.setText(content);
    }

    private void applyState() {
        contentText.setMaxLines(isExpand ? Integer.MAX_VALUE : MAX_LINES);
        toggleText.setText(isExpand ? "收起" : "全文");
    }
}
