/*
 * Static view helpers: screen size and dp-to-pixel conversion, a three-state background drawable
 * builder, and two EditText behaviours. One turns off long press and the text-selection menu. The
 * other shows a clear button only while the field is focused and holds text.
 */
package com.elritra.ailove.moe.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

public class UIKits {

    public static int getScreenWidth(Context context) {
        // Reads pixel width from the default display's metrics through the context's window
        // service.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    @SuppressWarnings({"unused", "deprecation"})
    private static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int dip2Px(Context context, float dpValue) {
        // Rounds half away from zero. Example: -1.3dp at density 2 gives -(int)(2.6+0.5) = -3,
        // while the positive formula alone would give (int)(-2.1) = -2.
        if (dpValue < 0) {
            return -1 * (int) (-dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
        } else {
            return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    public static int getPixelsFromDp(Activity context, int size) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = context.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        // Integer math with DENSITY_DEFAULT of 160, multiplying first so only the final division
        // truncates. Example: size 10 at 240 dpi gives 2400/160 = 15.
        return size * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * An empty state set matches every state, so it must be the last entry added.
     */
    public static final int[] STATE_NORMAL = new int[]{};
    public static final int[] STATE_PRESSED = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};
    public static final int[] STATE_NOT_ENABLE = new int[]{-android.R.attr.state_enabled};

    public static StateListDrawable createStateListDrawable(
            final Context context, int idResNormal, int idResPressed, int idResDisable) {

        StateListDrawable drawable = new StateListDrawable();
        // The first entry that matches, in the order added, is used: pressed (which also requires
        // enabled), then disabled, then normal as the fallback.
        drawable.addState(STATE_PRESSED, ContextCompat.getDrawable(context, idResPressed));
        drawable.addState(STATE_NOT_ENABLE, ContextCompat.getDrawable(context, idResDisable));
        drawable.addState(STATE_NORMAL, ContextCompat.getDrawable(context, idResNormal));
        return drawable;
    }

    public static void disableEidtTextLongClick(EditText editText) {

        // Returning false from onCreateActionMode cancels the selection action mode, so no copy or
        // paste menu appears.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
        //禁止长按
        editText.setLongClickable(false);

    }

    public static void linkEditAndDel(final EditText editText, final View deleteBtn) {
        // Does nothing without a button; the listeners below keep it visible only while the field
        // is focused and non-empty.
        if (deleteBtn == null) return;

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                deleteBtn.setVisibility(hasFocus && editText.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also triggers afterTextChanged, which hides the button as
                // well.
                editText.setText("");
                deleteBtn.setVisibility(View.INVISIBLE);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The text is trimmed, so text made only of spaces counts as empty here.
                deleteBtn.setVisibility(editText.isFocused() && !TextUtils.isEmpty(editText.getText().toString().trim()) ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }
}
