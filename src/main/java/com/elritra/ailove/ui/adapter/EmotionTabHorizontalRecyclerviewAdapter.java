/*
 * Builds the emotion panel's tab row in code, with no layout file. Each tab is an ImageView 56dp
 * wide and full height with 8dp padding. The caller owns the ImageModel list: onBindViewHolder
 * only reads icon and isSelected from it, and the listener gets the same list back along with the
 * position. Nothing here changes isSelected or calls notify, so the new grey tab shows only after
 * the listener flips the flags and refreshes the adapter.
 */
package com.elritra.ailove.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Tab bar under the emotion panel: one icon per page, the selected tab on a grey background.
 * Clicks and long clicks are passed on with the position and the tab list; the listener updates
 * the selection itself.
 */
public class EmotionTabHorizontalRecyclerviewAdapter extends RecyclerView.Adapter<EmotionTabHorizontalRecyclerviewAdapter.TabHolder> {
    private Context context;
    private List<ImageModel> datas;
    /**
     * May stay null; clicks and long clicks are then ignored.
     */
    private OnClickItemListener onClickItemListener;

    public EmotionTabHorizontalRecyclerviewAdapter(Context context, List<ImageModel> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Sizes are given in dp and turned into pixels with the screen density. At density 3.0,
        // for example, the padding is 24 px and the tab is 168 px wide.
        float density = context.getResources().getDisplayMetrics().density;
        ImageView icon = new ImageView(context);
        int padding = (int) (8 * density);
        icon.setPadding(padding, padding, padding, padding);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setLayoutParams(new RecyclerView.LayoutParams((int) (56 * density), ViewGroup.LayoutParams.MATCH_PARENT));
        return new TabHolder(icon);
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {
        ImageModel model = datas.get(position);
        holder.icon.setImageDrawable(model.icon);
        // An opaque light grey marks the selected tab, and every other tab gets a fully
        // transparent background.
        holder.icon.setBackgroundColor(model.isSelected ? 0xFFE5E5E5 : 0x00000000);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null) {
                    // The position is read when the click happens, so it stays correct after items
                    // move. It can be RecyclerView.NO_POSITION (-1) if the item was removed before
                    // layout.
                    onClickItemListener.onItemClick(v, holder.getAdapterPosition(), datas);
                }
            }
        });
        holder.icon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickItemListener != null) {
                    onClickItemListener.onItemLongClick(v, holder.getAdapterPosition(), datas);
                }
                // Returning true consumes the long press, so releasing it does not also fire
                // onItemClick.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null tab list gives zero tabs instead of throwing.
        return datas == null ? 0 : datas.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        TabHolder(ImageView icon) {
            super(icon);
            this.icon = icon;
        }
    }

    /** One tab: its icon, a name for it, and whether it is the selected one. */
    public static class ImageModel {
        public Drawable icon;
        public String flag;
        public boolean isSelected;
    }

    public interface OnClickItemListener {
        void onItemClick(View view, int position, List<ImageModel> mList);

        void onItemLongClick(View view, int position, List<ImageModel> mList);
    }
}
