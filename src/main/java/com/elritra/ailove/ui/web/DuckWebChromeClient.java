/*
 * WebChromeClient of the web tabs. When a page asks for a file, it keeps the page's callback and
 * opens a system picker from the fragment with request code 1230; the fragment's
 * onActivityResult answers the kept callback (getmUploadCallbackAboveL on Android 5+,
 * getmUploadMessage before) and clears it.
 */
package com.elritra.ailove.ui.web;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class DuckWebChromeClient extends WebChromeClient {
    public static final int FILE_CHOOSER_REQUEST = 1230;

    private final Fragment fragment;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    public DuckWebChromeClient(Fragment fragment) {
        this.fragment = fragment;
    }

    public ValueCallback<Uri> getmUploadMessage() {
        return mUploadMessage;
    }

    public void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
        this.mUploadMessage = mUploadMessage;
    }

    public ValueCallback<Uri[]> getmUploadCallbackAboveL() {
        return mUploadCallbackAboveL;
    }

    public void setmUploadCallbackAboveL(ValueCallback<Uri[]> mUploadCallbackAboveL) {
        this.mUploadCallbackAboveL = mUploadCallbackAboveL;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mUploadCallbackAboveL = filePathCallback;
        openChooser();
        return true;
    }

    /** Called by WebView before Android 5 (not part of the public API, so no @Override). */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        openChooser();
    }

    private void openChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        fragment.startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_CHOOSER_REQUEST);
    }
}
