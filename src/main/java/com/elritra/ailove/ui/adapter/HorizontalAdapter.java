/*
 * Shows the members picked so far on a group creation screen as a row of user items. Members
 * arrive through addMember and leave through removeMember, called directly or when a user item
 * reports a removal through onMemberChangeLitener. Each removal is reported to the
 * IGetMemberListener so the full friend list can update, and getMemberList hands back the live
 * list.
 */
package com.elritra.ailove.ui.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.ui.activity.CreatGroupWithNameActivity;
import com.elritra.ailove.ui.adapter.holder.UserHolder;
import com.moe.pddaren.R;

import java.util.LinkedList;
import java.util.List;

public class HorizontalAdapter extends RecyclerView.Adapter{

    /**
     * Selected members in the order they were added; addMember does not check for duplicates.
     */
    List<MFriend>                                           list;
    private Activity                                        activity;
    private CreatGroupWithNameActivity.IGetMemberListener mMemberChangeListener;


    public HorizontalAdapter(Activity activity, CreatGroupWithNameActivity.IGetMemberListener memberChangeListener) {

        this.activity = activity;
        list = new LinkedList<>();
        this.mMemberChangeListener = memberChangeListener;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new UserHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_creat_group, null),activity);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof UserHolder) {
            ((UserHolder) viewHolder).setData(list.get(i), new onMemberChangeLitener() {
                @Override
                public void remove(MFriend user) {
                    removeMember(user);
                    mMemberChangeListener.notifyAllFriendList(user);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the adapter's own list, so changes made through it bypass the adapter's
     * notifications.
     */
    public List<MFriend> getMemberList() {
        return list;
    }

    public void addMember(MFriend mFriend) {
        list.add(mFriend);
        notifyDataSetChanged();
    }

    /**
     * Matches by fid, removes only the first match and notifies only that position; a friend not
     * in the list changes nothing.
     */
    public void removeMember(MFriend friend) {
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).getFid(),friend.getFid())) {
                    list.remove(i);
                    mMemberChangeListener.notifyAllFriendList(friend);
                    notifyItemRemoved(i);
                    return;
                }
            }
        }
    }

    public interface onMemberChangeLitener {
        void remove(MFriend user);
    }



}
