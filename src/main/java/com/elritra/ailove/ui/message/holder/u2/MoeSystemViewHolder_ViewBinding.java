/*
 * Binds and releases MoeSystemViewHolder's one text field. The constructor finds it by id in
 * source as a required TextView, and unbind nulls both that field and the target.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moe.pddaren.R;

public class MoeSystemViewHolder_ViewBinding implements Unbinder {
    private MoeSystemViewHolder target;

    @UiThread
    public MoeSystemViewHolder_ViewBinding(MoeSystemViewHolder target , View source) {
        this.target = target;

        target.tvChattingSendtime = Utils.findRequiredViewAsType(source , R.id.tv_chatting_sendtime , "field 'tvChattingSendtime'" , TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MoeSystemViewHolder target = this.target;
        // Calling unbind twice throws, because the first call already cleared target.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvChattingSendtime = null;
    }
}
