/*
 * Setters on Builder only record options, and create() builds a new view tree each time it is
 * called. That tree is a vertical card with a fixed-size spinner and an optional label, placed in
 * a fresh LoadingDialog. Touching outside never closes the dialog, so the only dismissal that
 * cancelable controls is the back key.
 */
package com.elritra.ailove.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.moe.pddaren.R;

/**
 * Loading dialog: a spinner on a small dark card, with a line of text under it. Built with
 * Builder (message, whether to show it, cancelable); the view is made in code, the window uses the
 * loading_dialog style.
 */
public class LoadingDialog extends Dialog {

    /**
     * Builder always passes R.style.loading_dialog here; other callers choose their own window
     * theme.
     */
    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        /**
         * This default is used when setMessage is never called; passing null or "" hides the label
         * instead.
         */
        private String message = "加载中…";
        private boolean showMessage = true;
        /**
         * Defaults to false, so the back key does not dismiss the dialog unless the caller opts
         * in.
         */
        private boolean cancelable = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The text is left out when showMessage is false or the message is empty.
         */
        public LoadingDialog create() {
            int padding = dp(20);
            LinearLayout card = new LinearLayout(context);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setGravity(Gravity.CENTER);
            card.setPadding(padding, padding, padding, padding);
            // The 110dp minimum keeps the card at least square when the label is absent or short.
            card.setMinimumWidth(dp(110));
            card.setMinimumHeight(dp(110));
            GradientDrawable background = new GradientDrawable();
            // In ARGB, alpha CC is 204 of 255, so the black card is about 80% opaque.
            background.setColor(Color.parseColor("#CC000000"));
            background.setCornerRadius(dp(8));
            card.setBackground(background);

            card.addView(new ProgressBar(context), new LinearLayout.LayoutParams(dp(40), dp(40)));

            if (showMessage && !TextUtils.isEmpty(message)) {
                TextView text = new TextView(context);
                text.setText(message);
                text.setTextColor(Color.WHITE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = dp(12);
                card.addView(text, params);
            }

            LoadingDialog dialog = new LoadingDialog(context, R.style.loading_dialog);
            dialog.setContentView(card);
            dialog.setCancelable(cancelable);
            // Set to false even when cancelable is true, so only the back key follows that flag.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /**
         * Converts dp to pixels with the screen density and truncates the result; for example,
         * 20dp at density 1.5 gives 30 and 8dp at 2.625 gives 21.
         */
        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
