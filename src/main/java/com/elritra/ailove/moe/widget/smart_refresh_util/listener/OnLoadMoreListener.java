package com.elritra.ailove.moe.widget.smart_refresh_util.listener;

import android.support.annotation.NonNull;

import com.elritra.ailove.moe.widget.smart_refresh_util.api.RefreshLayout;

/**
 * Told when the user has pulled the content up at its end far enough and let go; the listener
 * loads the next page and then calls finishLoadMore.
 */
public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
