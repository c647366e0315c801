/*
 * Wraps a centered, full-width dialog that reuses the confirm layout, with a message, OK and
 * cancel. Cancel always just closes it. OK gets its listener from the second constructor or from
 * setOnOkListener. It takes only a BaseActivity, and callers call show after creating it.
 */
package com.elritra.ailove.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elritra.ailove.moe.widget.listener.OnMultiClickListener;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.moe.pddaren.R;

public class TipDialog {

    private Dialog dialog;
    private BaseActivity context;
    private TextView mTvCancel;
    private TextView mTvOK;
    private TextView mTvShowText;

    public TipDialog(BaseActivity context, String title) {
        this.context = context;
        initView(title);

    }

    public TipDialog(BaseActivity context, String title, OnMultiClickListener oK) {
        this.context = context;
        initView(title);
        // Attached after initView, which is where mTvOK is first assigned.
        mTvOK.setOnClickListener(oK);

    }

    public void setOnOkListener(OnMultiClickListener oK) {
        mTvOK.setOnClickListener(oK);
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
        // There is no setter for cancel, so this dismiss-only handler is fixed.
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
        // Full screen width and wrapped height, applied on every show.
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
