/*
 * Shows a pay-password dialog with an action label and an amount, and reports the password once
 * the field is full. Typing six characters calls the listener and then closes the dialog. Any
 * dismissal hides the soft keyboard, and show opens it. setListener has to be called before the
 * sixth character is entered.
 */
package com.elritra.ailove.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.elritra.ailove.moe.widget.view.PasswordEditText;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.moe.pddaren.R;

public class PayPasswordDialog {
    private Dialog dialog;
    private TextView mTvAction;
    private PasswordEditText mEditPw;
    private ImageView mIvClose;
    private TextView mTvMoney;

    BaseActivity context;
    private OnPasswordInputComplete listener;

    public PayPasswordDialog(BaseActivity context, String action, String money) {
        this.context = context;
        initView(action, money);
    }

    public void setListener(OnPasswordInputComplete listener) {
        this.listener = listener;
    }

    private void initView(String action, String money) {
        dialog = new Dialog(context, R.style.Password_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_layout_pay_pay_password);
        mEditPw = dialog.findViewById(R.id.edit_pey_pw);
        mIvClose = dialog.findViewById(R.id.iv_close_pw_dialog);
        mTvMoney = dialog.findViewById(R.id.tv_money_pw_dialog);
        mTvAction = dialog.findViewById(R.id.tv_dialog_action);
        mTvAction.setText(action);
        mTvMoney.setText(money);
        // Closing from the icon also triggers the dismiss listener below, so the keyboard is
        // hidden here too.
        mIvClose.setOnClickListener((View v) -> dialog.dismiss());
        mEditPw.setOnClickListener((View v) -> {
        });
        mEditPw.setPasswordFullListener((String password) -> {
            // Only exactly six characters count as complete; any other length reported by the
            // field is ignored.
            if (password.length() == 6) {
                listener.onComplete(password);
                // Closed after the callback, so the listener runs while the dialog is still up.
                dialog.dismiss();
            }
        });
        // Focus goes to the field so the keyboard opened in show types into it.
        mEditPw.requestFocus();


        // Covers every way of closing (icon, back, outside tap, completion), so the keyboard never
        // stays open after the dialog.
        dialog.setOnDismissListener(dialog -> {
            KeyboardUtils.hideSoftInput(context);

        });


    }

    public void show() {
        dialog.show();
        // The keyboard is requested after the dialog is shown, once the focused field is on
        // screen.
        KeyboardUtils.showSoftInput(context);
    }

    public interface OnPasswordInputComplete {
        void onComplete(String password);
    }


}
