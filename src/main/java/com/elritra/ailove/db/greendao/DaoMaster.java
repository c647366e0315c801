/*
 * Sets up the local SQLite store for eight entity tables. createAllTables and dropAllTables run
 * each DAO's own DDL. The constructor registers the eight DAO classes so that their configs land
 * in daoConfigMap, and newSession hands that map to a DaoSession. OpenHelper ties SCHEMA_VERSION
 * to the Android open helper and creates every table when a database file is first made.
 */
package com.elritra.ailove.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 2): knows all DAOs of the store, creates and drops their tables
 * and opens sessions, in the form greenDAO 3.3.0's generator writes it.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the master and to the open helper, so the two always agree. Raising it sends
     * existing database files through the helper's upgrade path instead of onCreate.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists is passed through to each table's CREATE and to its unique index. With
        // false, a table that already exists makes execSQL throw.
        MGroupDao.createTable(db, ifNotExists);
        MGroupMemberDao.createTable(db, ifNotExists);
        MFriendDao.createTable(db, ifNotExists);
        MUserDao.createTable(db, ifNotExists);
        MRoomDao.createTable(db, ifNotExists);
        MMessageDao.createTable(db, ifNotExists);
        MNewFriendDao.createTable(db, ifNotExists);
        MExpDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        MGroupDao.dropTable(db, ifExists);
        MGroupMemberDao.dropTable(db, ifExists);
        MFriendDao.dropTable(db, ifExists);
        MUserDao.dropTable(db, ifExists);
        MRoomDao.dropTable(db, ifExists);
        MMessageDao.dropTable(db, ifExists);
        MNewFriendDao.dropTable(db, ifExists);
        MExpDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registered class gets a DaoConfig in daoConfigMap. DaoSession looks up all eight by
     * class, so a DAO left out here would make the session's constructor fail.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MGroupDao.class);
        registerDaoClass(MGroupMemberDao.class);
        registerDaoClass(MFriendDao.class);
        registerDaoClass(MUserDao.class);
        registerDaoClass(MRoomDao.class);
        registerDaoClass(MMessageDao.class);
        registerDaoClass(MNewFriendDao.class);
        registerDaoClass(MExpDao.class);
    }

    /**
     * Session scope means each session caches loaded entities by key, so two loads of the same row
     * return the same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is fine here because onCreate only runs for a new, empty database file.
            createAllTables(db, false);
        }
    }

}
