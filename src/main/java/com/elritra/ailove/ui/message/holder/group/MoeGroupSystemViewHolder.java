/*
 * Shows a group system notice by putting the message content, unchanged, into a single text view.
 */
package com.elritra.ailove.ui.message.holder.group;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elritra.ailove.db.model.MMessage;
import com.moe.pddaren.R;

/***********
 * Package:com.elritra.ailove.ui.message.holder.group
 * 消息ViewHolder：(群聊)系统通告
 *
 */

public class MoeGroupSystemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_chatting_sendtime)
    TextView tvChattingSendtime;

    public MoeGroupSystemViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindData(MMessage data) {
        // No formatting is applied, and a rebind simply overwrites the previous text.
        tvChattingSendtime.setText(data.getContent());
    }

}
