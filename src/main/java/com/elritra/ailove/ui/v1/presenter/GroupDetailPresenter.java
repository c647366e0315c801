/*
 * Drives the group detail screen: loading a group's profile from the local database or the server,
 * switching pin, mute, friend-adding and speaking settings, deleting or leaving the group, and
 * loading its managers. Each method runs its work as a ThreadUtils task on the cached pool and
 * reports in onSuccess or onFail after checking that mView is still set. Server calls go through
 * ClientService, whose CommandFeature answer is read through hasResponse() and the response's
 * "result" and "msg" params. Local state lives in the MGroup, MRoom and MGroupMember services, and
 * delete and quit clear it only after the server confirms.
 */
package com.elritra.ailove.ui.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.v1.contract.GroupDetailContract;
import com.elritra.ailove.ui.v1.mvp.BasePresenterImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupDetailPresenter extends BasePresenterImpl<GroupDetailContract.View> implements GroupDetailContract.Presenter {

    @Override
    public void loadGroupProfileFromDB(final String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MGroup>() {
            @Override
            public MGroup doInBackground() throws Throwable {
                return MGroupService.getInstance().find(gid);
            }

            @Override
            public void onSuccess(MGroup result) {
                // A missing record goes to the error callback with a fixed message instead of
                // passing null to the success path.
                if (mView != null) {
                    if (result != null) {
                        mView.onLoadGroupProfileFromDBSuccess(result);
                    } else {
                        mView.onLoadGroupProfileFromDBError("数据库没有");
                    }
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });
    }

    @Override
    public void loadGroupProfileFromNet(final String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MGroup>() {
            @Override
            public MGroup doInBackground() throws Throwable {
                // The second argument, 6000, is the wait passed to the client. No response at all
                // becomes an exception, and the empty onFail leaves the view uninformed.
                CommandFeature feature = ClientService.getGroupProfileV2(gid, 6000);
                if (feature.hasResponse()) {
                    MGroup group = GroupTransfrom.parse(feature.getResponse());
                    // The parsed group is stored locally before it is returned, so a later
                    // loadGroupProfileFromDB reads the server's copy.
                    MGroupService.getInstance().save(group, false);
                    return group;
                } else {
                    throw new Exception("网络连接超时");
                }
            }

            @Override
            public void onSuccess(MGroup result) {
                if (mView != null ) {
                    mView.onLoadGroupProfileFromNetSuccess(result);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });
    }

    @Override
    public void setGroupTop(final String gid, final boolean isChecked) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // Pinning is local only: it updates or creates the MRoom record keyed by gid and
                // sends nothing to the server.
                MRoom room = MRoomService.getInstance().find(gid);
                if (room == null) {
                    // With no room stored yet, one is built for this group id with type 2. If the
                    // group has a message, the last message's display text becomes the room
                    // content.
                    room = new MRoom();
                    room.setRid(gid);
                    room.setType(2);
                    MMessage mMessage = MMessageService.getInstance().findLast(gid);
                    if (mMessage != null) {
                        room.setContent(MessageSendProvider.getShowText(mMessage));
                    }
                }
                room.setMakeTop(isChecked);
                MRoomService.getInstance().saveOrUpdate(room, false);
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (mView != null) {
                    // Reports the requested state rather than a stored one, since doInBackground
                    // returns true or throws.
                    mView.onSetGroupTopSuccess(isChecked);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });
    }

    @Override
    public void setGroupMute(final String gid, final boolean isChecked) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // Mute is sent as 1 when switched on and -1 when switched off.
                CommandFeature feature = ClientService.groupMemberMute(gid,isChecked ? 1 : -1);
                Command command = feature.getResponse();
                if (command != null) {
                    // A false result flag carries the server's msg text as the error message.
                    if (command.getBooleanParam("result")) {
                        return true;
                    } else {
                        throw new Exception(command.getStringParam("msg"));
                    }
                } else {
                    throw new Exception("网络请求失败");
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                if (mView != null) {
                    mView.onSetGroupMuteSuccess(isChecked);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    // The error path passes !isChecked, the switch state before the request, along
                    // with the message. The friend-adding and banned-speak toggles below follow
                    // the same pattern.
                    mView.onSetGroupMuteError(!isChecked, t.getMessage());
                }
            }
        });
    }

    @Override
    public void setCanAddFriend(final String gid, final boolean isChecked) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // Only the fourth profile argument is filled in, as 1 for allowed and -1 for not
                // allowed.
                CommandFeature feature = ClientService.groupUpdateProfile(gid, null, null, isChecked ? 1 : -1, null, null);
                if (feature.hasResponse()) {
                    if (feature.getResponse().getBooleanParam("result")) {
                        return true;
                    } else {
                        throw new Exception(feature.getResponse().getStringParam("msg"));
                    }
                } else {
                    throw new Exception("网络连接超时");
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                if (mView != null) {
                    mView.onSetCanAddFriendSuccess(isChecked);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onSetCanAddFriendError(!isChecked, t.getMessage());
                }
            }
        });
    }

    @Override
    public void setGroupBannedSpeak(final String gid, final boolean isChecked) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // Same request shape as setCanAddFriend, but the 1/-1 flag goes in the third
                // argument instead of the fourth.
                CommandFeature feature = ClientService.groupUpdateProfile(gid, null, isChecked ? 1 : -1, null, null, null);
                if (feature.hasResponse()) {
                    if (feature.getResponse().getBooleanParam("result")) {
                        return true;
                    } else {
                        throw new Exception(feature.getResponse().getStringParam("msg"));
                    }
                } else {
                    throw new Exception("网络请求失败");
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                if (mView != null) {
                    mView.onSetGroupBannedSpeakSuccess(isChecked);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onSetGroupBannedSpeakError(!isChecked, t.getMessage());
                }
            }
        });
    }

    @Override
    public void onDeleteGroup(final String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // 删除于房间解散
                CommandFeature feature = ClientService.groupDelete(gid);
                // Local records are removed only when the server both responded and set result to
                // true. Any other outcome, including a refusal, throws the same timeout message,
                // and the empty onFail then stays silent.
                if (feature.hasResponse() && feature.getResponse().getBooleanParam("result")) {
                    // 删除本地相关数据
                    MRoomService.getInstance().delete(gid, true);
                    MGroupService.getInstance().delete(gid, true);
                    MGroupMemberService.getInstance().deleteAll(gid, true);
                    // The stored current room id is cleared after the group's room, profile and
                    // members are gone.
                    MoeRoomDao.setCurrentRoomID("");
                } else {
                    throw new Exception("网络连接超时");
                }
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (mView != null) {
                    mView.onDelteGroupSuccess();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });
    }

    @Override
    public void onQuitGroup(final String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // 退出群房间
                CommandFeature feature = ClientService.groupQuit(gid);
                if (feature.hasResponse() && feature.getResponse().getBooleanParam("result")) {
                    // 删除本地相关数据
                    MRoomService.getInstance().delete(gid, true);
                    MGroupService.getInstance().delete(gid, true);
                    MGroupMemberService.getInstance().deleteAll(gid, true);
                    MoeRoomDao.setCurrentRoomID("");
                } else {
                    throw new Exception("网络连接超时");
                }
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (mView != null) {
                    mView.onDelteGroupSuccess();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });
    }

    @Override
    public void loadGroupManagerFromDB(final String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<List<MGroupMember>>() {
            @Override
            public List<MGroupMember> doInBackground() throws Throwable {
                List<MGroupMember> members = MGroupMemberService.getInstance().findManager(gid);
                return members;
            }

            @Override
            public void onSuccess(List<MGroupMember> result) {
                if (mView != null) {
                    // The list is passed on exactly as the member service returned it, with no
                    // null or empty check here.
                    mView.onLoadGroupManagerFromDBSuccess(result);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });
    }

    @Override
    public void loadGroupManagerFromNet(final String gid, final int count) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<List<MGroupMember>>() {
            @Override
            public List<MGroupMember> doInBackground() throws Throwable {
                // Offsets start at 0 and step by 1000 while i <= count. For count 2500 that gives
                // offsets 0, 1000 and 2000 (three requests), and count 0 still makes one request
                // at offset 0.
                for (int i = 0; i <= count; i+=1000) {
                    CommandFeature feature = ClientService.getGroupMembersProfileV2(gid, i, 1000, 6000);
                    // A page with no response or with result false is skipped, and the loop moves
                    // on to the next offset.
                    if (feature.hasResponse()) {
                        Command command = feature.getResponse();
                        List<MGroupMember> members = new ArrayList<>();
                        if (command.getBooleanParam("result")) {
                            // This gid comes from the response's groupid and shadows the method
                            // parameter inside this block, so members are tagged and saved under
                            // the id the server returned.
                            String gid = command.getStringParam("groupid");
                            List<Map> maps = command.getParam("members", List.class);
                            for (Map map : maps) {
                                MGroupMember member = new MGroupMember();
                                member.setAvatar(MapUtils.getString(map, "head"));
                                member.setName(MapUtils.getString(map, "name"));
                                member.setMid(MapUtils.getString(map, "mid"));
                                member.setGrade(MapUtils.getIntValue(map, "grade"));
                                member.setMute(MapUtils.getIntValue(map, "mute"));
                                member.setGid(gid);
                                // Each member is tagged with the signed-in user's id from
                                // UserInfoBean.
                                member.setLoginUserId(UserInfoBean.getId());
                                members.add(member);
                            }
                            MGroupMemberService.getInstance().saveAll(gid, members);
                            // Pauses 500 ms after each saved page before the next request.
                            Thread.sleep(500);
                        }
                    }
                }
                // Outside the loop, gid is the method parameter again. Managers are read from the
                // database, so the result covers every saved page plus whatever was stored before.
                List<MGroupMember> members = MGroupMemberService.getInstance().findManager(gid);
                return members;
            }

            @Override
            public void onSuccess(List<MGroupMember> result) {
                if (mView != null) {
                    mView.onLoadGroupManagerFromNetSuccess(result);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });
    }
}
