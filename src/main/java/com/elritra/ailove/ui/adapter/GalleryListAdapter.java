/*
 * Drives a gallery list whose first position uses a head layout and every later position a normal
 * layout. The caller replaces the backing list with setList or appends to it with addList, each
 * followed by a full refresh. The item count equals the list size, so nothing, not even the head,
 * appears while the list is empty.
 */
package com.elritra.ailove.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.moe.pddaren.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册
 */

public class GalleryListAdapter extends RecyclerView.Adapter {

    private Context  mContext;
    private List     list;


    public GalleryListAdapter(Context context) {
        mContext = context;
        list = new ArrayList();
    }

    /**
     * Clears and refills the adapter's own list from the argument, so later changes to the
     * caller's list do not reach the adapter.
     */
    public void setList(List list) {

        if (this.list == null)
            this.list = new ArrayList();
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends to the current items and redraws every row, not only the new ones.
     */
    public void addList(List list) {

        if (this.list == null)
            this.list = new ArrayList();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // getItemViewType yields only 0 and 1, so the null return is not reached through it.
        if (i == 0)
            return new GalleryHeadHolder(LayoutInflater.from(mContext).inflate(R.layout.item_head_gallery_list, null));
        else if (i == 1)
            return new GalleryNormalHolder(LayoutInflater.from(mContext).inflate(R.layout.item_normal_gallery_list, null));
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder == null)
            return;
        if (viewHolder instanceof GalleryHeadHolder) {
            GalleryHeadHolder holder = (GalleryHeadHolder) viewHolder;
        } else {
            GalleryNormalHolder holder = (GalleryNormalHolder) viewHolder;
        }
    }

    @Override
    public int getItemCount() {
        return list.size() == 0 ? 0 : list.size();
    }

    /**
     * Position 0 is the head; every later position is a normal item.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    class GalleryHeadHolder extends RecyclerView.ViewHolder {

        public GalleryHeadHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class GalleryNormalHolder extends RecyclerView.ViewHolder {


        public GalleryNormalHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
