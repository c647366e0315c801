/*
 * Stores and pages MMessage rows keyed by an index key and the current login user. Pages are
 * fixed-size slices ordered by Id, newest first, and single-message lookups take the latest by
 * Time. The delete methods run SQL deletes that leave cached entities attached.
 */
package com.elritra.ailove.db.dao;

import com.elritra.ailove.db.greendao.MMessageDao;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.moe.network.bean.UserInfoBean;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class MoeMMessageDao extends MBaseDao {

    /**
     * Public, static and not final, so changing it shifts the offsets and sizes of every later
     * findList call.
     */
    public static int PAGE_SIZE = 30;

    /**
     * insertOrReplace works on the primary key, so saving an entity that already has a key
     * overwrites that row.
     */
    public void save(MMessage mMessage) {
        mMessage.setLoginUserId(UserInfoBean.getId());
        mMessageDao.insertOrReplace(mMessage);
    }

    public MMessage find(String mid) {
        String loginUserId = UserInfoBean.getId();
        return daoSession.queryBuilder(MMessage.class)
                .where(MMessageDao.Properties.Mid.eq(mid),
                        MMessageDao.Properties.LoginUserId.eq(loginUserId))
                .unique();
    }

    /**
     * page is zero-based: page 0 returns the 30 highest Ids, while page 2 skips 60 rows and
     * returns Ids ranked 61 to 90; a page past the end yields an empty list.
     */
    public List<MMessage> findList(String indexKey, int page) {
        String loginUserId = UserInfoBean.getId();
        QueryBuilder<MMessage> qb = daoSession.getMMessageDao().queryBuilder();
        qb.where(MMessageDao.Properties.IndexKey.eq(indexKey),
                MMessageDao.Properties.LoginUserId.eq(loginUserId));
        qb.orderDesc(MMessageDao.Properties.Id);
        qb.offset(PAGE_SIZE * page).limit(PAGE_SIZE);

        return qb.list();
    }

    /**
     * limit(1) makes unique() return the single newest message by Time, or null when the index key
     * has none.
     */
    public MMessage findLast(String indexKey) {
        String loginUserId = UserInfoBean.getId();
        return daoSession.getMMessageDao().queryBuilder()
                .where(MMessageDao.Properties.IndexKey.eq(indexKey),
                        MMessageDao.Properties.LoginUserId.eq(loginUserId))
                .orderDesc(MMessageDao.Properties.Time)
                .limit(1)
                .unique();
    }

    /**
     * Works like findLast but skips rows whose MsgType is 7, so it returns the newest message of
     * any other type.
     */
    public MMessage findNotRevert(String indexKey) {
        String loginUserId = UserInfoBean.getId();
        return daoSession.getMMessageDao().queryBuilder()
                .where(MMessageDao.Properties.IndexKey.eq(indexKey),
                        MMessageDao.Properties.LoginUserId.eq(loginUserId),
                        MMessageDao.Properties.MsgType.notEq(7))
                .orderDesc(MMessageDao.Properties.Time)
                .limit(1)
                .unique();
    }

    /**
     * Has no index key or login user filter and returns the PAGE_SIZE highest-Id messages across
     * all stored rows.
     */
    public List<MMessage> findList() {
        QueryBuilder<MMessage> qb = daoSession.getMMessageDao().queryBuilder();
        qb.orderDesc(MMessageDao.Properties.Id);
        qb.limit(PAGE_SIZE);

        return qb.list();
    }

    public void deleteMessageListById(String indexKey) {
        String loginUserId = UserInfoBean.getId();
        mMessageDao.queryBuilder().where(MMessageDao.Properties.IndexKey.eq(indexKey), MMessageDao.Properties.LoginUserId.eq(loginUserId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteMessageByMId(String mid) {
        String loginUserId = UserInfoBean.getId();
        mMessageDao.queryBuilder().where(MMessageDao.Properties.Mid.eq(mid), MMessageDao.Properties.LoginUserId.eq(loginUserId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Only the current user's messages are removed; rows stored under other login user ids remain.
     */
    public void deleteAll() {
        String loginUserId = UserInfoBean.getId();
        mMessageDao.queryBuilder().where(MMessageDao.Properties.LoginUserId.eq(loginUserId)).buildDelete().executeDeleteWithoutDetachingEntities();

    }

    public void deleteMessageListByMemberId(String indexKey, List<String> memberIds) {
        String loginUserId = UserInfoBean.getId();
        // Runs one DELETE per member id, each on its own; an empty list deletes nothing.
        for (int i = 0; i < memberIds.size(); i++) {
            mMessageDao.queryBuilder().where(MMessageDao.Properties.IndexKey.eq(indexKey), MMessageDao.Properties.FromId.eq(memberIds.get(i)), MMessageDao.Properties.LoginUserId.eq(loginUserId)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public List<MMessage> loadSendingList() {
        String loginUserId = UserInfoBean.getId();
        QueryBuilder<MMessage> qb = daoSession.getMMessageDao().queryBuilder();
        // state 1: still sending
        qb.where(MMessageDao.Properties.LoginUserId.eq(loginUserId), MMessageDao.Properties.State.eq(1));
        // Ascending Time returns the pending messages oldest first.
        qb.orderAsc(MMessageDao.Properties.Time);
        return qb.list();
    }

    public List<MMessage> getImageListFromMessage(String indexKey) {
        String loginUserId = UserInfoBean.getId();
        QueryBuilder<MMessage> qb = daoSession.getMMessageDao().queryBuilder();
        // message type 2: image
        qb.where(MMessageDao.Properties.MsgType.eq(2), MMessageDao.Properties.LoginUserId.eq(loginUserId), MMessageDao.Properties.IndexKey.eq(indexKey));
        // Ascending Time lists the images for this index key oldest first.
        qb.orderAsc(MMessageDao.Properties.Time);
        return qb.list();
    }
}
