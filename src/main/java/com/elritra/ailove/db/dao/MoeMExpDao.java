/*
 * Stores and queries MExp rows, and every read and delete here is narrowed to the id UserInfoBean
 * reports at call time.
 */
package com.elritra.ailove.db.dao;

import com.elritra.ailove.db.greendao.MExpDao;
import com.elritra.ailove.db.model.MExp;
import com.elritra.ailove.moe.network.bean.UserInfoBean;

import java.util.List;

public class MoeMExpDao extends MBaseDao {

    /**
     * The row keeps the login user id already on the entity and it is not set here, so loadALl,
     * delete and findFromPath only see it when that id matches the current user.
     */
    public void saveOrUpdate(MExp mExp) {
        mExpDao.insertOrReplace(mExp);
    }

    public void saveOrUpdates(List<MExp> mExpList) {
        final String loginUserId = UserInfoBean.getId();
        mExpDao.insertOrReplaceInTx(mExpList);
    }

    public List<MExp> loadALl() {
        String loginUserId = UserInfoBean.getId();
        return daoSession.queryBuilder(MExp.class)
                .where(MExpDao.Properties.LoginUserId.eq(loginUserId))
                .list();
    }

    public void delete(int id) {
        String loginUserId = UserInfoBean.getId();
        daoSession.queryBuilder(MExp.class)
                .where(MExpDao.Properties.LoginUserId.eq(loginUserId), MExpDao.Properties.Eid.eq(id))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * unique() yields null when no row matches and throws when the same path is stored twice for
     * this user.
     */
    public MExp findFromPath(String path) {
        String loginUserId = UserInfoBean.getId();
        return daoSession.queryBuilder(MExp.class)
                .where(MExpDao.Properties.LoginUserId.eq(loginUserId), MExpDao.Properties.Path.eq(path))
                .unique();
    }
}
