/*
 * Shows a system chat line. bindData puts the message content, unchanged, into the single text
 * view that ButterKnife binds in the constructor.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elritra.ailove.db.model.MMessage;
import com.moe.pddaren.R;

public class MoeSystemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_chatting_sendtime)
    TextView tvChattingSendtime;

    public MoeSystemViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this , itemView);
    }

    public void bindData(final MMessage message) {
        tvChattingSendtime.setText(message.getContent());
    }
}
