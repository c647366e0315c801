package com.elritra.ailove.moe.handler.group;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;

import java.util.Map;

public class ResGroupProfileV2Handler extends BaseHandler {
    @Override
    public boolean process(Command command) {
        // Failed responses are dropped without saving anything.
        if (!isOK(command)) {
            return false;
        }

        MGroup group = parse(command);
        MGroupService.getInstance().save(group, true);
        // Returns false even after saving the group.
        return false;
    }

    /**
     * Builds an MGroup from the "group" map plus the top-level "total_count".
     */
    public static MGroup parse(Command command) {
        Map groupObj = command.getParam("group", Map.class);
        int count = command.getIntParam("total_count");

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
        // Unlike the lines above, getInteger is unboxed directly, so a missing "banned" key throws
        // here.
        group.setBanned(MapUtils.getInteger(groupObj, "banned").intValue() == 1);

        return group;
    }
}
