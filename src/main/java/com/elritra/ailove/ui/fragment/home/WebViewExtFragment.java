/*
 * Displays one or more web links passed in the fragment arguments, either straight away in an
 * embedded WebView or as a tappable list of titles. onViewCreated reads the "url" list and the
 * "name" title, configures the WebView through initSetting, and picks a mode. With exactly one
 * link, the page opens at once and the home button reloads it. With any other count, the list is
 * shown and openUrl swaps it for the WebView when a title is tapped. Home then calls resetWebView
 * to blank the page and bring the list back. File picks made from the page come back through
 * onActivityResult and are handed to the DuckWebChromeClient upload callbacks.
 */
package com.elritra.ailove.ui.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.bean.ExtraTab;
import com.elritra.ailove.moe.network.utils.NetWorkUtils;
import com.elritra.ailove.ui.fragment.BaseFragment;
import com.elritra.ailove.ui.web.DuckWebChromeClient;
import com.elritra.ailove.ui.web.DuckWebViewClient;
import com.elritra.ailove.utils.Constant;
import com.moe.pddaren.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class WebViewExtFragment extends BaseFragment {
    private TextView mTvTitle;
    private RecyclerView mLvUrls;
    private ImageView mTvBack, mTvHome, mTvRefresh;
    private WebView webView;
    private UrlAdapter adapter;
    /**
     * Holds the entries read from the "url" argument; the adapter shares this same list.
     */
    private List<ExtraTab.ExtraTabUrl> urlList;
    private DuckWebChromeClient duckWebChromeClient;
    /**
     * mUrl is the address last passed to openUrl and is what home reloads in single-link mode;
     * name is the list-mode title, restored whenever the list comes back.
     */
    private String mUrl, name;
    /**
     * Set once in onViewCreated and decides what onHomeClick does: reload mUrl, or return to the
     * list.
     */
    private boolean isOnly;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle b = getArguments();
        urlList = b.getParcelableArrayList("url");
        name = b.getString("name");
        mTvTitle = view.findViewById(R.id.tv_main_title);
        mTvTitle.setText(name);

        mTvBack = view.findViewById(R.id.iv_go_back);
        mTvHome = view.findViewById(R.id.iv_home);
        mTvRefresh = view.findViewById(R.id.iv_refresh);
        webView = view.findViewById(R.id.web_view);
        // The WebView clients must be installed before the page is loaded, since openUrl is called
        // just below in single-link mode.
        initSetting(webView);

        mLvUrls = view.findViewById(R.id.lv_urls);
        // Only a size of exactly 1 skips the list; an empty list also lands in the list branch and
        // simply shows no rows.
        if (urlList.size() == 1) {
            isOnly = true;
            mLvUrls.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            ExtraTab.ExtraTabUrl model = urlList.get(0);
            mTvTitle.setText(model.getTitle());
            openUrl(model.getTitle(), model.getUrl());
        } else {
            isOnly = false;
            mLvUrls.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            adapter = new UrlAdapter(urlList);
            // Rows that arrive without their own layout params fill the full width and wrap their
            // height, instead of wrapping in both directions.
            mLvUrls.setLayoutManager(new LinearLayoutManager(getContext()) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                }
            });
            mLvUrls.setAdapter(adapter);
            mTvTitle.setText(name);
            // The navigation buttons stay hidden until openUrl shows them, because they only act
            // on the WebView.
            mTvBack.setVisibility(View.GONE);
            mTvHome.setVisibility(View.GONE);
            mTvRefresh.setVisibility(View.GONE);
        }
        // throttleFirst passes the first click and drops the rest within Constant.CLICK_DELAY
        // milliseconds, so a double tap does not go back twice; back does nothing once there is no
        // history.
        RxView.clicks(mTvBack).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                });
        RxView.clicks(mTvHome).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(v -> onHomeClick());
        RxView.clicks(mTvRefresh).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(v -> webView.reload());
    }

    /**
     * Stops the current page, drops its history and cache, and loads a blank page, so a link
     * opened later does not inherit the previous site's back stack.
     */
    private void resetWebView() {
        webView.stopLoading();
        webView.clearHistory();
        webView.clearCache(true);
        webView.loadUrl("about:blank");
        //暂停WebView的js定时器
        webView.pauseTimers();
        webView.setVisibility(View.GONE);
    }

    /**
     * In single-link mode this goes back to the first address rather than reloading the current
     * page. In list mode it undoes openUrl: the WebView is reset and hidden, the buttons are
     * hidden, and the list and group title return.
     */
    private void onHomeClick() {
        if (isOnly)
            webView.loadUrl(mUrl);
        else {
            resetWebView();
            mTvHome.setVisibility(View.GONE);
            mTvRefresh.setVisibility(View.GONE);
            mTvBack.setVisibility(View.GONE);
            mLvUrls.setVisibility(View.VISIBLE);
            mTvTitle.setText(name);
        }
    }

    /**
     * Switches from the list to the WebView, shows the three navigation buttons, and records url
     * in mUrl before loading it. It is called from onViewCreated and from each list row's click.
     */
    private void openUrl(String title, String url) {
        mLvUrls.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        mTvBack.setVisibility(View.VISIBLE);
        mTvHome.setVisibility(View.VISIBLE);
        mTvRefresh.setVisibility(View.VISIBLE);
        mTvTitle.setText(title);
        mUrl = url;
        // Undoes the pauseTimers from an earlier resetWebView; without it, script timers on the
        // newly opened page would stay frozen.
        webView.resumeTimers();
        webView.loadUrl(mUrl);
    }


    private void initSetting(WebView mWebView) {
        //隐藏WebView水平滚动条
        mWebView.setHorizontalScrollBarEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        WebSettings webSettings = mWebView.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets https pages load some http sub-resources such as images, which WebView blocks
            // by default from Lollipop on.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        mWebView.setWebViewClient(new DuckWebViewClient(mWebView, getActivity()));
        duckWebChromeClient = new DuckWebChromeClient(this);
        mWebView.setWebChromeClient(duckWebChromeClient);
        // The cache mode is chosen once, at setup: LOAD_DEFAULT when a connection exists,
        // otherwise cached copies are preferred even if expired. A connection gained later does
        // not change it.
        webSettings.setCacheMode(NetWorkUtils.isNetworkConnected(getContext()) ?
                WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);//根据cache-control获取数据。
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings
                .setLoadWithOverviewMode(true);// 自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_x5_web_view;
    }

    @Override
    protected void titleMoreClick(View view) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1230 is handled here. A result of RESULT_OK delivers the picked file;
        // any other result cancels the pending upload.
        if (requestCode == 1230) {
            if (duckWebChromeClient == null) {
                return;
            }

            if (Activity.RESULT_OK == resultCode) {//选择文件成功
                getUploadCallback(data);
            } else {
                clearUploadCallBack();
            }
        }
    }

    /**
     * 清空文件回传
     */
    public void clearUploadCallBack() {
        // Hands null to whichever upload callback is pending and then drops it, so the page's file
        // request finishes as cancelled rather than being left open.
        if (duckWebChromeClient == null) {
            return;
        }
        if (duckWebChromeClient.getmUploadMessage() != null) {
            duckWebChromeClient.getmUploadMessage().onReceiveValue(null);
            duckWebChromeClient.setmUploadMessage(null);
        }

        if (duckWebChromeClient.getmUploadCallbackAboveL() != null) {
            duckWebChromeClient.getmUploadCallbackAboveL().onReceiveValue(null);
            duckWebChromeClient.setmUploadCallbackAboveL(null);
        }
    }

    /**
     * 文件上传处理
     */
    public void getUploadCallback(Intent data) {
        if (duckWebChromeClient == null) {
            return;
        }
        // From Lollipop on, the chooser callback takes an array of Uris, while older versions use
        // the single-Uri callback. Only data.getData() is passed, so one file is delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] results = new Uri[]{data.getData()};
            duckWebChromeClient.getmUploadCallbackAboveL().onReceiveValue(results);
        } else {
            Uri result = data.getData();
            duckWebChromeClient.getmUploadMessage().onReceiveValue(result);
        }
    }

    /**
     * Binds one link title in list mode; clicking it calls the fragment's openUrl with that
     * entry's title and address.
     */
    class UrlItemHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitleName;

        public UrlItemHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitleName = itemView.findViewById(R.id.item_url_title);
        }

        public void setUrl(ExtraTab.ExtraTabUrl url, int color) {
            mTvTitleName.setText(url.getTitle());
            // Background tint lists exist only from Lollipop on, so older devices keep the
            // layout's background; color is a resource id, not a colour value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mTvTitleName.setBackgroundTintList(getResources().getColorStateList(color));
            }
            // The click is throttled in the same way as the toolbar buttons.
            RxView.clicks(mTvTitleName)
                    .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                    .subscribe(v -> openUrl(url.getTitle(), url.getUrl()));
        }
    }

    class UrlAdapter extends RecyclerView.Adapter {
        List<ExtraTab.ExtraTabUrl> list;

        public UrlAdapter(List<ExtraTab.ExtraTabUrl> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new UrlItemHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.item_url_tab, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            UrlItemHolder holder = (UrlItemHolder) viewHolder;
            int color;
            // The row colour cycles through seven resources by position. For example, position 0
            // uses color_tab_1, position 6 uses color_tab_7, and position 9 (9 % 7 = 2) uses
            // color_tab_3.
            switch (i % 7) {
                case 1:
                    color = R.color.color_tab_2;
                    break;
                case 2:
                    color = R.color.color_tab_3;
                    break;
                case 3:
                    color = R.color.color_tab_4;
                    break;
                case 4:
                    color = R.color.color_tab_5;
                    break;
                case 5:
                    color = R.color.color_tab_6;
                    break;
                case 6:
                    color = R.color.color_tab_7;
                    break;
                default:
                    color = R.color.color_tab_1;
            }
            holder.setUrl(list.get(i), color);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
