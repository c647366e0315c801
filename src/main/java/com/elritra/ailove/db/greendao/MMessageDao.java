/*
 * Maps MMessage objects to rows of the MMESSAGE SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema statically, and the base class calls the instance
 * methods. bindValues copies an entity's fields into an insert or update statement, readEntity and
 * readKey turn a cursor row back into an object or its key, and updateKeyAfterInsert stores the
 * row id SQLite assigned. One column order is shared by the Properties ordinals, the CREATE TABLE
 * text, the bind indexes (ordinal plus one) and the cursor offsets, so all four must change
 * together.
 */
package com.elritra.ailove.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elritra.ailove.db.model.MMessage;

/**
 * DAO for table "MMESSAGE" (entity MMessage), in the form greenDAO 3.3.0's generator writes it.
 */
public class MMessageDao extends AbstractDao<MMessage, Long> {

    /**
     * Must match the quoted table name written into createTable and dropTable, since queries built
     * from this constant target that table.
     */
    public static final String TABLENAME = "MMESSAGE";

    /**
     * Properties of entity MMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id has the primary-key flag set to true. Each ordinal is both the column's position
         * in CREATE TABLE and its cursor offset; for example, Content at 7 is read from offset + 7
         * and bound at statement index 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, String.class, "mid", false, "MID");
        public final static Property IndexKey = new Property(2, String.class, "indexKey", false, "INDEX_KEY");
        /**
         * Type, MsgType, State and HasRead are primitive ints, and Time below is a primitive long,
         * so they map to NOT NULL columns and are never stored as null.
         */
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property MsgType = new Property(4, int.class, "msgType", false, "MSG_TYPE");
        public final static Property FromId = new Property(5, String.class, "fromId", false, "FROM_ID");
        public final static Property ToId = new Property(6, String.class, "toId", false, "TO_ID");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property State = new Property(8, int.class, "state", false, "STATE");
        public final static Property Time = new Property(9, long.class, "time", false, "TIME");
        public final static Property HasRead = new Property(10, int.class, "hasRead", false, "HAS_READ");
        public final static Property MextFromName = new Property(11, String.class, "mextFromName", false, "MEXT_FROM_NAME");
        public final static Property MextFromAvatar = new Property(12, String.class, "mextFromAvatar", false, "MEXT_FROM_AVATAR");
        public final static Property LoginUserId = new Property(13, String.class, "loginUserId", false, "LOGIN_USER_ID");
    }


    /**
     * Builds the DAO from the table configuration alone, with no DaoSession passed to the base
     * class.
     */
    public MMessageDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also hands the owning DaoSession to the base class.
     */
    public MMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the unique index, so with ifNotExists true both statements
        // are skipped on an existing schema instead of failing. That index on (MID, LOGIN_USER_ID)
        // rejects a second row with the same message id for the same login user. SQLite treats
        // NULLs as distinct in unique indexes, so rows with a null MID never collide.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns, and reference fields get columns that allow NULL.
        // Because _id uses AUTOINCREMENT, an insert with a null id receives a new row id that
        // SQLite does not reuse.
        db.execSQL("CREATE TABLE " + constraint + "\"MMESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MID\" TEXT," + // 1: mid
                "\"INDEX_KEY\" TEXT," + // 2: indexKey
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 4: msgType
                "\"FROM_ID\" TEXT," + // 5: fromId
                "\"TO_ID\" TEXT," + // 6: toId
                "\"CONTENT\" TEXT," + // 7: content
                "\"STATE\" INTEGER NOT NULL ," + // 8: state
                "\"TIME\" INTEGER NOT NULL ," + // 9: time
                "\"HAS_READ\" INTEGER NOT NULL ," + // 10: hasRead
                "\"MEXT_FROM_NAME\" TEXT," + // 11: mextFromName
                "\"MEXT_FROM_AVATAR\" TEXT," + // 12: mextFromAvatar
                "\"LOGIN_USER_ID\" TEXT);"); // 13: loginUserId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MMESSAGE_MID_LOGIN_USER_ID ON \"MMESSAGE\"" +
                " (\"MID\" ASC,\"LOGIN_USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail. SQLite removes
        // the table's unique index together with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MMESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MMessage entity) {
        // Statements are reused across entities, and null fields are skipped rather than bound.
        // Clearing first is what leaves an unbound slot as NULL instead of carrying over the
        // previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, so SQLite picks the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        String indexKey = entity.getIndexKey();
        if (indexKey != null) {
            stmt.bindString(3, indexKey);
        }
        // Primitive getters need no null check; index 4 is type, which is ordinal 3 plus one.
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getMsgType());
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(6, fromId);
        }
 
        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(7, toId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        stmt.bindLong(9, entity.getState());
        // time is bound as a long at index 10, matching the INTEGER NOT NULL TIME column.
        stmt.bindLong(10, entity.getTime());
        stmt.bindLong(11, entity.getHasRead());
 
        String mextFromName = entity.getMextFromName();
        if (mextFromName != null) {
            stmt.bindString(12, mextFromName);
        }
 
        String mextFromAvatar = entity.getMextFromAvatar();
        if (mextFromAvatar != null) {
            stmt.bindString(13, mextFromAvatar);
        }
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(14, loginUserId);
        }
    }

    /**
     * Must stay identical to the DatabaseStatement overload above. The base class uses whichever
     * one fits the statement it holds, so a column changed in only one would write different rows
     * depending on that path.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MMessage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        String indexKey = entity.getIndexKey();
        if (indexKey != null) {
            stmt.bindString(3, indexKey);
        }
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getMsgType());
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(6, fromId);
        }
 
        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(7, toId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        stmt.bindLong(9, entity.getState());
        stmt.bindLong(10, entity.getTime());
        stmt.bindLong(11, entity.getHasRead());
 
        String mextFromName = entity.getMextFromName();
        if (mextFromName != null) {
            stmt.bindString(12, mextFromName);
        }
 
        String mextFromAvatar = entity.getMextFromAvatar();
        if (mextFromAvatar != null) {
            stmt.bindString(13, mextFromAvatar);
        }
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(14, loginUserId);
        }
    }

    /**
     * Reads only the _id column at the given offset. A NULL there becomes a null key rather than
     * the number getLong would return.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * offset is the column where this table's columns begin in the cursor, so a query that selects
     * other columns first can still be read. Each field sits at offset plus its ordinal; for
     * example, with offset 3, mid is read from column 4.
     */
    @Override
    public MMessage readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, while NOT NULL ones are read directly.
        // The arguments must follow the MMessage constructor's parameter order.
        MMessage entity = new MMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // indexKey
            cursor.getInt(offset + 3), // type
            cursor.getInt(offset + 4), // msgType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fromId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // toId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.getInt(offset + 8), // state
            cursor.getLong(offset + 9), // time
            cursor.getInt(offset + 10), // hasRead
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // mextFromName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mextFromAvatar
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // loginUserId
        );
        return entity;
    }
     
    /**
     * Fills an existing instance in place instead of creating one, so code already holding that
     * object sees the row's current values. It must read the same offsets as the constructor-based
     * variant.
     */
    @Override
    public void readEntity(Cursor cursor, MMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIndexKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setMsgType(cursor.getInt(offset + 4));
        entity.setFromId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setToId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setState(cursor.getInt(offset + 8));
        entity.setTime(cursor.getLong(offset + 9));
        entity.setHasRead(cursor.getInt(offset + 10));
        entity.setMextFromName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMextFromAvatar(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLoginUserId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /**
     * After an insert, writes SQLite's row id into the entity so later updates and deletes can
     * find the row. For example, inserting with a null id that receives row 42 sets id to 42 and
     * returns 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(MMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity, unlike hasKey below.
     */
    @Override
    public Long getKey(MMessage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity, so it must not be null. false means the entity has no row id yet.
     */
    @Override
    public boolean hasKey(MMessage entity) {
        return entity.getId() != null;
    }

    /**
     * Tells the AbstractDao base that MMessage rows may be updated after insertion.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
