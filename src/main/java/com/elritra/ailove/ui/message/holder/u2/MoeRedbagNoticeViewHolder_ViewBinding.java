/*
 * Connects MoeRedbagNoticeViewHolder's three view fields to an inflated row by resource id, and
 * nulls them again in unbind. A missing or wrongly typed view fails with the field's name.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moe.pddaren.R;

public class MoeRedbagNoticeViewHolder_ViewBinding implements Unbinder {
    private MoeRedbagNoticeViewHolder target;

    @UiThread
    public MoeRedbagNoticeViewHolder_ViewBinding(MoeRedbagNoticeViewHolder target, View source) {
        this.target = target;

        target.tvMsgItemNoteCommon = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_note_common, "field 'tvMsgItemNoteCommon'", TextView.class);
        target.tvMsgItemRedMark = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_red_mark, "field 'tvMsgItemRedMark'", TextView.class);
        target.llMsgItemContainer = Utils.findRequiredViewAsType(source, R.id.ll_msg_item_container, "field 'llMsgItemContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoeRedbagNoticeViewHolder target = this.target;
        // A second unbind is rejected with an exception.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later unbind fails the check above.
        this.target = null;

        target.tvMsgItemNoteCommon = null;
        target.tvMsgItemRedMark = null;
        target.llMsgItemContainer = null;
    }
}
