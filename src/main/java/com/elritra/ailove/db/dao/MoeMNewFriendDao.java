/*
 * Keeps MNewFriend rows for the current login user, where one sender may have several rows. Reads
 * pick the newest by descending Id, and counts are taken per state value.
 */
package com.elritra.ailove.db.dao;

import com.elritra.ailove.db.greendao.MNewFriendDao;
import com.elritra.ailove.db.model.MNewFriend;
import com.elritra.ailove.moe.network.bean.UserInfoBean;

import java.util.List;

public class MoeMNewFriendDao extends MBaseDao {

    /**
     * Stamps the login user id; save inserts when no key is set and updates otherwise.
     */
    public void save(MNewFriend mNewFriend) {
        mNewFriend.setLoginUserId(UserInfoBean.getId());
        mNewFriendDao.save(mNewFriend);
    }

    /**
     * Removes every row from this sender for the current user, not just the newest one that find
     * returns.
     */
    public void deletById(String fromId) {
        String loginUserId = UserInfoBean.getId();
        daoSession.queryBuilder(MNewFriend.class)
                .where(MNewFriendDao.Properties.FromId.eq(fromId), MNewFriendDao.Properties.LoginUserId.eq(loginUserId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public MNewFriend find(String fromId) {
        String loginUserId = UserInfoBean.getId();
        // Only the newest request is read, as the sender may have several requests
        // stored.
        return daoSession.queryBuilder(MNewFriend.class)
                .where(MNewFriendDao.Properties.FromId.eq(fromId),MNewFriendDao.Properties.LoginUserId.eq(loginUserId))
                .orderDesc(MNewFriendDao.Properties.Id)
                .limit(1)
                .unique();
    }

    /**
     * Counts in SQL without loading rows; a state no row has gives 0.
     */
    public long findCount(int state) {
        String loginUserId = UserInfoBean.getId();
        return daoSession.queryBuilder(MNewFriend.class)
                .where(MNewFriendDao.Properties.LoginUserId.eq(loginUserId), MNewFriendDao.Properties.State.eq(state))
                .count();
    }

    /**
     * Newest first by Id, at most length rows; a length of 20 with 50 stored returns the Ids
     * ranked 1 to 20.
     */
    public List<MNewFriend> findAll(int length) {
        String loginUserId = UserInfoBean.getId();
        return daoSession.queryBuilder(MNewFriend.class)
                .where(MNewFriendDao.Properties.LoginUserId.eq(loginUserId))
                .orderDesc(MNewFriendDao.Properties.Id)
                .limit(length)
                .list();
    }
}
