/*
 * Feeds a RecyclerView from a list of MomentFragment.DiscoverItemModel entries, choosing a head or
 * normal row layout from each model's type. getItemViewType reads that type, onCreateViewHolder
 * maps it to a holder, and onBindViewHolder passes the holder to its setData. Items arrive only
 * through setList.
 */
package com.elritra.ailove.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elritra.ailove.ui.fragment.home.MomentFragment;
import com.moe.pddaren.R;

import java.util.ArrayList;
import java.util.List;

public class DiscoverListAdapter extends RecyclerView.Adapter{
    private Context mContext;
    /**
     * Every element must be a MomentFragment.DiscoverItemModel, since getItemViewType casts each
     * one.
     */
    private List list;
    public DiscoverListAdapter(Context context){
        mContext=context;
        list=new ArrayList();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        // Type 0 gives the head layout and type 1 the normal layout.
        switch (viewType){
            case 0:
                holder=new HeadeHolder(LayoutInflater.from(mContext).inflate(R.layout.item_discover_head,null));
                break;
            case 1:
                holder=new NormalHolder(LayoutInflater.from(mContext).inflate(R.layout.item_discover_normal,null));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class, fixed when onCreateViewHolder chose it by view type, decides which
        // setData runs.
        if(holder instanceof HeadeHolder){
            HeadeHolder holder1= (HeadeHolder) holder;
            holder1.setData();
        }else if(holder instanceof NormalHolder){
            NormalHolder holder1= (NormalHolder) holder;
            holder1.setData();
        }
    }

    @Override
    public int getItemViewType(int position) {
        MomentFragment.DiscoverItemModel model= (MomentFragment.DiscoverItemModel) list.get(position);
        return model.getType();
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }
    /**
     * Appends to the existing items instead of replacing them, so two calls with 3 items each give
     * 6 rows; notifyDataSetChanged then redraws every row.
     */
    public void setList(List list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    class HeadeHolder extends RecyclerView.ViewHolder {


        public HeadeHolder(@NonNull View view) {
            super(view);
        }

        public void setData(){

        }
    }
    class NormalHolder extends RecyclerView.ViewHolder {


        public NormalHolder(@NonNull View view) {
            super(view);
        }
        public void setData(){

        }
    }
}
