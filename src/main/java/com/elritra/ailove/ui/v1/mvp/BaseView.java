/*
 * Declares what every view offers its presenter: dialogs with a button callback, a progress dialog
 * it returns, toasts, and an Android Context.
 */
package com.elritra.ailove.ui.v1.mvp;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public interface BaseView {

    void showDialog(String title, String content, MaterialDialog.SingleButtonCallback callback);

    void showDialog(String title, String content, String okTxt, MaterialDialog.SingleButtonCallback callback);

    MaterialDialog showProgressDialog(String title, String content);


    void showToast(String message);

    Context getContext();
}
