package com.elritra.ailove.moe.widget.smart_refresh_util.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.elritra.ailove.moe.widget.smart_refresh_util.SmartRefreshLayout.RefreshState;
import com.elritra.ailove.moe.widget.smart_refresh_util.header.ClassicsHeader;

/**
 * Pull-up footer of SmartRefreshLayout: a line of text saying what letting go will do, with a
 * spinner while the next page loads.
 */
public class ClassicsFooter extends ClassicsHeader {

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs, new RefreshState[]{RefreshState.PullUpToLoad, RefreshState.ReleaseToLoad,
                RefreshState.Loading, RefreshState.LoadFinish}, "上拉加载更多", "释放立即加载", "正在加载...", "加载完成");
    }
}
