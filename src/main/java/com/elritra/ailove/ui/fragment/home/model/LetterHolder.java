/*
 * A RecyclerView holder that shows a single section letter in a contacts-style list.
 */
package com.elritra.ailove.ui.fragment.home.model;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.moe.pddaren.R;

public class LetterHolder extends RecyclerView.ViewHolder {
    private TextView mTvLetter;

    public LetterHolder(@NonNull View itemView) {
        super(itemView);
        mTvLetter = itemView.findViewById(R.id.tv_letter_contact_item);
    }

    public void setData(String letter) {
        mTvLetter.setText(letter);
    }
}
