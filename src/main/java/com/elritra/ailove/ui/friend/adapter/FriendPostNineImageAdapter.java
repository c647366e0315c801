/*
 * Shows the grid of images picked for a new post, in which an entry equal to the marker string
 * "insert" is drawn as an add tile and every other entry is loaded as an image path. Each bind
 * loads a centre-cropped bitmap at a fixed square size, shows a delete icon only on real images,
 * and sets tap handlers that forward to the one OnClickListener set from outside. The adapter
 * keeps the caller's list object itself, so the caller edits that list and notifies the adapter.
 */
package com.elritra.ailove.ui.friend.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.moe.pddaren.R;

import java.util.List;

public class FriendPostNineImageAdapter extends RecyclerView.Adapter<FriendPostNineImageAdapter.NineImageHolder> {
    private List<String> mDatas;
    private Context mContext;

    /**
     * Optional; every handler checks it for null, so taps do nothing until a listener is set.
     */
    private OnClickListener mOnClickListener;
    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public interface OnClickListener {

        void onImageClick();

        void onInsertClick();

        void onImageRemove(int position);
    }

    public FriendPostNineImageAdapter(List<String> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public NineImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.friend_post_adapter_image_item, parent, false);
        return new NineImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NineImageHolder holder, int position) {
        String path = mDatas.get(position);
        // The marker is not a path: it selects the bundled add icon and hides the delete icon.
        if ("insert".equals(path)) {
            int expectedSize = mContext.getResources().getDimensionPixelSize(R.dimen.friend_post_expected_size);
            // Scales and crops to fill a square of expectedSize pixels; for example a 240 px
            // dimension gives a 240 by 240 bitmap whatever the source's shape.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .override(expectedSize, expectedSize);
            Glide.with(mContext).asBitmap()
                    .load(R.mipmap.ic_friend_post_insert)
                    .apply(options)
                    .into(holder.friendPostIvShow);
            holder.friendPostIvDelete.setVisibility(View.GONE);

        } else {
            int expectedSize = mContext.getResources().getDimensionPixelSize(R.dimen.friend_post_expected_size);
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .override(expectedSize, expectedSize);
            Glide.with(mContext).asBitmap()
                    .load(path)
                    .apply(options)
                    .into(holder.friendPostIvShow);
            holder.friendPostIvDelete.setVisibility(View.VISIBLE);
            holder.friendPostIvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        // Reports the position captured at this bind, so after a removal the
                        // following cells must be rebound, for example with notifyDataSetChanged,
                        // for their indices to match the list again.
                        mOnClickListener.onImageRemove(position);
                    }
                }
            });
        }

        // One handler for the whole cell, replaced on every bind; it checks the marker again, so
        // the add tile asks for insertion and a real image reports onImageClick without a
        // position.
        holder.friendPostLlItemContent.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                if ("insert".equals(path)) {
                    mOnClickListener.onInsertClick();
                } else {
                    mOnClickListener.onImageClick();
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The id is the path's string hash, so two entries with the same path get the same id when
        // stable ids are on.
        return mDatas.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows nothing instead of throwing.
        return mDatas == null ? 0 : mDatas.size();
    }

    public static class NineImageHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.friend_post_iv_show)
        ImageView friendPostIvShow;
        @BindView(R.id.friend_post_ll_item_content)
        FrameLayout friendPostLlItemContent;
        @BindView(R.id.friend_post_iv_delete)
        ImageView friendPostIvDelete;

        public NineImageHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the three @BindView fields by looking them up in itemView.
            ButterKnife.bind(this, itemView);
        }
    }

}
