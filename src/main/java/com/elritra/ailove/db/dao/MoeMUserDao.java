/*
 * Saves and reads the MUser row for the current login user, stamping that id on save.
 */
package com.elritra.ailove.db.dao;

import com.elritra.ailove.db.greendao.MUserDao;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.moe.network.bean.UserInfoBean;

public class MoeMUserDao extends MBaseDao {

    public void save(MUser mUser) {
        mUser.setLoginUserId(UserInfoBean.getId());
        mUserDao.insertOrReplace(mUser);
    }

    /**
     * unique() returns null before any save and throws if more than one row shares this login user
     * id.
     */
    public MUser find() {
        String loginUserId = UserInfoBean.getId();
        return daoSession.queryBuilder(MUser.class)
                .where(MUserDao.Properties.LoginUserId.eq(loginUserId))
                .unique();
    }
}
