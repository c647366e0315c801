/*
 * Shows a web page whose address is fetched from a server, with a progress bar and back, home and
 * refresh buttons. onViewCreated finds the views, applies WebView settings through initSetting,
 * starts the address request with getUrl, and then attaches chrome and view clients that drive the
 * progress bar. getUrl runs an OkHttp request off the main thread, stores the response text in
 * mUrl, and posts loadUrl back to the UI thread. File-chooser results come in through
 * onActivityResult and are handed to the upload callbacks held by duckWebChromeClient, or
 * cancelled with null.
 */
package com.elritra.ailove.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.moe.network.utils.NetWorkUtils;
import com.elritra.ailove.ui.web.DuckWebChromeClient;
import com.elritra.ailove.ui.web.DuckWebViewClient;
import com.elritra.ailove.utils.Constant;
import com.moe.pddaren.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class WebViewFragment extends BaseFragment {

    /**
     * Set first in initSetting and then replaced in onViewCreated. The upload methods below
     * therefore work with the last client assigned, which is the one attached to webView.
     */
    private DuckWebChromeClient duckWebChromeClient;

    WebView webView;

    private ProgressBar mProgressBar;

    private ImageView mTvBack, mTvHome, mTvRefresh;

    /**
     * Holds the home address from getUrl and stays null until a request succeeds. It is written on
     * OkHttp's callback thread and read on the UI thread.
     */
    String mUrl;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBar = view.findViewById(R.id.progressBar);
        mTvBack = view.findViewById(R.id.iv_go_back);
        mTvHome = view.findViewById(R.id.iv_home);
        mTvRefresh = view.findViewById(R.id.iv_refresh);
        webView = view.findViewById(R.id.web_view);
        TextView tvTitle = view.findViewById(R.id.tv_main_title);
        tvTitle.setText(getContext().getText(com.mm.video.R.string.app_name));

        // initSetting attaches default clients that are replaced below. getUrl's loadUrl is posted
        // to the UI thread, so it only runs after this method returns and the progress-tracking
        // clients are already attached.
        initSetting(webView);
        getUrl();

        duckWebChromeClient = new DuckWebChromeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // Progress runs from 0 to 100. Reaching 100 hides the bar, and onPageFinished
                // below also hides it, so whichever signal arrives first hides the bar.
                if (100 == newProgress) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        };
        webView.setWebChromeClient(duckWebChromeClient);
        webView.setWebViewClient(new DuckWebViewClient(webView, getActivity()) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });

        // throttleFirst lets the first tap through and drops further taps for Constant.CLICK_DELAY
        // milliseconds.
        RxView.clicks(mTvBack).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(unit -> {
            // On the first page there is no history, so the tap does nothing.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        });

        RxView.clicks(mTvHome).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(unit -> {
            // If no address has arrived yet, the tap retries the request instead of loading. The
            // page loads when that response comes back.
            if (mUrl == null) {
                getUrl();
                return;
            }
            // The bar is hidden after every finished load, so it is shown again before each new
            // load.
            mProgressBar.setVisibility(View.VISIBLE);
            webView.loadUrl(mUrl);
        });

        RxView.clicks(mTvRefresh).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(unit -> {
            mProgressBar.setVisibility(View.VISIBLE);
            webView.reload();
        });
    }

    /**
     * Answers each pending upload callback with null and then clears it, so the page is not left
     * waiting on an unanswered file choice. It does nothing if there is no client or no pending
     * callback.
     */
    public void clearUploadCallBack() {
        if (duckWebChromeClient != null) {
            if (duckWebChromeClient.getmUploadMessage() != null) {
                duckWebChromeClient.getmUploadMessage().onReceiveValue(null);
                duckWebChromeClient.setmUploadMessage(null);
            }
            if (duckWebChromeClient.getmUploadCallbackAboveL() != null) {
                duckWebChromeClient.getmUploadCallbackAboveL().onReceiveValue(null);
                duckWebChromeClient.setmUploadCallbackAboveL(null);
            }
        }
    }

    /**
     * Delivers the picked file's Uri to the callback that matches the platform. On API 21 and
     * above it gets a one-element array, and below that it gets a single Uri. The intent must be
     * non-null, and a result without data passes a null Uri.
     */
    public void getUploadCallback(Intent intent) {
        if (duckWebChromeClient != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                Uri[] results = new Uri[]{intent.getData()};
                duckWebChromeClient.getmUploadCallbackAboveL().onReceiveValue(results);
            } else {
                Uri result = intent.getData();
                duckWebChromeClient.getmUploadMessage().onReceiveValue(result);
            }
        }

    }

    // 从服务端获取主页地址，成功后加载
    private void getUrl() {
        // Each call builds a new client with a 10-second write timeout; the other timeouts keep
        // OkHttp's defaults.
        OkHttpClient client = new OkHttpClient();
        client = client.newBuilder().writeTimeout(10, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url("http://app.portal.example:5010/api/getMainPage").get().build();
        Call call = client.newCall(request);
        // enqueue calls back on an OkHttp worker thread, so any view work must be posted to the UI
        // thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // A failure is only logged. mUrl keeps its value, so a Home tap while it is null
                // retries the request.
                Log.i("web", " url exe   " + e.getMessage());
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // A non-2xx response is closed to release the connection, and mUrl is left
                // unchanged.
                if (!response.isSuccessful()) {
                    Log.i("web", " url exe   " + response.code());
                    response.close();
                    return;
                }
                // string() reads and closes the body, and the whole text is used verbatim as the
                // address.
                String str = response.body().string();
                mUrl = str;
                Log.i("web", " url ok   " + mUrl);
                // The fragment may have been detached by the time the response arrives. In that
                // case nothing loads, but mUrl is still kept.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    if (webView != null) {
                        webView.loadUrl(mUrl);
                    }
                });
            }
        });
    }

    private void initSetting(WebView mWebView) {
        mWebView.setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        final WebSettings mWebSettings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets https pages load http subresources.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // These default clients are replaced in onViewCreated right after this method returns.
        mWebView.setWebViewClient(new DuckWebViewClient(mWebView, getActivity()));
        duckWebChromeClient = new DuckWebChromeClient(this);
        mWebView.setWebChromeClient(duckWebChromeClient);

        // Connectivity is checked only once, at setup, so later network changes do not switch the
        // cache mode.
        mWebSettings.setCacheMode(NetWorkUtils.isNetworkConnected(getContext()) ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);//有网络时按cache-control加载，无网络时优先使用缓存

        mWebSettings.setSupportZoom(false);//不支持手势缩放
        mWebSettings.setBuiltInZoomControls(false);//隐藏原生缩放控件

        // Together with setLoadWithOverviewMode, this lays the page out at its viewport width and
        // then zooms out to fit the screen.
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebSettings.setLoadWithOverviewMode(true); //缩放至屏幕的大小
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setAllowFileAccess(true); // 允许访问文件
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1230 is treated as a file-chooser result; every other result goes only
        // to super.
        if (requestCode == 1230) {
            if (duckWebChromeClient != null) {
                // A cancelled or failed pick still answers the callbacks with null through
                // clearUploadCallBack.
                if (Activity.RESULT_OK == resultCode) {
                    getUploadCallback(data);
                } else {
                    clearUploadCallBack();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    @Override
    protected void titleMoreClick(View moreView) {

    }

}
