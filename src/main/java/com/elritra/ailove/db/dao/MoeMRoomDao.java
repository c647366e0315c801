/*
 * Manages MRoom rows for the current login user. Writes stamp the user id, and reads, deletes and
 * bulk deletes filter on it, so other accounts' rooms are not touched here.
 */
package com.elritra.ailove.db.dao;

import com.elritra.ailove.db.greendao.MRoomDao;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.moe.network.bean.UserInfoBean;

import java.util.List;

public class MoeMRoomDao extends MBaseDao {

    /**
     * save inserts when the entity has no key and updates otherwise, while saveOrUpdate below
     * issues INSERT OR REPLACE on the key.
     */
    public void save(MRoom mRoom) {
        mRoom.setLoginUserId(UserInfoBean.getId());
        mRoomDao.save(mRoom);
    }

    public void saveOrUpdate(MRoom mRoom) {
        mRoom.setLoginUserId(UserInfoBean.getId());
        mRoomDao.insertOrReplace(mRoom);
    }

    /**
     * unique() returns null when absent and throws if the rid is stored twice for this user.
     */
    public MRoom find(String rid) {
        String loginUserId = UserInfoBean.getId();
        return daoSession.queryBuilder(MRoom.class)
                .where(MRoomDao.Properties.Rid.eq(rid), MRoomDao.Properties.LoginUserId.eq(loginUserId))
                .unique();
    }

    public void delete(String rid) {
        String loginUserId = UserInfoBean.getId();
        daoSession.queryBuilder(MRoom.class)
                .where(MRoomDao.Properties.Rid.eq(rid), MRoomDao.Properties.LoginUserId.eq(loginUserId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Deletes every listed rid in one statement. deleteNotIn does the opposite and keeps only the
     * listed rids: rids [a, b] with stored a, b and c removes c.
     */
    public void deleteIn(List<String> rids) {
        String loginUserId = UserInfoBean.getId();
        daoSession.queryBuilder(MRoom.class)
                .where(MRoomDao.Properties.Rid.in(rids), MRoomDao.Properties.LoginUserId.eq(loginUserId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteNotIn(List<String> rids) {
        String loginUserId = UserInfoBean.getId();
        daoSession.queryBuilder(MRoom.class)
                .where(MRoomDao.Properties.Rid.notIn(rids), MRoomDao.Properties.LoginUserId.eq(loginUserId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Rows with a higher MakeTop come first, and within equal MakeTop the latest Time leads.
     */
    public List<MRoom> findAll() {
        String loginUserId = UserInfoBean.getId();
        return daoSession.queryBuilder(MRoom.class)
                .where(MRoomDao.Properties.LoginUserId.eq(loginUserId))
                .orderDesc(MRoomDao.Properties.MakeTop)
                .orderDesc(MRoomDao.Properties.Time)
                .list();
    }

    public void deleteAll() {
        String loginUserId = UserInfoBean.getId();
        daoSession.queryBuilder(MRoom.class)
                .where(MRoomDao.Properties.LoginUserId.eq(loginUserId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
