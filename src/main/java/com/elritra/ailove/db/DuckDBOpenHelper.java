/*
 * Opens the greenDAO database and carries rows across schema upgrades. Creation is left to the
 * generated helper. Every upgrade, whatever the old and new version numbers, hands the eight
 * listed DAO tables to MigrationHelper, which keeps their data while the tables are dropped and
 * rebuilt through the listener below.
 */
package com.elritra.ailove.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.elritra.ailove.db.greendao.DaoMaster;
import com.elritra.ailove.db.greendao.MExpDao;
import com.elritra.ailove.db.greendao.MFriendDao;
import com.elritra.ailove.db.greendao.MGroupDao;
import com.elritra.ailove.db.greendao.MGroupMemberDao;
import com.elritra.ailove.db.greendao.MMessageDao;
import com.elritra.ailove.db.greendao.MNewFriendDao;
import com.elritra.ailove.db.greendao.MRoomDao;
import com.elritra.ailove.db.greendao.MUserDao;

import org.greenrobot.greendao.database.Database;

public class DuckDBOpenHelper extends DaoMaster.OpenHelper {

    public DuckDBOpenHelper(Context context, String name) {
        super(context, name);
    }

    public DuckDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onCreate(Database db) {
        super.onCreate(db);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not read, so a jump over several versions runs this same
        // single migration.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                // The listener delegates to the generated DaoMaster, so the rebuilt schema is
                // whatever the current entity classes define; the ifNotExists and ifExists flags
                // are passed through unchanged.
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, MGroupDao.class,
                MGroupMemberDao.class,
                MFriendDao.class,
                MMessageDao.class,
                MNewFriendDao.class,
                MRoomDao.class,
                MUserDao.class,
                MExpDao.class);
    }
}
