/*
 * Feeds a RecyclerView one list that mixes a header row and post rows: an item whose feed id is
 * negative becomes the header and every other item becomes a post. getItemViewType decides the
 * kind for each position, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * casts the holder by the same test, so an item must not change kind at a position without a
 * notify. Both holder kinds share one listener through which rows report taps back to the screen.
 * The header is bound with uid only, and posts with their item.
 */
package com.elritra.ailove.ui.friend.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elritra.ailove.ui.friend.adapter.viewholder.CircleViewHolder;
import com.elritra.ailove.ui.friend.adapter.viewholder.HeaderViewHolder;
import com.elritra.ailove.ui.friend.bean.UiFriendCircleItem;
import com.moe.pddaren.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<UiFriendCircleItem> mDatas;
    private onItemViewClickListener mOnItemViewClickListener;
    /**
     * User id handed to the header row on each bind; post rows do not use it.
     */
    String uid;

    public static final int TYPE_HEAD = 0;
    public static final int TYPE_BODY = 1;

    public CircleAdapter(Activity activity, List<UiFriendCircleItem> mDatas, onItemViewClickListener mOnItemViewClickListener,String uid) {
        this.activity = activity;
        this.mDatas = mDatas;
        this.mOnItemViewClickListener = mOnItemViewClickListener;
        this.uid = uid;
    }

    /**
     * Callbacks from the rows to the owning screen; onItemViewClick carries the action kind and
     * the feed id it applies to.
     */
    public interface onItemViewClickListener {
        void onItemViewClick(View itemView, CircleViewType type, int circleId);
        void onUserClick(String userId);
        void onCopyTxt(String content);
        void onHeadImageClick();
        void onFinishActivity();
    }

    @Override
    public int getItemViewType(int position) {
        //feedId 为负数的就是头部
        if (mDatas.get(position).getFeedId() < 0) {
            return TYPE_HEAD;
        }
        return TYPE_BODY;
    }

    @Override
    public long getItemId(int position) {
        // The feed id doubles as the item id; with stable ids turned on, each item, the header
        // included, needs a distinct feed id.
        return mDatas.get(position).getFeedId();
    }
    /**
     * CircleViewHolder sends LIKE, UNLIKE, COMMENTS and DELETE through onItemViewClick.
     */
    public enum CircleViewType {
        CREATE,
        LIKE,
        UNLIKE,
        COMMENTS,
        DELETE
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建 ViewHolder
        if (viewType == TYPE_HEAD) {
            //头部
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.head_circle, parent, false);
            return  new HeaderViewHolder(view,activity,mOnItemViewClickListener);
        }
        //正文
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.friend_adapter_item_content, parent, false);
        return new CircleViewHolder(view, mOnItemViewClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The kind is derived again from the data rather than from the holder, so it must agree
        // with the kind used when the holder was created, or the cast throws ClassCastException.
        if (getItemViewType(position) == TYPE_HEAD) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.bind(uid);
        }
        else {
            //加载关联数据
            CircleViewHolder circleViewHolder = (CircleViewHolder) holder;
            UiFriendCircleItem item = mDatas.get(position);
            circleViewHolder.bindData(item);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
