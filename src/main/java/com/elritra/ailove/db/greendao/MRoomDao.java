/*
 * Maps MRoom objects to the MROOM table through greenDAO's AbstractDao, which drives binding on
 * writes and reading on loads. Properties ordinals, CREATE TABLE order and cursor offsets share
 * one numbering, and bind indexes are that number plus one. The boolean makeTop field is stored as
 * 0 or 1 in an INTEGER column and converted in both directions here. A unique index on (RID,
 * LOGIN_USER_ID) allows one row per room id for each login user.
 */
package com.elritra.ailove.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elritra.ailove.db.model.MRoom;

/**
 * DAO for table "MROOM" (entity MRoom), in the form greenDAO 3.3.0's generator writes it.
 */
public class MRoomDao extends AbstractDao<MRoom, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "MROOM";

    /**
     * Properties of entity MRoom.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Rid = new Property(1, String.class, "rid", false, "RID");
        /**
         * Type, Time, Unread, MakeTop and MakeMute are primitives, so their columns are NOT NULL
         * and they are always bound.
         */
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property Unread = new Property(5, int.class, "unread", false, "UNREAD");
        /**
         * MakeTop is a boolean stored as INTEGER 1 or 0, while MakeMute is an int stored as-is.
         */
        public final static Property MakeTop = new Property(6, boolean.class, "makeTop", false, "MAKE_TOP");
        public final static Property MakeMute = new Property(7, int.class, "makeMute", false, "MAKE_MUTE");
        public final static Property LoginUserId = new Property(8, String.class, "loginUserId", false, "LOGIN_USER_ID");
    }


    /**
     * Builds the DAO from the table configuration only, with no session passed to the base class.
     */
    public MRoomDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also passes the owning DaoSession to the base class.
     */
    public MRoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix also applies to the unique index on (RID, LOGIN_USER_ID), so with ifNotExists
        // true neither statement fails on an existing schema. SQLite treats NULLs as distinct in
        // that index, so rows with a null RID never conflict; inserting a second row with the same
        // non-null RID and login user fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MAKE_TOP is declared INTEGER because SQLite has no boolean type.
        db.execSQL("CREATE TABLE " + constraint + "\"MROOM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RID\" TEXT," + // 1: rid
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"CONTENT\" TEXT," + // 3: content
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"UNREAD\" INTEGER NOT NULL ," + // 5: unread
                "\"MAKE_TOP\" INTEGER NOT NULL ," + // 6: makeTop
                "\"MAKE_MUTE\" INTEGER NOT NULL ," + // 7: makeMute
                "\"LOGIN_USER_ID\" TEXT);"); // 8: loginUserId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MROOM_RID_LOGIN_USER_ID ON \"MROOM\"" +
                " (\"RID\" ASC,\"LOGIN_USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // The unique index is removed along with the table. With ifExists false, a missing table
        // makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MROOM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MRoom entity) {
        // Nullable Strings are skipped when null, so clearing first keeps a reused statement from
        // holding the previous room's values in those slots.
        stmt.clearBindings();
 
        // Leaving slot 1 NULL for a null id lets AUTOINCREMENT pick the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String rid = entity.getRid();
        if (rid != null) {
            stmt.bindString(2, rid);
        }
        stmt.bindLong(3, entity.getType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getUnread());
        // true is written as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(7, entity.getMakeTop() ? 1L: 0L);
        stmt.bindLong(8, entity.getMakeMute());
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(9, loginUserId);
        }
    }

    /**
     * Must match the DatabaseStatement overload exactly, including the boolean-to-1/0 conversion
     * at index 7.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MRoom entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String rid = entity.getRid();
        if (rid != null) {
            stmt.bindString(2, rid);
        }
        stmt.bindLong(3, entity.getType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getUnread());
        stmt.bindLong(7, entity.getMakeTop() ? 1L: 0L);
        stmt.bindLong(8, entity.getMakeMute());
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(9, loginUserId);
        }
    }

    /**
     * Returns null when _id is NULL, for example for a row read before it has a key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Fields are read at offset plus ordinal. With offset 0, makeTop comes from column 6 and is
     * true for any non-zero value, so a stored 2 also reads as true.
     */
    @Override
    public MRoom readEntity(Cursor cursor, int offset) {
        MRoom entity = new MRoom( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // rid
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.getLong(offset + 4), // time
            cursor.getInt(offset + 5), // unread
            cursor.getShort(offset + 6) != 0, // makeTop
            cursor.getInt(offset + 7), // makeMute
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // loginUserId
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance from the current row, using the same offsets
     * and conversions as the constructor-based variant.
     */
    @Override
    public void readEntity(Cursor cursor, MRoom entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setUnread(cursor.getInt(offset + 5));
        entity.setMakeTop(cursor.getShort(offset + 6) != 0);
        entity.setMakeMute(cursor.getInt(offset + 7));
        entity.setLoginUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /**
     * Copies SQLite's new row id into the entity and returns it; for example, an insert landing on
     * row 15 sets id to 15.
     */
    @Override
    protected final Long updateKeyAfterInsert(MRoom entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity rather than failing.
     */
    @Override
    public Long getKey(MRoom entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity; false means the room has no row id yet.
     */
    @Override
    public boolean hasKey(MRoom entity) {
        return entity.getId() != null;
    }

    /**
     * Tells the AbstractDao base that MRoom rows may be updated.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
