/*
 * Queries MGroupMember rows per group for the current login user. Members carry a numeric grade:
 * findOwner reads grade 1, findAdminList grade 2, findMemberList grade 0, and findManager every
 * grade of 1 or more. Most list methods re-sort their SQL result with GroupMemberListComparator,
 * so the comparator, not the SQL ordering, decides the final order.
 */
package com.elritra.ailove.db.dao;

import com.elritra.ailove.db.greendao.MGroupMemberDao;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.www.utils.GroupMemberListComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class MoeMGroupMemberDao extends MBaseDao {

    /**
     * Stamps the login user id; save inserts when the entity has no key and updates otherwise.
     */
    public void save(MGroupMember mGroupMember) {
        mGroupMember.setLoginUserId(UserInfoBean.getId());
        mGroupMemberDao.save(mGroupMember);
    }

    /**
     * gid is not used: the members are written with whatever gid and login user id they already
     * hold, in one transaction.
     */
    public void saveAll(String gid, List<MGroupMember> mGroupMembers) {
        mGroupMemberDao.insertOrReplaceInTx(mGroupMembers);
    }

    public MGroupMember find(String gid, String mid) {
        String loginUserId = UserInfoBean.getId();
        return daoSession.queryBuilder(MGroupMember.class)
                .where(MGroupMemberDao.Properties.Gid.eq(gid),
                        MGroupMemberDao.Properties.Mid.eq(mid),
                        MGroupMemberDao.Properties.LoginUserId.eq(loginUserId))
                .unique();
    }

    /**
     * Without a gid this spans every group, so unique() throws if the member id is stored for this
     * user in more than one group, and returns null if it is in none.
     */
    public MGroupMember find(String mid) {
        String loginUserId = UserInfoBean.getId();
        return daoSession.queryBuilder(MGroupMember.class)
                .where(MGroupMemberDao.Properties.Mid.eq(mid),
                        MGroupMemberDao.Properties.LoginUserId.eq(loginUserId))
                .unique();
    }

    /**
     * Removes only the listed member ids within gid in one DELETE; ids absent from the group are
     * ignored.
     */
    public void delete(String gid, List<String> mids) {
        String loginUserId = UserInfoBean.getId();
        daoSession.queryBuilder(MGroupMember.class)
                .where(MGroupMemberDao.Properties.Gid.eq(gid),
                        MGroupMemberDao.Properties.Mid.in(mids),
                        MGroupMemberDao.Properties.LoginUserId.eq(loginUserId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteAll(String gid) {
        String loginUserId = UserInfoBean.getId();
        daoSession.queryBuilder(MGroupMember.class)
                .where(MGroupMemberDao.Properties.Gid.eq(gid), MGroupMemberDao.Properties.LoginUserId.eq(loginUserId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public List<MGroupMember> findAll(String gid) {
        return findAll(gid, new ArrayList<WhereCondition>());
    }

    /**
     * The gid condition is appended to the caller's list, so that list grows by one entry per call
     * and must be mutable.
     */
    public List<MGroupMember> findAll(String gid, List<WhereCondition> whereConditions) {
        String loginUserId = UserInfoBean.getId();
        whereConditions.add(MGroupMemberDao.Properties.Gid.eq(gid));
        // toArray fills the pre-sized array, which is then passed as the varargs after the user
        // condition, so every condition is ANDed.
        WhereCondition[] conds = new WhereCondition[whereConditions.size()];
        conds = whereConditions.toArray(conds);
        List<MGroupMember> mGroupMembers = daoSession.queryBuilder(MGroupMember.class)
                .where(MGroupMemberDao.Properties.LoginUserId.eq(loginUserId),
                        conds)
                .list();
        if (mGroupMembers != null) {
            Collections.sort(mGroupMembers, new GroupMemberListComparator());
        }
        return mGroupMembers;
    }

    /**
     * Ascending grade puts grade 1 before grade 2, with name breaking ties; this list is returned
     * in SQL order without the comparator.
     */
    public List<MGroupMember> findManager(String gid) {
        String loginUserId = UserInfoBean.getId();
        return daoSession.queryBuilder(MGroupMember.class)
                .where(MGroupMemberDao.Properties.LoginUserId.eq(loginUserId),
                        MGroupMemberDao.Properties.Gid.eq(gid),
                        MGroupMemberDao.Properties.Grade.ge(1))
                .orderAsc(MGroupMemberDao.Properties.Grade)
                .orderAsc(MGroupMemberDao.Properties.Name)
                .list();
    }

    /**
     * unique() returns null when the group has no grade 1 row and throws when it has more than
     * one.
     */
    public MGroupMember findOwner(String gid) {
        String loginUserId = UserInfoBean.getId();
        return daoSession.queryBuilder(MGroupMember.class)
                .where(MGroupMemberDao.Properties.LoginUserId.eq(loginUserId),
                        MGroupMemberDao.Properties.Gid.eq(gid),
                        MGroupMemberDao.Properties.Grade.eq(1))
                .unique();
    }

    public List<MGroupMember> findAdminList(String gid, int limit) {
        String loginUserId = UserInfoBean.getId();
        // The limit is applied in SQL before the comparator runs, so sorting only reorders the at
        // most limit rows the query kept.
        List<MGroupMember> mGroupMembers =  daoSession.queryBuilder(MGroupMember.class)
                .where(MGroupMemberDao.Properties.LoginUserId.eq(loginUserId),
                        MGroupMemberDao.Properties.Gid.eq(gid),
                        MGroupMemberDao.Properties.Grade.eq(2))
                .limit(limit)
                .orderAsc(MGroupMemberDao.Properties.Grade)
                .list();

        if (mGroupMembers != null) {
            Collections.sort(mGroupMembers, new GroupMemberListComparator());
        }
        return mGroupMembers;
    }

    public List<MGroupMember> findMemberList(String gid, int limit) {
        String loginUserId = UserInfoBean.getId();
        // Works like findAdminList for grade 0, except rows are ordered by name before the limit
        // picks them; a limit of 10 keeps the first ten names, which the comparator then reorders.
        List<MGroupMember> mGroupMembers = daoSession.queryBuilder(MGroupMember.class)
                .where(MGroupMemberDao.Properties.LoginUserId.eq(loginUserId),
                        MGroupMemberDao.Properties.Gid.eq(gid),
                        MGroupMemberDao.Properties.Grade.eq(0))
                .limit(limit)
                .orderAsc(MGroupMemberDao.Properties.Name)
                .list();
        if (mGroupMembers != null) {
            Collections.sort(mGroupMembers, new GroupMemberListComparator());
        }
        return mGroupMembers;
    }

    public List<MGroupMember> findLikeNameWord(String gid, String name) {
        // Grade descending is applied in SQL, but the stable comparator sort then decides the
        // order, keeping that grade order only among members it ranks equal.
        List<MGroupMember> mGroupMembers = daoSession.queryBuilder(MGroupMember.class)
                .where(MGroupMemberDao.Properties.Gid.eq(gid),
                        MGroupMemberDao.Properties.Name.like("%"+name+"%"),
                        MGroupMemberDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .orderDesc(MGroupMemberDao.Properties.Grade)
                .list();
        if (mGroupMembers != null) {
            Collections.sort(mGroupMembers, new GroupMemberListComparator());
        }
        return mGroupMembers;
    }
}
