package com.elritra.ailove.moe.www.utils;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;

import java.util.Map;

/**
 * Turns a group profile from the server into an MGroup of the login user. A profile is a map with
 * the "group" map (id, name, announcement, top, bannedAddFriend, banned) plus the top-level
 * "total_count": the params of a groupProfileV2 reply, or one entry of the groupGetGroupsV2 list.
 */
public class GroupTransfrom {

    public static MGroup parse(Command command) {
        return parse(command.getParams());
    }

    /**
     * Builds an MGroup from the "group" map plus the top-level "total_count".
     */
    public static MGroup parse(Map profile) {
        Map groupObj = MapUtils.getMap(profile, "group");
        int count = MapUtils.getIntValue(profile, "total_count");

        MGroup group = new MGroup();
        group.setTotalCount(count);
        // Id is set to null, so save decides how to match existing rows rather than using a stale
        // id.
        group.setId(null);
        group.setLoginUserId(UserInfoBean.getId());
        group.setGid(MapUtils.getString(groupObj, "id"));
        group.setName(MapUtils.getString(groupObj, "name"));
        group.setAnnouncement(MapUtils.getString(groupObj, "announcement"));
        // Flags are stored as integers, and only 1 means true.
        group.setMakeTop(MapUtils.getIntValue(groupObj, "top") == 1);
        group.setBannedAddFriend(MapUtils.getIntValue(groupObj, "bannedAddFriend") == 1);
        // Like the lines above, a missing "banned" key reads as false.
        group.setBanned(MapUtils.getIntValue(groupObj, "banned") == 1);

        return group;
    }
}
