/*
 * Maps MNewFriend objects to the MNEW_FRIEND table through greenDAO's AbstractDao, which calls the
 * binding and reading methods during inserts, updates, loads and queries. Column position is the
 * shared contract: Properties ordinal, CREATE TABLE order and cursor offset are equal, and the
 * statement bind index is that value plus one. The table has no unique index, so the same fromId
 * may be stored any number of times for one login user. _id is the only uniqueness rule.
 */
package com.elritra.ailove.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elritra.ailove.db.model.MNewFriend;

/**
 * DAO for table "MNEW_FRIEND" (entity MNewFriend), in the form greenDAO 3.3.0's generator writes it.
 */
public class MNewFriendDao extends AbstractDao<MNewFriend, Long> {

    /**
     * Must equal the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "MNEW_FRIEND";

    /**
     * Properties of entity MNewFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 7 with no gaps. For example, LoginUserId at 7 is read from offset
         * + 7 and bound at index 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FromId = new Property(1, String.class, "fromId", false, "FROM_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        /**
         * State is an int and Time a long, both primitive, so their columns are NOT NULL and they
         * are bound and read without null checks.
         */
        public final static Property State = new Property(5, int.class, "state", false, "STATE");
        public final static Property Time = new Property(6, long.class, "time", false, "TIME");
        public final static Property LoginUserId = new Property(7, String.class, "loginUserId", false, "LOGIN_USER_ID");
    }


    /**
     * Builds the DAO from the table configuration only, with no session passed to the base class.
     */
    public MNewFriendDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also passes the owning DaoSession to the base class.
     */
    public MNewFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, CREATE TABLE IF NOT EXISTS leaves an existing table untouched;
        // with false, an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets an insert with a null id receive a fresh row id, and the
        // String fields map to TEXT columns that accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MNEW_FRIEND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FROM_ID\" TEXT," + // 1: fromId
                "\"NAME\" TEXT," + // 2: name
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"CONTENT\" TEXT," + // 4: content
                "\"STATE\" INTEGER NOT NULL ," + // 5: state
                "\"TIME\" INTEGER NOT NULL ," + // 6: time
                "\"LOGIN_USER_ID\" TEXT);"); // 7: loginUserId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping an absent table throws from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MNEW_FRIEND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MNewFriend entity) {
        // Clearing is required because null Strings are skipped below. Without it, a reused
        // statement would keep the previous entity's value in a skipped slot instead of NULL.
        stmt.clearBindings();
 
        // A null id leaves slot 1 unbound, so SQLite assigns the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(2, fromId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        // Slots 6 and 7 hold the primitive state and time and are always bound.
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getTime());
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(8, loginUserId);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload line for line. Changing one without the other would
     * make rows differ by which statement type the base class uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MNewFriend entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(2, fromId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getTime());
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(8, loginUserId);
        }
    }

    /**
     * Returns null instead of a number when the _id column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Each field is read at offset plus its ordinal, so a result set whose MNEW_FRIEND columns
     * start at column 5 passes offset 5 and reads name from column 7.
     */
    @Override
    public MNewFriend readEntity(Cursor cursor, int offset) {
        // Argument order must match the MNewFriend constructor. Nullable TEXT columns go through
        // isNull, and the NOT NULL state and time columns do not.
        MNewFriend entity = new MNewFriend( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fromId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.getInt(offset + 5), // state
            cursor.getLong(offset + 6), // time
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // loginUserId
        );
        return entity;
    }
     
    /**
     * Overwrites every field of the given instance from the row, so an object already in use is
     * refreshed rather than replaced.
     */
    @Override
    public void readEntity(Cursor cursor, MNewFriend entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFromId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setState(cursor.getInt(offset + 5));
        entity.setTime(cursor.getLong(offset + 6));
        entity.setLoginUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /**
     * Stores the row id SQLite produced back on the entity and returns it as the key; for example,
     * row 7 sets id to 7.
     */
    @Override
    protected final Long updateKeyAfterInsert(MNewFriend entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity instead of failing.
     */
    @Override
    public Long getKey(MNewFriend entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity; false means it has not been inserted or given an id.
     */
    @Override
    public boolean hasKey(MNewFriend entity) {
        return entity.getId() != null;
    }

    /**
     * Tells the AbstractDao base that MNewFriend rows may be updated.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
