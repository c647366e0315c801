/*
 * Builds one DAO per entity table over a shared Database. The constructor copies each DAO's config
 * from the master's map, gives the copy the requested identity scope, creates the DAO and
 * registers it under its entity class so the session's generic calls can find it. The getters hand
 * out those same DAO instances for the life of the session. A new session from
 * DaoMaster.newSession gets fresh copies and its own caches.
 */
package com.elritra.ailove.db.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MNewFriend;
import com.elritra.ailove.db.model.MExp;

import com.elritra.ailove.db.greendao.MGroupDao;
import com.elritra.ailove.db.greendao.MGroupMemberDao;
import com.elritra.ailove.db.greendao.MFriendDao;
import com.elritra.ailove.db.greendao.MUserDao;
import com.elritra.ailove.db.greendao.MRoomDao;
import com.elritra.ailove.db.greendao.MMessageDao;
import com.elritra.ailove.db.greendao.MNewFriendDao;
import com.elritra.ailove.db.greendao.MExpDao;

/**
 * Session of the store: holds one DAO per entity, each with its own identity scope (entity
 * cache), in the form greenDAO 3.3.0's generator writes it.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs. Because the identity scope is held here, entity
     * caches are never shared between sessions.
     */
    private final DaoConfig mGroupDaoConfig;
    private final DaoConfig mGroupMemberDaoConfig;
    private final DaoConfig mFriendDaoConfig;
    private final DaoConfig mUserDaoConfig;
    private final DaoConfig mRoomDaoConfig;
    private final DaoConfig mMessageDaoConfig;
    private final DaoConfig mNewFriendDaoConfig;
    private final DaoConfig mExpDaoConfig;

    /**
     * Built once in the constructor and never replaced, so callers can keep a DAO reference for as
     * long as the session lives.
     */
    private final MGroupDao mGroupDao;
    private final MGroupMemberDao mGroupMemberDao;
    private final MFriendDao mFriendDao;
    private final MUserDao mUserDao;
    private final MRoomDao mRoomDao;
    private final MMessageDao mMessageDao;
    private final MNewFriendDao mNewFriendDao;
    private final MExpDao mExpDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone() comes before initIdentityScope so the scope lands on this session's copy and not
        // on the master's shared config. A DAO class missing from the map would throw
        // NullPointerException here.
        mGroupDaoConfig = daoConfigMap.get(MGroupDao.class).clone();
        mGroupDaoConfig.initIdentityScope(type);

        mGroupMemberDaoConfig = daoConfigMap.get(MGroupMemberDao.class).clone();
        mGroupMemberDaoConfig.initIdentityScope(type);

        mFriendDaoConfig = daoConfigMap.get(MFriendDao.class).clone();
        mFriendDaoConfig.initIdentityScope(type);

        mUserDaoConfig = daoConfigMap.get(MUserDao.class).clone();
        mUserDaoConfig.initIdentityScope(type);

        mRoomDaoConfig = daoConfigMap.get(MRoomDao.class).clone();
        mRoomDaoConfig.initIdentityScope(type);

        mMessageDaoConfig = daoConfigMap.get(MMessageDao.class).clone();
        mMessageDaoConfig.initIdentityScope(type);

        mNewFriendDaoConfig = daoConfigMap.get(MNewFriendDao.class).clone();
        mNewFriendDaoConfig.initIdentityScope(type);

        mExpDaoConfig = daoConfigMap.get(MExpDao.class).clone();
        mExpDaoConfig.initIdentityScope(type);

        // The DAOs are made only after all configs exist, and each one gets this session as its
        // owner.
        mGroupDao = new MGroupDao(mGroupDaoConfig, this);
        mGroupMemberDao = new MGroupMemberDao(mGroupMemberDaoConfig, this);
        mFriendDao = new MFriendDao(mFriendDaoConfig, this);
        mUserDao = new MUserDao(mUserDaoConfig, this);
        mRoomDao = new MRoomDao(mRoomDaoConfig, this);
        mMessageDao = new MMessageDao(mMessageDaoConfig, this);
        mNewFriendDao = new MNewFriendDao(mNewFriendDaoConfig, this);
        mExpDao = new MExpDao(mExpDaoConfig, this);

        // Maps each entity class to its DAO. This is how the session's generic insert, load and
        // delete by object pick the right table.
        registerDao(MGroup.class, mGroupDao);
        registerDao(MGroupMember.class, mGroupMemberDao);
        registerDao(MFriend.class, mFriendDao);
        registerDao(MUser.class, mUserDao);
        registerDao(MRoom.class, mRoomDao);
        registerDao(MMessage.class, mMessageDao);
        registerDao(MNewFriend.class, mNewFriendDao);
        registerDao(MExp.class, mExpDao);
    }

    /**
     * Returns the same instance on every call; its cache follows the identity scope given to the
     * constructor.
     */
    public MGroupDao getMGroupDao() {
        return mGroupDao;
    }

    public MGroupMemberDao getMGroupMemberDao() {
        return mGroupMemberDao;
    }

    public MFriendDao getMFriendDao() {
        return mFriendDao;
    }

    public MUserDao getMUserDao() {
        return mUserDao;
    }

    public MRoomDao getMRoomDao() {
        return mRoomDao;
    }

    public MMessageDao getMMessageDao() {
        return mMessageDao;
    }

    public MNewFriendDao getMNewFriendDao() {
        return mNewFriendDao;
    }

    public MExpDao getMExpDao() {
        return mExpDao;
    }
}
