/*
 * Lists incoming friend requests, each with avatar, name, message and a status area that depends
 * on the request's state. The adapter holds the list passed in. The accept button forwards to
 * OnNewFriendListener, while the delete button removes the request from MNewFriendService, then
 * from the list, then from the view.
 */
package com.elritra.ailove.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MNewFriend;
import com.elritra.ailove.db.service.MNewFriendService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.moe.pddaren.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 新的朋友列表adapter
 */

public class NewFriendListAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list itself; removals made here change it too.
     */
    private List<MNewFriend> list;
    /**
     * 用于加载头像
     */
    private Activity mContext;

    private OnNewFriendListener mOnNewFriendListener;

    public NewFriendListAdapter(Activity context, List<MNewFriend> list, OnNewFriendListener onNewFriendListener) {
        mContext = context;
        this.list = list;
        this.mOnNewFriendListener = onNewFriendListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new NewFriendHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_new_friend, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((NewFriendHolder) viewHolder).setData();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class NewFriendHolder extends RecyclerView.ViewHolder {

        RelativeLayout mRoot;
        ImageView      mIvatar;
        TextView       mTvName;
        TextView       mTvContentAdd;
        TextView       mTvAgree;
        TextView       mTvAlreadyAgree;
        TextView       mTvDelAddFriendMsg;
        /**
         * The text the layout gives the already agreed label, captured before any bind overwrites
         * it so agreed rows can restore it.
         */
        CharSequence   mAgreedText;

        public NewFriendHolder(@NonNull View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.rl_new_friend_root);
            mIvatar = itemView.findViewById(R.id.iv_avatar_new_friend);
            mTvName = itemView.findViewById(R.id.tv_name_new_friend);
            mTvContentAdd = itemView.findViewById(R.id.tv_content_new_friend);
            mTvAgree = itemView.findViewById(R.id.tv_agree_btn);
            mTvAlreadyAgree = itemView.findViewById(R.id.tv_already_friend);
            mAgreedText = mTvAlreadyAgree.getText();
            mTvDelAddFriendMsg = itemView.findViewById(R.id.tv_del_new_friend);
        }

        @SuppressLint("CheckResult")
        public void setData() {
            // Rows are read by current adapter position, so positions shift as items are removed.
            MNewFriend mNewFriend = list.get(getAdapterPosition());

            mTvName.setText(mNewFriend.getName());

            String s = MConstant.getUserHeadUrl(mNewFriend.getAvatar());
            // Tagging the view with the URL skips reloading when a recycled view already shows
            // this avatar.
            if (!s.equals(mIvatar.getTag(R.id.glideid))) {
                mIvatar.setTag(R.id.glideid, s);
                ImageLoad.loadRoundCornerAvatar(mContext, s, mIvatar);
            }
            mTvContentAdd.setText(mNewFriend.getContent());

            // State 1 shows the accept button; 2 shows the agreed label with its layout text; 0
            // shows the label with a rejected text; any other state hides both.
            switch (mNewFriend.getState()) {
                case 1:
                    //待同意
                    mTvAlreadyAgree.setVisibility(View.GONE);
                    mTvAgree.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    //已同意
                    mTvAgree.setVisibility(View.GONE);
                    mTvAlreadyAgree.setVisibility(View.VISIBLE);
                    mTvAlreadyAgree.setText(mAgreedText);
                    break;
                case 0:
                    //已拒绝
                    mTvAgree.setVisibility(View.GONE);
                    mTvAlreadyAgree.setVisibility(View.VISIBLE);
                    // The agreed state restores the layout's original text when this view is
                    // recycled for an agreed row.
                    mTvAlreadyAgree.setText("已拒绝");
                    break;

                default:
                    mTvAgree.setVisibility(View.GONE);
                    mTvAlreadyAgree.setVisibility(View.GONE);
            }
            // Replaced on each bind so the click refers to this row's current request; nothing
            // happens when no listener was given.
            mTvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnNewFriendListener != null) {
                        mOnNewFriendListener.onAccept(mNewFriend);
                    }
                }
            });
            // Deletes the stored request by getFromId, then removes it from the list and animates
            // the row out. getAdapterPosition is read before notifyItemRemoved, while it still
            // points at this row.
            RxView.clicks(mTvDelAddFriendMsg).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(u -> {
                MNewFriendService.getInstance().deletById(mNewFriend.getFromId(), true);
                list.remove(mNewFriend);
                notifyItemRemoved(getAdapterPosition());
            });
        }
    }

    /**
     * Callback to the screen that handles accepting a request.
     */
    public interface OnNewFriendListener {
        /**
         * 同意好友添加请求
         *
         * @param mNewFriend
         *         申请添加用户
         */
        void onAccept(MNewFriend mNewFriend);
    }
}
