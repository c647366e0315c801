/*
 * Backs a member-picking list in which friend or group-member rows sit under letter header rows,
 * all held in one flat list of FriendMoedl4Group where type 1 is a header and types 2 and 3 are
 * person rows. Each setter replaces that list from friends, search results, ready-made models or a
 * group's removable members. When a person row is tapped, selectMember flips its checked flag and
 * the outcome goes to the creating activity's listener. getMemberList then returns the ids that
 * are checked and not already members, so setMembers4Add should run before reading it when adding
 * to an existing group.
 */
package com.elritra.ailove.ui.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.promeg.pinyinhelper.Pinyin;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.ui.activity.CreatGroupWithNameActivity;
import com.elritra.ailove.ui.adapter.holder.FriendItemHolder;
import com.elritra.ailove.ui.fragment.home.model.FriendMoedl4Group;
import com.elritra.ailove.ui.fragment.home.model.LetterHolder;
import com.moe.pddaren.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AllMemberListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Single backing list for every row; positions here are adapter positions, so header rows take
     * up indexes too.
     */
    private ArrayList<FriendMoedl4Group> friendList;

    /**
     * Told of every toggle with the new checked state and the friend, so the activity can keep its
     * own selection in step.
     */
    private CreatGroupWithNameActivity.IGetMemberListener getMemberListener;

    public AllMemberListAdapter(Activity activity, CreatGroupWithNameActivity.IGetMemberListener getMemberListener) {
        this.activity = activity;
        friendList = new ArrayList<>();
        // A header is added only the first time a letter is seen, in input order, so friends with
        // the same letter fall under one header only when the stored friends already come grouped
        // by letter.
        HashSet<String> letters = new HashSet<>();
        for (MFriend friend : MFriendService.getInstance().findAll()) {
            if (!letters.contains(friend.getFirstLetter())) {
                letters.add(friend.getFirstLetter());
                friendList.add(FriendMoedl4Group.buildLetterModel(friend.getFirstLetter()));
            }
            friendList.add(FriendMoedl4Group.buildFriendModel(friend));
        }
        this.getMemberListener = getMemberListener;
    }

    /**
     * Like the constructor but from a given list; it does not notify the RecyclerView, so the
     * caller must refresh it.
     */
    public void setFriendList(ArrayList<MFriend> fList) {
        friendList.clear();
        HashSet<String> letters = new HashSet<>();
        for (MFriend friend : fList) {
            if (!letters.contains(friend.getFirstLetter())) {
                letters.add(friend.getFirstLetter());
                friendList.add(FriendMoedl4Group.buildLetterModel(friend.getFirstLetter()));
            }
            friendList.add(FriendMoedl4Group.buildFriendModel(friend));
        }
    }

    /**
     * Search results are shown flat, with no letter headers; no notify is sent here either.
     */
    public void setSearchFriendList(ArrayList<MFriend> fList) {
        friendList.clear();
        for (MFriend friend : fList) {
            friendList.add(FriendMoedl4Group.buildFriendModel(friend));
        }
    }

    public void setMemberList(ArrayList<FriendMoedl4Group> fList) {
        friendList.clear();
        friendList.addAll(fList);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        switch (i) {
            case 1:
                View letterView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_member_letter, null);
                holder = new LetterHolder(letterView);
                break;
            case 2:
            // Types 2 and 3 share one layout and holder and differ only in the data their model
            // carries.
            case 3:
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_friend_creat_group_list, null);
                holder = new FriendItemHolder(itemView, activity);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof FriendItemHolder) {
            ((FriendItemHolder) viewHolder).setData(friendList.get(i), model -> {
                boolean isSelected = AllMemberListAdapter.this.selectMember(model);
                getMemberListener.notifyMemberList(isSelected, model.getmFriend());
            });
        } else if (viewHolder instanceof LetterHolder) {
            ((LetterHolder) viewHolder).setData(friendList.get(i).getShowLetter());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return friendList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return friendList.size();
    }

    /**
     * Toggles the first non-header row with the same friend id and returns its new checked state,
     * or false when no row matches.
     */
    public boolean selectMember(FriendMoedl4Group friendMoedl4Group) {
        for (int i = 0; i < friendList.size(); i++) {
            FriendMoedl4Group item = friendList.get(i);
            // type 1 is a letter header row
            if (item.getType() != 1 && TextUtils.equals(item.getFriendId(), friendMoedl4Group.getFriendId())) {
                item.setChecked(!item.isChecked());
                notifyItemChanged(i);
                return item.isChecked();
            }
        }
        return false;
    }

    /**
     * Flags each type 2 row whose friend fid appears in the given list, so getMemberList leaves it
     * out; this runs every model against every row.
     */
    public void setMembers4Add(ArrayList<FriendMoedl4Group> list) {
        for (int j = 0; j < list.size(); j++) {
            FriendMoedl4Group model = list.get(j);
            for (int i = 0; i < friendList.size(); i++) {
                FriendMoedl4Group item = friendList.get(i);
                if (item.getType() == 2 && TextUtils.equals(item.getmFriend().getFid(), model.getFriendId())) {
                    item.setAlreadyMember(true);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Rebuilds the list from the group's stored members for removal, leaving out the current user
     * and anyone whose grade makes them not removable for them.
     */
    public void setMembers4Delte(String groupId) {
        List<MGroupMember> memberList = MGroupMemberService.getInstance().findAll(groupId);
        friendList.clear();
        HashSet<String> letters = new HashSet<>();
        // The current user's own member record, whose grade decides whether grade 2 members may be
        // listed.
        MGroupMember owner = MGroupMemberService.getInstance().find(groupId, UserInfoBean.getId());
        for (MGroupMember member : memberList) {
            if (TextUtils.equals(member.getMid(), UserInfoBean.getId())) {
                continue;
            }

            // grade 1 members are never removable; grade 2 only when the current user is grade 1
            if (member.getGrade() == 1) {
                continue;
            }
            if (owner.getGrade() != 1) {
                if (member.getGrade() == 2) {
                    continue;
                }
            }

            // The header letter is the first character of the pinyin form of the name's first
            // character, upper-cased, since group members have no stored first letter.
            char[] chars = Pinyin.toPinyin(member.getName().charAt(0)).toCharArray();
            String firstLetter = String.valueOf(chars[0]).toUpperCase();
            if (!letters.contains(firstLetter)) {
                letters.add(firstLetter);
                friendList.add(FriendMoedl4Group.buildLetterModel(firstLetter));
            }
            friendList.add(FriendMoedl4Group.buildMemberModel(member));
        }

        notifyDataSetChanged();
    }

    public List<String> getMemberList() {
        ArrayList<String> memberList = new ArrayList<>();
        for (int i = 0; i < friendList.size(); i++) {
            FriendMoedl4Group member = friendList.get(i);
            // An already-member row is left out even when checked, so only new additions are
            // returned.
            if (member.isChecked() && !member.isAlreadyMember()) {
                memberList.add(member.getFriendId());
            }
        }
        return memberList;
    }

    /**
     * Unchecks the matching friend rows without calling the listener, for when the selection is
     * changed elsewhere; only rows that were checked are redrawn.
     */
    public void removeMember(MFriend mFriend) {
        for (int i = 0; i < friendList.size(); i++) {
            if(friendList.get(i).getType() != 2) {
                continue;
            }
            if(TextUtils.equals(friendList.get(i).getmFriend().getFid(),mFriend.getFid())) {
                if(friendList.get(i).isChecked()) {
                    friendList.get(i).setChecked(false);
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Callback for a row's check action, handing over the model of that row.
     */
    public interface ItemCheckListener {
        void selectItem(FriendMoedl4Group model);
    }

}
