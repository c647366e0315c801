/*
 * Maps MFriend rows in MFRIEND to objects and back for greenDAO's AbstractDao. The DDL methods
 * create or drop the table and its unique (FID, LOGIN_USER_ID) index. The two bindValues overloads
 * fill statements for the plain Android path and the wrapped database path. The two readEntity
 * forms either build a new entity or refill an existing one from a cursor. All of them rely on one
 * fixed column order, listed in Properties, with _id first.
 */
package com.elritra.ailove.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elritra.ailove.db.model.MFriend;

/**
 * DAO for table "MFRIEND" (entity MFriend), in the form greenDAO 3.3.0's generator writes it.
 */
public class MFriendDao extends AbstractDao<MFriend, Long> {

    public static final String TABLENAME = "MFRIEND";

    /**
     * Properties of entity MFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 are the cursor offsets and, plus one, the bind indexes used below.
         * Reordering one property without the others misreads every later column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Fid = new Property(1, String.class, "fid", false, "FID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Alias = new Property(3, String.class, "alias", false, "ALIAS");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property FirstLetter = new Property(5, String.class, "firstLetter", false, "FIRST_LETTER");
        public final static Property Feedimage = new Property(6, String.class, "feedimage", false, "FEEDIMAGE");
        /**
         * Stored as INTEGER NOT NULL holding 1 or 0, since SQLite has no boolean type.
         */
        public final static Property IsFriend = new Property(7, boolean.class, "isFriend", false, "IS_FRIEND");
        public final static Property LoginUserId = new Property(8, String.class, "loginUserId", false, "LOGIN_USER_ID");
    }


    public MFriendDao(DaoConfig config) {
        super(config);
    }
    
    public MFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, a table that is already present makes execSQL throw, and the index is only
        // attempted after the table has been made.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MFRIEND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FID\" TEXT," + // 1: fid
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"ALIAS\" TEXT," + // 3: alias
                "\"AVATAR\" TEXT," + // 4: avatar
                "\"FIRST_LETTER\" TEXT," + // 5: firstLetter
                "\"FEEDIMAGE\" TEXT," + // 6: feedimage
                "\"IS_FRIEND\" INTEGER NOT NULL ," + // 7: isFriend
                "\"LOGIN_USER_ID\" TEXT);"); // 8: loginUserId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MFRIEND_FID_LOGIN_USER_ID ON \"MFRIEND\"" +
                " (\"FID\" ASC,\"LOGIN_USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes its unique index. With ifExists false, this throws when
        // the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MFRIEND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MFriend entity) {
        // Reset so that each of the seven nullable text columns left unbound below reads as NULL.
        // For example, an entity with only fid and loginUserId set writes NULL for nickname
        // through feedimage.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(2, fid);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(4, alias);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
 
        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(6, firstLetter);
        }
 
        String feedimage = entity.getFeedimage();
        if (feedimage != null) {
            stmt.bindString(7, feedimage);
        }
        // isFriend is bound as 1 or 0 at index 8 (ordinal 7) on every call, matching its NOT NULL
        // column.
        stmt.bindLong(8, entity.getIsFriend() ? 1L: 0L);
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(9, loginUserId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MFriend entity) {
        // Same bindings as the DatabaseStatement overload, for callers that pass a raw
        // SQLiteStatement. The two must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(2, fid);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(4, alias);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
 
        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(6, firstLetter);
        }
 
        String feedimage = entity.getFeedimage();
        if (feedimage != null) {
            stmt.bindString(7, feedimage);
        }
        stmt.bindLong(8, entity.getIsFriend() ? 1L: 0L);
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(9, loginUserId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MFriend readEntity(Cursor cursor, int offset) {
        // Builds through the all-fields constructor, so the argument order must follow the column
        // order. A NULL text column becomes null, never an empty string.
        MFriend entity = new MFriend( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // alias
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // firstLetter
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // feedimage
            cursor.getShort(offset + 7) != 0, // isFriend
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // loginUserId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MFriend entity, int offset) {
        // Refills an existing object in place, as when a cached entity is refreshed from the
        // database. Every field is overwritten, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlias(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFirstLetter(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFeedimage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // getShort(...) != 0 turns the stored 1 or 0 back into a boolean. A NULL would read as 0
        // and so as false, though the NOT NULL column keeps one out.
        entity.setIsFriend(cursor.getShort(offset + 7) != 0);
        entity.setLoginUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MFriend entity, long rowId) {
        // rowId equals _id because the key column is INTEGER PRIMARY KEY, so the entity and its
        // row agree after the insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MFriend entity) {
        // Accepts a null entity and returns null, unlike hasKey.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MFriend entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true tells AbstractDao that the entity has setters, so it may write the new key back
        // after an insert.
        return true;
    }
    
}
