/*
 * Builds a bottom action sheet in code. The constructor lays out an empty item container above a
 * fixed 取消 row and sets the dialog content once. setList then refills only that container, so it
 * can be called again to replace the entries. Both click paths read the listener field at click
 * time, so a listener set after setList still gets the clicks. show applies the window gravity,
 * background and size on each call, right before the dialog is shown.
 */
package com.elritra.ailove.moe.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Action sheet at the bottom of the screen: one row per entry of the list and a 取消 row below.
 * A row click reports the entry's text and index, then closes the sheet; the 取消 row only
 * reports onClickBottom, and the caller decides whether to close.
 */
public class BottomListDialog {
    private final Context context;
    private final Dialog dialog;
    private final LinearLayout itemsLayout;
    private OnClickBottomListListener onClickBottomListListener;

    public BottomListDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, which runs at the end of
        // the constructor.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFF2F2F2);

        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        // Entry rows go into itemsLayout rather than root, so setList can clear them without
        // touching the 取消 row.
        root.addView(itemsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView bottom = createRow("取消");
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        // The 8dp gap lets root's grey background show as a band between the entries and the 取消
        // row.
        bottomParams.topMargin = dp(8);
        // Unlike an entry row, this handler does not call disMiss. The dialog stays open unless
        // the listener closes it, or the user taps outside or presses back, since the dialog is
        // cancelable.
        bottom.setOnClickListener(v -> {
            if (onClickBottomListListener != null) {
                onClickBottomListListener.onClickBottom();
            }
        });
        root.addView(bottom, bottomParams);

        dialog.setContentView(root);
    }

    public void setList(List<String> list) {
        // Removing the old rows first makes each call replace the entries rather than append to
        // them; an empty list leaves only the 取消 row.
        itemsLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final String item = list.get(i);
            final int position = i;
            // A 1px divider goes before every row but the first, so n entries get n-1 dividers.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(0xFFE5E5E5);
                itemsLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView row = createRow(item);
            // item and position are final copies, so each lambda keeps its own entry's text and
            // index.
            row.setOnClickListener(v -> {
                if (onClickBottomListListener != null) {
                    onClickBottomListListener.onClickItem(item, position);
                }
                // The dialog is dismissed only after the listener returns, so the listener still
                // sees it showing.
                disMiss();
            });
            itemsLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        }
    }

    public void setOnClickBottomListListener(OnClickBottomListListener onClickBottomListListener) {
        this.onClickBottomListListener = onClickBottomListListener;
    }

    /**
     * Full width at the bottom of the window.
     */
    public void show() {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The transparent drawable replaces the dialog's default window background, so only the
        // rows and root's grey show.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void disMiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private TextView createRow(String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xFF333333);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setBackgroundColor(0xFFFFFFFF);
        return tv;
    }

    private int dp(float value) {
        // Adding 0.5 before the cast rounds to the nearest pixel; e.g. 50dp at density 2.75 gives
        // 137.5 + 0.5 = 138.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnClickBottomListListener {
        /** An entry was picked; s is its text and pos its index in the list. */
        void onClickItem(String s, int pos);

        /** The 取消 row was clicked. */
        void onClickBottom();
    }
}
