package com.elritra.ailove.moe.widget.smart_refresh_util.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritra.ailove.moe.widget.smart_refresh_util.SmartRefreshLayout.RefreshState;
import com.elritra.ailove.moe.widget.view.IOSStyleLoadingView;

/**
 * Pull-down header of SmartRefreshLayout: a line of text saying what letting go will do, with a
 * spinner while the refresh runs. The pull-up footer is the same view with its own states and texts.
 */
public class ClassicsHeader extends LinearLayout {
    private final IOSStyleLoadingView progress;
    private final TextView title;
    /** The pulling, ready-to-let-go, running and finished states, and the text each shows. */
    private final RefreshState[] states;
    private final String[] texts;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        this(context, attrs, new RefreshState[]{RefreshState.PullDownToRefresh, RefreshState.ReleaseToRefresh,
                RefreshState.Refreshing, RefreshState.RefreshFinish}, "下拉可以刷新", "释放立即刷新", "正在刷新...", "刷新完成");
    }

    protected ClassicsHeader(Context context, AttributeSet attrs, RefreshState[] states, String... texts) {
        super(context, attrs);
        this.states = states;
        this.texts = texts;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        progress = new IOSStyleLoadingView(context);
        progress.setVisibility(View.GONE);
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.rightMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(progress, progressParams);
        title = new TextView(context);
        title.setTextColor(0xFF666666);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setText(texts[0]);
        addView(title);
    }

    /** Called by SmartRefreshLayout whenever its state changes. */
    public void onStateChanged(RefreshState state) {
        if (state == RefreshState.None || state == states[0]) {
            title.setText(texts[0]);
            progress.setVisibility(View.GONE);
        } else if (state == states[1]) {
            title.setText(texts[1]);
        } else if (state == states[2]) {
            title.setText(texts[2]);
            progress.setVisibility(View.VISIBLE);
        } else if (state == states[3]) {
            title.setText(texts[3]);
            progress.setVisibility(View.GONE);
        }
    }
}
