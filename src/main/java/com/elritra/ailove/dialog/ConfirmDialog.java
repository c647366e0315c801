/*
 * Wraps a centered, full-width dialog with a message, an OK button and a cancel button, all built
 * by initView when the object is created. The OK action comes from the second constructor or
 * setOnOkListener. Cancel closes the dialog by default, and setOnCancelClickListener can replace
 * that. Callers then call show.
 */
package com.elritra.ailove.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elritra.ailove.moe.widget.listener.OnMultiClickListener;
import com.moe.pddaren.R;

public class ConfirmDialog {

    private Dialog dialog;
    private Activity context;
    private TextView mTvCancel;
    private TextView mTvOK;
    private TextView mTvShowText;

    public ConfirmDialog(Activity context, String title) {
        this.context = context;
        initView(title);
    }

    public ConfirmDialog(Activity context, String title, OnMultiClickListener oK) {
        this.context = context;
        initView(title);
        // Attached after initView, since the button view does not exist until the layout is
        // inflated there.
        mTvOK.setOnClickListener(oK);
    }

    public void setOnOkListener(OnMultiClickListener oK) {
        mTvOK.setOnClickListener(oK);
    }

    public void setOnCancelClickListener(View.OnClickListener cancelListener) {
        // This replaces the default handler set in initView, so the new listener must call disMiss
        // itself if the dialog should close.
        mTvCancel.setOnClickListener(cancelListener);
    }

    private void initView(String title) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_layout_confirm);
        mTvShowText = dialog.findViewById(R.id.tv_show_text);
        mTvOK = dialog.findViewById(R.id.tv_btn_confirm);
        mTvCancel = dialog.findViewById(R.id.tv_btn_cancle);
        mTvShowText.setText(title);
        mTvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                disMiss();
            }
        });
    }

    public void show() {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Width matches the screen and height wraps the content; both are set again on every show.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void disMiss() {
        // The guard makes repeated or early calls harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
