package com.elritra.ailove.moe.widget.smart_refresh_util.api;

/**
 * What a pull-to-refresh layout offers to the code that loads its data: the listeners get it back
 * in their callbacks, and the loader ends the refresh / load-more through it.
 */
public interface RefreshLayout {

    /** Ends a running refresh: the header shows its done text, then slides away. */
    void finishRefresh();

    /** Ends a running load-more: the footer shows its done text, then slides away. */
    void finishLoadMore();

    /** Opens the header and starts a refresh as if the user had pulled, when refresh is enabled and idle. */
    void autoRefresh();

    /** Whether a pull down (at the top of the content) starts a refresh. */
    void setEnableRefresh(boolean enabled);

    /** Whether a pull up (at the bottom of the content) starts a load-more. */
    void setEnableLoadMore(boolean enabled);
}
