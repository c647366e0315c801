/*
 * Maps MUser objects to the MUSER table through greenDAO's AbstractDao, which calls bindValues on
 * writes and readEntity or readKey on loads. The Properties ordinals, CREATE TABLE column order
 * and cursor offsets use one numbering, and bind indexes add one to it, so reordering a column
 * means editing all of them. The boolean mute field is stored as 0 or 1 in an INTEGER column.
 * There is no unique index, so the same username can appear in several rows.
 */
package com.elritra.ailove.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elritra.ailove.db.model.MUser;

/**
 * DAO for table "MUSER" (entity MUser), in the form greenDAO 3.3.0's generator writes it.
 */
public class MUserDao extends AbstractDao<MUser, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "MUSER";

    /**
     * Properties of entity MUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 are also cursor offsets; for example, Username at 3 is read from offset
         * + 3 and bound at index 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Nickname = new Property(1, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Feedimg = new Property(4, String.class, "feedimg", false, "FEEDIMG");
        /**
         * mute is the only primitive field besides none of the Strings, so MUTE is the only NOT
         * NULL column apart from the key's own rules.
         */
        public final static Property Mute = new Property(5, boolean.class, "mute", false, "MUTE");
        public final static Property LoginUserId = new Property(6, String.class, "loginUserId", false, "LOGIN_USER_ID");
    }


    /**
     * Builds the DAO from the table configuration only, with no session passed to the base class.
     */
    public MUserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also passes the owning DaoSession to the base class.
     */
    public MUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating the table when it already exists makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The six data columns accept NULL except MUTE, which is NOT NULL because mute is a
        // primitive boolean.
        db.execSQL("CREATE TABLE " + constraint + "\"MUSER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NICKNAME\" TEXT," + // 1: nickname
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"USERNAME\" TEXT," + // 3: username
                "\"FEEDIMG\" TEXT," + // 4: feedimg
                "\"MUTE\" INTEGER NOT NULL ," + // 5: mute
                "\"LOGIN_USER_ID\" TEXT);"); // 6: loginUserId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MUser entity) {
        // The String fields are skipped when null, so clearing first keeps a reused statement from
        // writing the previous user's values into those slots.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL so that SQLite assigns the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
 
        String feedimg = entity.getFeedimg();
        if (feedimg != null) {
            stmt.bindString(5, feedimg);
        }
        // Converts the boolean to 1 or 0, because the column is INTEGER.
        stmt.bindLong(6, entity.getMute() ? 1L: 0L);
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(7, loginUserId);
        }
    }

    /**
     * Must stay line-for-line equal to the DatabaseStatement overload, or rows would depend on
     * which statement type the base class uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MUser entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
 
        String feedimg = entity.getFeedimg();
        if (feedimg != null) {
            stmt.bindString(5, feedimg);
        }
        stmt.bindLong(6, entity.getMute() ? 1L: 0L);
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(7, loginUserId);
        }
    }

    /**
     * Gives null instead of a number when _id is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Each column is read at offset plus its ordinal. Any non-zero MUTE value becomes true; for
     * example, 1 gives true and 0 gives false.
     */
    @Override
    public MUser readEntity(Cursor cursor, int offset) {
        MUser entity = new MUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // feedimg
            cursor.getShort(offset + 5) != 0, // mute
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // loginUserId
        );
        return entity;
    }
     
    /**
     * Refreshes every field of an existing instance from the row, matching the constructor-based
     * variant's offsets and conversions.
     */
    @Override
    public void readEntity(Cursor cursor, MUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNickname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFeedimg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMute(cursor.getShort(offset + 5) != 0);
        entity.setLoginUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /**
     * Writes the row id from the insert into the entity and returns it; for example, row 3 sets id
     * to 3.
     */
    @Override
    protected final Long updateKeyAfterInsert(MUser entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity instead of failing.
     */
    @Override
    public Long getKey(MUser entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity; false means the user has no row id yet.
     */
    @Override
    public boolean hasKey(MUser entity) {
        return entity.getId() != null;
    }

    /**
     * Tells the AbstractDao base that MUser rows may be updated.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
