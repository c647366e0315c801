/*
 * Wraps a centered, full-width confirm dialog that shows an avatar, a name and a message. Either
 * constructor builds the whole view through initView at once, so the OK action can be given to the
 * second constructor or attached later with setOnOkListener. The cancel button, back and a tap
 * outside only close it. Callers create the object, then call show, which sizes the window before
 * showing it.
 */
package com.elritra.ailove.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritra.ailove.moe.widget.listener.OnMultiClickListener;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.utils.ImageLoad;
import com.moe.pddaren.R;

public class ConfirmAvatarDialog {

    private Dialog dialog;
    private TextView mTvCancel;
    private TextView mTvOK;
    private TextView mTvShowText;
    private TextView mTvName;
    private BaseActivity activity;
    private ImageView mIvAvatar;

    public ConfirmAvatarDialog(BaseActivity context, String title, String url,
                               String name) {
        this.activity = context;
        initView(title, url, name);

    }

    public ConfirmAvatarDialog(BaseActivity context, String title, String url,
                               String name, OnMultiClickListener oK) {
        this.activity = context;
        initView(title, url, name);
        // Set only after initView, because mTvOK is found there and is still null before that
        // call.
        mTvOK.setOnClickListener(oK);

    }

    public void setOnOkListener(OnMultiClickListener oK) {
        mTvOK.setOnClickListener(oK);
    }

    private void initView(String title, String url, String name) {
        dialog = new Dialog(activity, R.style.dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_layout_confirm_with_avatar);
        mTvShowText = dialog.findViewById(R.id.tv_show_text);
        mTvOK = dialog.findViewById(R.id.tv_btn_confirm);
        mTvCancel = dialog.findViewById(R.id.tv_btn_cancle);
        mIvAvatar = dialog.findViewById(R.id.iv_user_avatar);
        mTvName = dialog.findViewById(R.id.tv_user_name);
        ImageLoad.loadRoundCornerAvatar(activity, url, mIvAvatar);
        mTvName.setText(name);
        mTvShowText.setText(title);
        // Cancel just closes the dialog; this class offers no way to replace this handler.
        mTvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                disMiss();
            }
        });
    }

    public void show() {
        Window window = dialog.getWindow();
        // Gravity and size are applied on each show: full screen width, with height fitted to the
        // content.
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void disMiss() {
        // The check makes a call on a dialog that was never shown, or is already closed, do
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
