/*
 * A row model for choosing friends, where each instance is a letter header, a friend, or a group
 * member. The static build methods create the instance and set type to the matching ITEM_TYPE
 * constant. The bare constructors leave type at 0, which matches none of the constants. isChecked
 * and isAlreadyMember carry the selection state that the list toggles.
 */
package com.elritra.ailove.ui.fragment.home.model;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroupMember;

/**
 * 用类选择朋友
 */

public class FriendMoedl4Group {
    public static final int ITEM_TYPE_LETTER = 1;
    public static final int ITEM_TYPE_FRIEND = 2;
    public static final int ITEM_TYPE_GROUP_MEMBER = 3;

    int type;
    //分类字母
    String showLetter;
    /**
     * Whether this row is currently selected; it is changed through setChecked.
     */
    boolean isChecked;
    /**
     * Filled from MFriend.getFid() or MGroupMember.getMid() depending on the constructor, so
     * friend and member rows can be compared by this one id. Letter rows leave it null.
     */
    String friendId;
    MFriend mFriend;
    MGroupMember groupMember;
    /**
     * Marks a person who already belongs to the group; it is set only through setAlreadyMember.
     */
    boolean isAlreadyMember;

    public FriendMoedl4Group(String showLetter) {
        this.showLetter = showLetter;
    }

    public FriendMoedl4Group(MFriend friend) {
        this.mFriend = friend;
        friendId = friend.getFid();
    }

    public FriendMoedl4Group(MGroupMember groupMember) {
        this.groupMember = groupMember;
        friendId = groupMember.getMid();
    }

    /**
     * 创建分字母模式
     */
    public static FriendMoedl4Group buildLetterModel(String letter) {
        FriendMoedl4Group model = new FriendMoedl4Group(letter);
        model.type = ITEM_TYPE_LETTER;
        return model;
    }

    public static FriendMoedl4Group buildFriendModel(MFriend friend) {
        FriendMoedl4Group model = new FriendMoedl4Group(friend);
        model.type = ITEM_TYPE_FRIEND;
        return model;
    }

    public static FriendMoedl4Group buildMemberModel(MGroupMember groupMember) {
        FriendMoedl4Group model = new FriendMoedl4Group(groupMember);
        model.type = ITEM_TYPE_GROUP_MEMBER;
        return model;
    }

    public String getShowLetter() {
        return showLetter;
    }

    public void setShowLetter(String showLetter) {
        this.showLetter = showLetter;
    }

    public boolean isAlreadyMember() {
        return isAlreadyMember;
    }

    public void setAlreadyMember(boolean alreadyMember) {
        isAlreadyMember = alreadyMember;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public MFriend getmFriend() {
        return mFriend;
    }

    public void setmFriend(MFriend mFriend) {
        this.mFriend = mFriend;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public MGroupMember getGroupMember() {
        return groupMember;
    }

    public void setGroupMember(MGroupMember groupMember) {
        this.groupMember = groupMember;
    }

    /**
     * Reports only the selection flag and the id, ending in a newline, so a list printed in one
     * string puts each row on its own line.
     */
    @Override
    public String toString() {
        return "FriendMoedl4Group{" +
                "isChecked=" + isChecked +
                ", friendId='" + friendId + '\'' +
                '}' + "\n";
    }
}
