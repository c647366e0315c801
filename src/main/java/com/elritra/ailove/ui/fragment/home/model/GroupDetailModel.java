/*
 * A Parcelable row model for a group's detail screen. It covers member rows, a settings row
 * carrying the group name, id, ban flag and announcement, and the add and delete action rows. The
 * static builders fill the fields each row type needs and leave the others null or false.
 * writeToParcel and the Parcel constructor must keep the same field order, because fields are read
 * back by position.
 */
package com.elritra.ailove.ui.fragment.home.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailModel implements Parcelable {
    public static final int ITEM_TYPE_MEMBER = 1;
    public static final int ITEM_TYPE_DETAIL = 2;
    public static final int ITEM_TYPE_ADD = 3;
    public static final int ITEM_TYPE_DELETE = 4;
    /**
     * Holds one of the four ITEM_TYPE constants; a model from the public no-arg constructor keeps
     * 0 until setType is called.
     */
    int type;
    private MGroupMember member;
    private String groupId;
    private String memberId;
    private String memberName;
    private String memberFristPy;
    private String announce;
    private String groupName;

    //消息免打扰
    boolean isMuteOn;
    //禁止邀请
    private boolean isBannedAddFriend;
    //是否封群
    private boolean banned;

    /**
     * The same as build(member), plus the group's banned-add-friend flag copied onto this member
     * row.
     */
    public static GroupDetailModel build(MGroupMember member, MGroup group) {
        GroupDetailModel model = new GroupDetailModel();
        model.type = ITEM_TYPE_MEMBER;
        model.memberId = member.getMid();
        model.setMemberName(member.getName());
        model.setGroupId(member.getGid());
        model.setBannedAddFriend(group.getBannedAddFriend());
        model.setMember(member);
        return model;
    }

    public static GroupDetailModel build(MGroupMember member) {
        GroupDetailModel model = new GroupDetailModel();
        model.type = ITEM_TYPE_MEMBER;
        model.memberId = member.getMid();
        model.setMemberName(member.getName());
        model.setGroupId(member.getGid());
        model.setMember(member);
        return model;
    }

    /**
     * The settings row takes its fields from the group and has no member data, so memberId and
     * memberName stay null.
     */
    public static GroupDetailModel buildSettingItem(MGroup group) {
        GroupDetailModel model = new GroupDetailModel();
        model.setGroupName(group.getName());
        model.setGroupId(group.getGid());
        model.setBanned(group.getBanned());
        model.setAnnounce(group.getAnnouncement());
        model.setType(ITEM_TYPE_DETAIL);
        return model;
    }

    /**
     * Always returns a new two-element list with the add row first and the delete row second;
     * neither row carries group or member data.
     */
    public static List<GroupDetailModel> buildAddAndDelItem() {
        List<GroupDetailModel> list = new ArrayList<>();
        GroupDetailModel m1 = new GroupDetailModel();
        m1.type = ITEM_TYPE_ADD;

        GroupDetailModel m2 = new GroupDetailModel();
        m2.type = ITEM_TYPE_DELETE;

        list.add(m1);
        list.add(m2);
        return list;
    }

    public MGroupMember getMember() {
        return member;
    }

    public void setMember(MGroupMember member) {
        this.member = member;
    }

    public boolean isBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public String getMemberFristPy() {
        return memberFristPy;
    }

    public void setMemberFristPy(String memberFristPy) {
        this.memberFristPy = memberFristPy;
    }

    public boolean isBannedAddFriend() {
        return isBannedAddFriend;
    }

    public void setBannedAddFriend(boolean bannedAddFriend) {
        isBannedAddFriend = bannedAddFriend;
    }

    public String getAnnounce() {
        return announce;
    }

    public void setAnnounce(String announce) {
        this.announce = announce;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberId() {
        return memberId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String gid) {
        this.groupId = gid;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten values are written in a fixed order, with booleans stored as one byte each. member
        // is not written, so a copy rebuilt from a parcel has a null member.
        dest.writeInt(this.type);
        dest.writeByte(this.isMuteOn ? (byte) 1 : (byte) 0);
        dest.writeString(this.groupName);
        dest.writeString(this.groupId);
        dest.writeByte(this.banned ? (byte) 1 : (byte) 0);
        dest.writeString(this.memberId);
        dest.writeString(this.memberName);
        dest.writeString(this.announce);
        dest.writeString(this.memberFristPy);
        dest.writeByte(this.isBannedAddFriend ? (byte) 1 : (byte) 0);
    }

    public GroupDetailModel() {
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them; any byte other than 0 reads
     * back as true.
     */
    protected GroupDetailModel(Parcel in) {
        this.type = in.readInt();
        this.isMuteOn = in.readByte() != 0;
        this.groupName = in.readString();
        this.groupId = in.readString();
        this.banned = in.readByte() != 0;
        this.memberId = in.readString();
        this.memberName = in.readString();
        this.announce = in.readString();
        this.memberFristPy = in.readString();
        this.isBannedAddFriend = in.readByte() != 0;
    }

    public static final Parcelable.Creator<GroupDetailModel> CREATOR = new Parcelable.Creator<GroupDetailModel>() {
        @Override
        public GroupDetailModel createFromParcel(Parcel source) {
            return new GroupDetailModel(source);
        }

        @Override
        public GroupDetailModel[] newArray(int size) {
            return new GroupDetailModel[size];
        }
    };
}
