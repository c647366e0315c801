/*
 * Reads and writes MFriend rows scoped to the current login user id. List queries filter in SQL,
 * order by nickname, then re-sort in memory with FriendListComparator. Because Collections.sort is
 * stable, the nickname order survives among friends the comparator ranks equal.
 */
package com.elritra.ailove.db.dao;

import com.elritra.ailove.db.greendao.MFriendDao;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.www.utils.FriendListComparator;

import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class MoeMFriendDao extends MBaseDao {

    /**
     * Stamps the current login user id before writing, so later scoped reads can find the row;
     * insertOrReplace overwrites a row with the same key.
     */
    public void saveOrUpdate(MFriend mFriend) {
        String uid = UserInfoBean.getId();
        mFriend.setLoginUserId(uid);
        mFriendDao.insertOrReplace(mFriend);
    }

    /**
     * Unlike saveOrUpdate, login user ids are left as the entities carry them, and all rows are
     * written in one transaction.
     */
    public void saveAll(List<MFriend> mFriends) {
        mFriendDao.insertOrReplaceInTx(mFriends);
    }

    public void deleteAll(List<MFriend> mFriends) {
        mFriendDao.deleteInTx(mFriends);
        // clear the entity cache
        mFriendDao.detachAll();
    }

    public MFriend find(String fid) {
        String loginUserId = UserInfoBean.getId();
        return daoSession.queryBuilder(MFriend.class)
                .where(MFriendDao.Properties.Fid.eq(fid),
                        MFriendDao.Properties.LoginUserId.eq(loginUserId))
                .unique();
    }

    /**
     * Deletes by SQL without detaching, so an MFriend already held in the session cache can still
     * be returned by key lookups afterwards.
     */
    public void delete(String fid) {
        String loginUserId = UserInfoBean.getId();
        daoSession.queryBuilder(MFriend.class)
                .where(MFriendDao.Properties.Fid.eq(fid),
                        MFriendDao.Properties.LoginUserId.eq(loginUserId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public List<MFriend> findListByName(String name) {
        String loginUserId = UserInfoBean.getId();
        QueryBuilder<MFriend> qb = daoSession.queryBuilder(MFriend.class);
        qb.where(MFriendDao.Properties.LoginUserId.eq(loginUserId));
        qb.where(MFriendDao.Properties.IsFriend.eq(true));
        // whereOr is ANDed with the two conditions above, giving user AND isFriend AND (nickname
        // OR alias contains name); any % or _ inside name acts as a wildcard.
        qb.whereOr(MFriendDao.Properties.Nickname.like("%" + name + "%"),
                MFriendDao.Properties.Alias.like("%" + name + "%"));
        qb.orderAsc(MFriendDao.Properties.Nickname);
        List<MFriend> mFriends = qb.list();
        if (mFriends != null) {
            Collections.sort(mFriends, new FriendListComparator());
        }
        return mFriends;
    }

    public List<MFriend> findAll() {
        String loginUserId = UserInfoBean.getId();
        List<MFriend> mFriends = daoSession.queryBuilder(MFriend.class)
                .where(MFriendDao.Properties.LoginUserId.eq(loginUserId))
                .where(MFriendDao.Properties.IsFriend.eq(true))
                .orderAsc(MFriendDao.Properties.Nickname)
                .list();
        if (mFriends != null) {
            Collections.sort(mFriends, new FriendListComparator());
        }
        return mFriends;
    }

    /**
     * Matches on alias only and, unlike findListByName, includes rows whose IsFriend is false and
     * returns them in no set order.
     */
    public List<MFriend> findLikeNameWord(String word) {
        return daoSession.queryBuilder(MFriend.class)
                .where(MFriendDao.Properties.Alias.like("%"+word+"%"), MFriendDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .list();
    }
}
