package com.elritra.ailove.moe.widget.view;

import android.graphics.drawable.Drawable;

import com.elritra.ailove.ui.friend.bean.ActionItem;

/**
 * One entry of an SHContextMenu: an icon and a title. It is the same thing as
 * {@link ActionItem} (which SHContextMenu reads), under the name the menu's callers use.
 */
public class ContextMenuItem extends ActionItem {

    public ContextMenuItem(Drawable icon, CharSequence title) {
        super(icon, title);
    }
}
