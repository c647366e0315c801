/*
 * Maintains MGroup rows for the current login user and ties a group's removal to MRoomService.
 * Inserts through save stamp the user id, while saveOrUpdate writes the entity as given and
 * returns its row id.
 */
package com.elritra.ailove.db.dao;

import com.elritra.ailove.db.greendao.MGroupDao;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;

import java.util.List;

public class MoeMGroupDao extends MBaseDao {

    /**
     * greenDAO's save inserts when the entity has no key yet and updates otherwise.
     */
    public void save(MGroup mGroup) {
        mGroup.setLoginUserId(UserInfoBean.getId());
        mGroupDao.save(mGroup);
    }

    public long saveOrUpdate(MGroup mGroup) {
        return mGroupDao.insertOrReplace(mGroup);
    }

    public void deleteNotInAndPost(List<String> gids) {
        deleteNotIn(gids);
    }

    /**
     * This is limited to the login user, so other accounts' groups are kept.
     */
    public void deleteNotIn(List<String> gids) {
        // Example: with gids [a, b] and stored groups a, b and c for this user, only c is removed.
        String loginUserId = UserInfoBean.getId();
        daoSession.queryBuilder(MGroup.class)
                .where(MGroupDao.Properties.Gid.notIn(gids), MGroupDao.Properties.LoginUserId.eq(loginUserId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public MGroup find(String gid) {
        String loginUserId = UserInfoBean.getId();
        return daoSession.queryBuilder(MGroup.class)
                .where(MGroupDao.Properties.Gid.eq(gid), MGroupDao.Properties.LoginUserId.eq(loginUserId))
                .unique();
    }

    /**
     * The group row goes first, then the same gid is passed to MRoomService's delete with true, so
     * one call clears both; the two steps run as separate operations.
     */
    public void delete(String gid) {
        String loginUserId = UserInfoBean.getId();
        daoSession.queryBuilder(MGroup.class)
                .where(MGroupDao.Properties.Gid.eq(gid), MGroupDao.Properties.LoginUserId.eq(loginUserId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        MRoomService.getInstance().delete(gid, true);
    }

    public List<MGroup> findAll() {
        String loginUserId = UserInfoBean.getId();
        return daoSession.queryBuilder(MGroup.class)
                .where(MGroupDao.Properties.LoginUserId.eq(loginUserId))
                .orderAsc(MGroupDao.Properties.Name)
                .list();
    }

    /**
     * Name contains the given text anywhere; results are ordered by name in SQL only, with no
     * comparator re-sort.
     */
    public List<MGroup> findListByName(String name) {
        String loginUserId = UserInfoBean.getId();
        return daoSession.queryBuilder(MGroup.class)
                .where(MGroupDao.Properties.Name.like("%"+name+"%"), MGroupDao.Properties.LoginUserId.eq(loginUserId))
                .orderAsc(MGroupDao.Properties.Name)
                .list();
    }
}
