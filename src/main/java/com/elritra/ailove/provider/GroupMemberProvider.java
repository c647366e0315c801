/*
 * Fetches a group's member profiles from the server on a background thread and stores them
 * locally. LoadGroupMember asks for members from offset 0 up to the group's total count, turns
 * each returned map into an MGroupMember tagged with the group ID and the current user's ID, and
 * passes the whole list to the member service in one saveAll call. A reply without a response, or
 * with result false, stores nothing, and the caller is not told either way.
 */
package com.elritra.ailove.provider;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群成员提供类
 *
 */
public class GroupMemberProvider {


    // 加载群成员
    public static void LoadGroupMember(MGroup group) {
        final List<MGroupMember> memberList = new ArrayList<>();
        // Read on the calling thread before the task starts, so the request uses the count the
        // group has at call time.
        final int count = group.getTotalCount();
        ThreadUtils.execute(() -> {
            CommandFeature feature = ClientService.getGroupMembersProfileV2(group.getGid(), 0, count, 6000);
            if (feature.hasResponse() && feature.getResponse().getBooleanParam("result")) {
                Command reply = feature.getResponse();
                // Each member takes the group ID from the reply, while saveAll below is keyed by
                // the ID of the group that was passed in.
                String gid = reply.getStringParam("groupid");
                List<Map> dataList = reply.getParam("members", List.class);

                for (Map data : dataList) {
                    MGroupMember member = new MGroupMember();
                    member.setAvatar(MapUtils.getString(data, "head"));
                    member.setName(MapUtils.getString(data, "name"));
                    member.setMid(MapUtils.getString(data, "mid"));
                    member.setGrade(MapUtils.getIntValue(data, "grade"));
                    member.setMute(MapUtils.getIntValue(data, "mute"));
                    member.setGid(gid);
                    member.setLoginUserId(UserInfoBean.getId());
                    memberList.add(member);
                }
                // Saved as one batch after the loop, so nothing is stored if building any member
                // throws.
                MGroupMemberService.getInstance().saveAll(group.getGid(), memberList);
            }
        });
    }


}
