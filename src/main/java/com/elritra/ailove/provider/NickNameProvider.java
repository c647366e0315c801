/*
 * Builds display names: a friend with an alias shows as alias(nickname), otherwise as the nickname
 * alone; a group member who is also a friend gets that friend form, else the group name.
 */
package com.elritra.ailove.provider;

import android.text.TextUtils;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MFriendService;

/**
 * 昵称帮助类
 *
 */
public class NickNameProvider {

    public static String createGroupMemberWithRemarks(final MGroupMember member) {
        MFriend friend = MFriendService.getInstance().find(member.getMid());
        if (friend != null) {
            return createFriendWithRemarks(friend);
        }
        return member.getName();
    }


    public static String createFriendWithRemarks(final MFriend friend) {
        if (friend == null) return "";
        if (TextUtils.isEmpty(friend.getAlias())) return friend.getNickname();
        // For example, alias "Bob" and nickname "Robert" give "Bob(Robert)".
        return friend.getAlias() + "(" + friend.getNickname() + ")";

    }
}
