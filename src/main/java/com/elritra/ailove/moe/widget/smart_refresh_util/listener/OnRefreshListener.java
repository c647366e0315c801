package com.elritra.ailove.moe.widget.smart_refresh_util.listener;

import android.support.annotation.NonNull;

import com.elritra.ailove.moe.widget.smart_refresh_util.api.RefreshLayout;

/**
 * Told when the user has pulled the content down far enough and let go (or autoRefresh ran); the
 * listener loads the data and then calls finishRefresh.
 */
public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
