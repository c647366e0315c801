/*
 * A singleton over MoeMGroupMemberDao manages membership rows keyed by group id (gid) and member
 * id (mid). save carries over the stored row's id, so a known member is written onto its existing
 * record. The listing methods assemble owner, admins and plain members, in that order, from three
 * DAO queries. UI events go out under keys suffixed with the room id that MoeRoomDao reports as
 * current, so only observers of that room are notified.
 */
package com.elritra.ailove.db.service;

import com.elritra.ailove.db.dao.MoeMGroupMemberDao;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.ui.dao.MoeRoomDao;

import java.util.ArrayList;
import java.util.List;

public class MGroupMemberService {


    private static MGroupMemberService service = new MGroupMemberService();

    private MoeMGroupMemberDao mGroupMemberDao = new MoeMGroupMemberDao();

    public static MGroupMemberService getInstance() {
        return service;
    }

    public synchronized void save(MGroupMember mGroupMember, boolean post) {
        // Looking up by gid and mid first lets a repeated save reuse the stored id instead of
        // adding a second row for the same member.
        MGroupMember dbMGroupMember = find(mGroupMember.getGid(), mGroupMember.getMid());
        if (dbMGroupMember != null) {
            mGroupMember.setId(dbMGroupMember.getId());
        }
        mGroupMemberDao.save(mGroupMember);
        postUI(post);
    }

    public MGroupMember find(String gid, String mid) {
        return mGroupMemberDao.find(gid, mid);
    }

    public MGroupMember find(String gid) {
        return mGroupMemberDao.find(gid);
    }

    public synchronized void delete(String gid, boolean post, List<String> toBeDeleteList) {
        mGroupMemberDao.delete(gid, toBeDeleteList);
        postUIDeleteMember(post);
    }

    public synchronized void deleteAll(String gid, boolean post) {
        mGroupMemberDao.deleteAll(gid);
        postUI(post);
    }

    public List<MGroupMember> findAll(String id) {
        List<MGroupMember> mGroupMembers = new ArrayList<>();
        MGroupMember owner = findOwner(id);
        if (owner != null) {
            mGroupMembers.add(owner);
        }
        // 100000 serves as a limit large enough to fetch all admins and all members in one call
        // each.
        mGroupMembers.addAll(findAdminList(id, 100000));
        mGroupMembers.addAll(findMemberList(id, 100000));
        return mGroupMembers;
    }

    public List<MGroupMember> findManager(String finalId) {
        return mGroupMemberDao.findManager(finalId);
    }

    /**
     * Builds a preview list of at most count entries, owner first. Example: count 5, owner found,
     * 2 admins: remainNum starts at 4, drops to 2, and 2 plain members are fetched, giving 5 in
     * all.
     */
    public List<MGroupMember> showListForDetail(String id, int count) {
        List<MGroupMember> result = new ArrayList<>();
        MGroupMember owner = findOwner(id);
        if (owner != null) {
            result.add(owner);
        }
        // One slot is reserved for the owner even when findOwner returns null, so in that case the
        // list holds at most count-1 entries.
        int remainNum = count - 1;
        List<MGroupMember> adminList = findAdminList(id, remainNum);
        result.addAll(adminList);
        remainNum = remainNum - adminList.size();
        // When admins fill the remaining slots, the member query is skipped; a count of 1 or less
        // also returns here, after the admin query.
        if (remainNum <= 0) return result;
        result.addAll(findMemberList(id, remainNum));
        return result;
    }

    public MGroupMember findOwner(String id) {
        return mGroupMemberDao.findOwner(id);
    }

    public List<MGroupMember> findAdminList(String id, int count) {
        return mGroupMemberDao.findAdminList(id, count);
    }

    public List<MGroupMember> findMemberList(String id, int count) {
        return mGroupMemberDao.findMemberList(id, count);
    }

    public List<MGroupMember> findLikeNameWord(String gid, String word) {
        return mGroupMemberDao.findLikeNameWord(gid, word);
    }

    public synchronized void saveAll(String gid, List<MGroupMember> members) {
        mGroupMemberDao.saveAll(gid, members);
        postUI(true);
    }

    public void postUI(boolean post) {
        if (!post) return;
        LiveDataBus.get()
                .with(ELiveDataBusKey.M_GROUP_MEMBER_UPDATE.name()
                        + MoeRoomDao.getCurrentRoomID())
                .postValue("");
    }

    /**
     * Deletions use their own key, separate from the update key, so screens can react to removals
     * differently.
     */
    public void postUIDeleteMember(boolean post) {
        if (post) {
            LiveDataBus.get()
                    .with(ELiveDataBusKey.M_GROUP_MEMBER_DELETE.name()
                            + MoeRoomDao.getCurrentRoomID())
                    .postValue("");
        }
    }
}
