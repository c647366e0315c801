/*
 * Shows group members as a grid of icon-and-name items in a RecyclerView, where two special
 * entries whose mid is "add" or "delete" draw plus and minus buttons instead of a person.
 * onCreateViewHolder inflates item_member_icon, and onBindViewHolder picks one of three branches
 * by mid. Each branch sets a click handler that reports to the single optional listener set
 * through setOnManagersClickListener. The list passed to the constructor is kept by reference, not
 * copied, so later edits to it show only after the caller notifies the adapter.
 */
package com.elritra.ailove.ui.group.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.utils.ImageLoad;
import com.moe.pddaren.R;

import java.util.List;

public class GroupDetailManagersAdapter extends RecyclerView.Adapter<GroupDetailManagersAdapter.GroupDetailManagersViewHolder> {

    /**
     * Used only as the context for loading avatar images.
     */
    private Activity activity;
    private List<MGroupMember> mDatas;
    /**
     * Optional: every click handler checks it for null, so clicks made before a listener is set do
     * nothing.
     */
    private onManagersClickListener mOnManagersClickListener;

    public GroupDetailManagersAdapter(Activity activity, List<MGroupMember> mDatas) {
        this.activity = activity;
        this.mDatas = mDatas;
    }

    public void setOnManagersClickListener(onManagersClickListener onManagersClickListener) {
        mOnManagersClickListener = onManagersClickListener;
    }

    @NonNull
    @Override
    public GroupDetailManagersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_icon, parent, false);
        GroupDetailManagersViewHolder dialogHolder = new GroupDetailManagersViewHolder(contentView);
        return dialogHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull GroupDetailManagersViewHolder dialogHolder, int position) {
        MGroupMember member = mDatas.get(position);
        // Every item needs a non-null mid, because equals is called on it; the literal strings
        // "add" and "delete" mark the button entries.
        if (member.getMid().equals("add")) {
            dialogHolder.ivMemberIcon.setImageResource(R.drawable.icon_add2);
            // Clearing the image tag matters for recycling: if this holder is later bound to a
            // real member, the avatar branch sees a mismatch and loads the picture instead of
            // leaving the add icon in place.
            dialogHolder.ivMemberIcon.setTag(R.id.glideid, null);
            dialogHolder.tvMemberName.setText("");
            dialogHolder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnManagersClickListener != null) {
                        mOnManagersClickListener.onMembersAdd();
                    }
                }
            });
        } else if (member.getMid().equals("delete")) {
            dialogHolder.ivMemberIcon.setImageResource(R.drawable.icon_remove2);
            dialogHolder.ivMemberIcon.setTag(R.id.glideid, null);
            dialogHolder.tvMemberName.setText("");
            dialogHolder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnManagersClickListener != null) {
                        mOnManagersClickListener.onMembersDelete();
                    }
                }
            });
        } else {
            // The tag stores the last avatar url loaded into this view, so rebinding the same
            // member skips a reload and avoids flicker.
            String avatarUrl = MConstant.getUserHeadUrl(member.getAvatar());
            if (!avatarUrl.equals(dialogHolder.ivMemberIcon.getTag(R.id.glideid))) {
                dialogHolder.ivMemberIcon.setTag(R.id.glideid, avatarUrl);
                ImageLoad.loadRoundCornerAvatar(activity, avatarUrl, dialogHolder.ivMemberIcon);
            }
            // The name prefers the local friend record: its alias when non-empty, otherwise its
            // nickname. For example, an alias of "" with a nickname of "Kai" shows "Kai". A member
            // who is not a friend shows the member's own name.
            MFriend mFriend = MFriendService.getInstance().find(member.getMid());
            if (mFriend != null) {
                String name = TextUtils.isEmpty(mFriend.getAlias()) ? mFriend.getNickname() : mFriend.getAlias();
                dialogHolder.tvMemberName.setText(name);
            } else {
                dialogHolder.tvMemberName.setText(member.getName());
            }
            dialogHolder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only members with grade 1 or higher report a click, so grade 0 taps are
                    // ignored. The handler is created anew on each bind, so the member it captures
                    // matches the current position.
                    if (mOnManagersClickListener != null && member.getGrade() >= 1) {
                        mOnManagersClickListener.onMemberClick(member);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows nothing rather than failing.
        return mDatas != null ? mDatas.size() : 0;
    }

    public interface onManagersClickListener {
        void onMemberClick(MGroupMember member);

        void onMembersAdd();

        void onMembersDelete();
    }

    /**
     * Its fields are filled by ButterKnife.bind in the constructor through the matching binding
     * class.
     */
    public class GroupDetailManagersViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_content)
        LinearLayout content;
        @BindView(R.id.iv_member_icon)
        ImageView ivMemberIcon;
        @BindView(R.id.tv_member_name)
        TextView tvMemberName;

        public GroupDetailManagersViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
