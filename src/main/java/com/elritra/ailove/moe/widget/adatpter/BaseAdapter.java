/*
 * Abstract RecyclerView adapter base that creates no holders, binds nothing and reports zero
 * items; a subclass must override all three to show any rows.
 */
package com.elritra.ailove.moe.widget.adatpter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class BaseAdapter extends RecyclerView.Adapter {

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // With a count of zero, RecyclerView never calls the create or bind methods above.
        return 0;
    }
}
