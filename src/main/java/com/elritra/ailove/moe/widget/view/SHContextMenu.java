/*
 * Builds a popup menu in code: the constructor makes a dark rounded vertical panel inside a
 * focusable PopupWindow, setItemList fills it with one icon-and-title row per item, and showMenu
 * places it near the top right of the activity's window. Rows capture their list index, so a tap
 * dismisses the popup and passes that index to the listener set through setOnItemSelectListener.
 * The listener is read at tap time, so it can be set before or after setItemList. Sizes are given
 * in dp and converted with dp, which rounds to the nearest pixel.
 */
package com.elritra.ailove.moe.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elritra.ailove.ui.friend.bean.ActionItem;

import java.util.List;

/**
 * Drop-down menu under the title bar's "more" button (top right of the screen): a dark rounded
 * panel with one icon + title row per item. Picking a row closes the menu and reports the row's
 * index.
 */
public class SHContextMenu {
    /**
     * Used both to build the views and to find the hosting activity when the menu is shown.
     */
    private final Context context;
    private final PopupWindow popupWindow;
    private final LinearLayout itemsLayout;
    private OnItemSelectListener onItemSelectListener;

    public SHContextMenu(Context context) {
        this.context = context;
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF4C4C4C);
        background.setCornerRadius(dp(4));
        itemsLayout.setBackground(background);
        itemsLayout.setPadding(0, dp(4), 0, dp(4));

        popupWindow = new PopupWindow(itemsLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background keeps the popup window itself invisible, so only the rounded
        // panel shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
    }

    public void setItemList(List<? extends ActionItem> list) {
        // Each call replaces the rows instead of appending; an empty list leaves an empty panel
        // with only its 4dp top and bottom padding.
        itemsLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ActionItem item = list.get(i);
            final int position = i;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), 0, dp(24), 0);
            // Items without a drawable get a title-only row, with no icon space or margin.
            if (item.mDrawable != null) {
                ImageView icon = new ImageView(context);
                icon.setImageDrawable(item.mDrawable);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(22), dp(22));
                iconParams.rightMargin = dp(12);
                row.addView(icon, iconParams);
            }
            TextView title = new TextView(context);
            title.setText(item.mTitle);
            title.setTextColor(0xFFFFFFFF);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.addView(title);
            row.setOnClickListener(v -> {
                popupWindow.dismiss();
                // With no listener set, a tap only closes the menu.
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelect(position);
                }
            });
            itemsLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * Opens the menu at the top right of the activity's window, just below the status bar and a
     * 48dp title bar.
     */
    public void showMenu() {
        Activity activity = findActivity(context);
        // Without an activity there is no window to anchor to, and a second call while the menu is
        // open does nothing.
        if (activity == null || popupWindow.isShowing()) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int statusBar = 0;
        // If the system status bar height is not found, the menu sits just 48dp below the window's
        // top.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBar = context.getResources().getDimensionPixelSize(id);
        }
        // With Gravity.END the x offset is measured from the right edge, so the panel keeps an 8dp
        // gap from it.
        popupWindow.showAtLocation(decor, Gravity.TOP | Gravity.END, dp(8), statusBar + dp(48));
    }

    private static Activity findActivity(Context context) {
        // Walks the chain of base contexts until an Activity turns up; a context that is not a
        // ContextWrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private int dp(float value) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.625, dp(4) is
        // 10.5 + 0.5, giving 11.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }
}
