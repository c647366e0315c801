package com.elritra.ailove.moe.widget.smart_refresh_util.footer;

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
 * Pull-up footer of SmartRefreshLayout: a line of text saying what letting go will do, with a
 * spinner while the next page loads.
 */
public class ClassicsFooter extends LinearLayout {
    private final IOSStyleLoadingView progress;
    private final TextView title;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        title.setText("上拉加载更多");
        addView(title);
    }

    /** Called by SmartRefreshLayout whenever its state changes. */
    public void onStateChanged(RefreshState state) {
        switch (state) {
            case None:
            case PullUpToLoad:
                title.setText("上拉加载更多");
                progress.setVisibility(View.GONE);
                break;
            case ReleaseToLoad:
                title.setText("释放立即加载");
                break;
            case Loading:
                title.setText("正在加载...");
                progress.setVisibility(View.VISIBLE);
                break;
            case LoadFinish:
                title.setText("加载完成");
                progress.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
