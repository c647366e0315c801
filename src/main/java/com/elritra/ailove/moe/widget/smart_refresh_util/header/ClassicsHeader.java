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
 * spinner while the refresh runs.
 */
public class ClassicsHeader extends LinearLayout {
    private final IOSStyleLoadingView progress;
    private final TextView title;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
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
        title.setText("下拉可以刷新");
        addView(title);
    }

    /** Called by SmartRefreshLayout whenever its state changes. */
    public void onStateChanged(RefreshState state) {
        switch (state) {
            case None:
            case PullDownToRefresh:
                title.setText("下拉可以刷新");
                progress.setVisibility(View.GONE);
                break;
            case ReleaseToRefresh:
                title.setText("释放立即刷新");
                break;
            case Refreshing:
                title.setText("正在刷新...");
                progress.setVisibility(View.VISIBLE);
                break;
            case RefreshFinish:
                title.setText("刷新完成");
                progress.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
