/*
 * Gives each DAO wrapper the application's shared greenDAO session and its eight per-entity DAOs,
 * read once when the wrapper is constructed.
 */
package com.elritra.ailove.db.dao;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.greendao.DaoSession;
import com.elritra.ailove.db.greendao.MExpDao;
import com.elritra.ailove.db.greendao.MFriendDao;
import com.elritra.ailove.db.greendao.MGroupDao;
import com.elritra.ailove.db.greendao.MGroupMemberDao;
import com.elritra.ailove.db.greendao.MMessageDao;
import com.elritra.ailove.db.greendao.MNewFriendDao;
import com.elritra.ailove.db.greendao.MRoomDao;
import com.elritra.ailove.db.greendao.MUserDao;

public class MBaseDao {

    /**
     * Field initializers run top to bottom, so this must stay first, since the lines below call
     * getters on it. MOEApplication.application must already hold a session when any subclass is
     * created, or construction fails.
     */
    protected DaoSession daoSession = MOEApplication.application.getDaoSession();
    protected MGroupDao mGroupDao = daoSession.getMGroupDao();
    protected MGroupMemberDao mGroupMemberDao = daoSession.getMGroupMemberDao();
    protected MFriendDao mFriendDao = daoSession.getMFriendDao();
    protected MUserDao mUserDao = daoSession.getMUserDao();
    protected MRoomDao mRoomDao = daoSession.getMRoomDao();
    protected MMessageDao mMessageDao = daoSession.getMMessageDao();
    protected MNewFriendDao mNewFriendDao = daoSession.getMNewFriendDao();
    protected MExpDao mExpDao = daoSession.getMExpDao();
}
