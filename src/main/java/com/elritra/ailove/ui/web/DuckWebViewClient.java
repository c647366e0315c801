/*
 * WebViewClient of the web tabs: http(s) links stay inside the WebView, any other scheme (tel:,
 * mailto:, an app's own scheme) is handed to the system so the app that owns it opens.
 */
package com.elritra.ailove.ui.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DuckWebViewClient extends WebViewClient {
    private final WebView webView;
    private final Activity activity;

    public DuckWebViewClient(WebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            webView.loadUrl(url);
            return true;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // No app handles this scheme: the page stays where it is.
        }
        return true;
    }
}
