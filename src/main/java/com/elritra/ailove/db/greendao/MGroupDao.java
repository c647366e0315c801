/*
 * Maps MGroup rows in MGROUP to objects and back. It provides DDL for the table and its unique
 * (GID, LOGIN_USER_ID) index, statement binding from an entity, and rebuilding or refilling
 * entities from a cursor. The Properties ordinal ties these together: column n in the DDL is read
 * at offset + n and bound at n + 1. Group flags are stored as 1/0 integers, and grade is the one
 * numeric column that may be NULL.
 */
package com.elritra.ailove.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elritra.ailove.db.model.MGroup;

/**
 * DAO for table "MGROUP" (entity MGroup), in the form greenDAO 3.3.0's generator writes it.
 */
public class MGroupDao extends AbstractDao<MGroup, Long> {

    public static final String TABLENAME = "MGROUP";

    /**
     * Properties of entity MGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Gid = new Property(1, String.class, "gid", false, "GID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Announcement = new Property(3, String.class, "announcement", false, "ANNOUNCEMENT");
        /**
         * totalCount is a primitive int over a NOT NULL column, so it always has a value; a count
         * that was never set writes 0.
         */
        public final static Property TotalCount = new Property(4, int.class, "totalCount", false, "TOTAL_COUNT");
        /**
         * Integer, not int: grade is the only nullable numeric column here, and a null survives a
         * round trip as SQL NULL.
         */
        public final static Property Grade = new Property(5, Integer.class, "grade", false, "GRADE");
        public final static Property MakeTop = new Property(6, boolean.class, "makeTop", false, "MAKE_TOP");
        public final static Property Banned = new Property(7, boolean.class, "banned", false, "BANNED");
        public final static Property BannedAddFriend = new Property(8, boolean.class, "bannedAddFriend", false, "BANNED_ADD_FRIEND");
        public final static Property LoginUserId = new Property(9, String.class, "loginUserId", false, "LOGIN_USER_ID");
    }


    public MGroupDao(DaoConfig config) {
        super(config);
    }
    
    public MGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Two rows with the same gid but a null loginUserId do not clash, since SQLite treats
        // NULLs in a unique index as distinct.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MGROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GID\" TEXT," + // 1: gid
                "\"NAME\" TEXT," + // 2: name
                "\"ANNOUNCEMENT\" TEXT," + // 3: announcement
                "\"TOTAL_COUNT\" INTEGER NOT NULL ," + // 4: totalCount
                "\"GRADE\" INTEGER," + // 5: grade
                "\"MAKE_TOP\" INTEGER NOT NULL ," + // 6: makeTop
                "\"BANNED\" INTEGER NOT NULL ," + // 7: banned
                "\"BANNED_ADD_FRIEND\" INTEGER NOT NULL ," + // 8: bannedAddFriend
                "\"LOGIN_USER_ID\" TEXT);"); // 9: loginUserId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MGROUP_GID_LOGIN_USER_ID ON \"MGROUP\"" +
                " (\"GID\" ASC,\"LOGIN_USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MGROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MGroup entity) {
        // Cleared so that skipped nullable columns bind NULL. The id is skipped when null, so the
        // insert gets a fresh AUTOINCREMENT key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(2, gid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String announcement = entity.getAnnouncement();
        if (announcement != null) {
            stmt.bindString(4, announcement);
        }
        // Bound unconditionally, because the column is NOT NULL.
        stmt.bindLong(5, entity.getTotalCount());
 
        Integer grade = entity.getGrade();
        if (grade != null) {
            // The Integer unboxes into bindLong's long; this branch only runs for a non-null
            // grade.
            stmt.bindLong(6, grade);
        }
        // The three flags go in as 1 or 0 at indexes 7 to 9, one past their ordinals 6 to 8.
        stmt.bindLong(7, entity.getMakeTop() ? 1L: 0L);
        stmt.bindLong(8, entity.getBanned() ? 1L: 0L);
        stmt.bindLong(9, entity.getBannedAddFriend() ? 1L: 0L);
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(10, loginUserId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MGroup entity) {
        // Mirror of the overload above for a raw SQLiteStatement; any column change has to be made
        // in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(2, gid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String announcement = entity.getAnnouncement();
        if (announcement != null) {
            stmt.bindString(4, announcement);
        }
        stmt.bindLong(5, entity.getTotalCount());
 
        Integer grade = entity.getGrade();
        if (grade != null) {
            stmt.bindLong(6, grade);
        }
        stmt.bindLong(7, entity.getMakeTop() ? 1L: 0L);
        stmt.bindLong(8, entity.getBanned() ? 1L: 0L);
        stmt.bindLong(9, entity.getBannedAddFriend() ? 1L: 0L);
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(10, loginUserId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is at offset + 0, and a NULL id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MGroup readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order. For example, with offset 0 totalCount
        // comes from column 4 and grade from column 5, and grade is null when that column is NULL.
        MGroup entity = new MGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // gid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // announcement
            cursor.getInt(offset + 4), // totalCount
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // grade
            cursor.getShort(offset + 6) != 0, // makeTop
            cursor.getShort(offset + 7) != 0, // banned
            cursor.getShort(offset + 8) != 0, // bannedAddFriend
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // loginUserId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MGroup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAnnouncement(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // totalCount is read with getInt and no null check, because the column is NOT NULL.
        entity.setTotalCount(cursor.getInt(offset + 4));
        // The null check keeps a NULL grade as null instead of the 0 that getInt would return.
        entity.setGrade(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setMakeTop(cursor.getShort(offset + 6) != 0);
        entity.setBanned(cursor.getShort(offset + 7) != 0);
        entity.setBannedAddFriend(cursor.getShort(offset + 8) != 0);
        entity.setLoginUserId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MGroup entity, long rowId) {
        // Writes the row id back, so hasKey becomes true and later updates target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MGroup entity) {
        // Throws NullPointerException for a null entity, whereas getKey returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // The entity has setters, so AbstractDao may set its key after an insert.
        return true;
    }
    
}
