/*
 * A singleton over MoeMGroupDao stores groups keyed by gid and posts an M_GROUP_UPDATE signal when
 * asked. Single saves and deletes are synchronized on the instance. The two bulk methods are not,
 * though updateAll goes through the synchronized save and delete for each group.
 */
package com.elritra.ailove.db.service;

import com.elritra.ailove.db.dao.MoeMGroupDao;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MGroupService {

    private static MGroupService service = new MGroupService();

    private MoeMGroupDao moeMGroupDao = new MoeMGroupDao();

    public static MGroupService getInstance() {
        return service;
    }

    public synchronized void save(MGroup mGroup, boolean post) {
        // Copying the stored row's id onto the incoming group lets save write onto the existing
        // record for that gid.
        MGroup dbMGroup = find(mGroup.getGid());
        if (dbMGroup != null) {
            mGroup.setId(dbMGroup.getId());
        }
        moeMGroupDao.save(mGroup);
        postUI(post);
    }

    public MGroup find(String gid) {
        return moeMGroupDao.find(gid);
    }

    public synchronized void delete(String gid, boolean post) {
        moeMGroupDao.delete(gid);
        postUI(post);
    }

    public List<MGroup> findAll() {
        return moeMGroupDao.findAll();
    }

    /**
     * Upserts each group through the DAO, then has the DAO drop groups whose gid is not in the
     * list; this method posts nothing itself.
     */
    public void saveOrUpdateOrDelete(List<MGroup> groups) {
        List<String> ids = new ArrayList<>();
        for (MGroup group : groups) {
            ids.add(group.getGid());
            moeMGroupDao.saveOrUpdate(group);
        }
        moeMGroupDao.deleteNotInAndPost(ids);
    }

    /**
     * Full sync: each incoming group is saved without an event, every stored group missing from
     * the input is deleted without an event, and one event is posted at the end. An empty list
     * deletes all stored groups.
     */
    public void updateAll(List<MGroup> groups) {
        List<MGroup> dbGroups = findAll();
        Set<String> gids = new HashSet<>();
        for (MGroup group : groups) {
            gids.add(group.getGid());
            save(group, false);
        }
        for (MGroup dbGroup : dbGroups) {
            String dbgid = dbGroup.getGid();
            if (gids.contains(dbgid)) continue;
            delete(dbgid, false);
        }
        postUI(true);
    }

    private void postUI(boolean post) {
        if (!post) return;
        LiveDataBus.get()
                .with(ELiveDataBusKey.M_GROUP_UPDATE.name())
                .postValue("");
    }

    public List<MGroup> findByName(String name) {
        return moeMGroupDao.findListByName(name);
    }
}
