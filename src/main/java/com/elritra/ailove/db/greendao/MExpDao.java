/*
 * Maps MExp rows in the MEXP table to objects and back. createTable and dropTable issue the DDL,
 * and the bindValues pair fills an insert or update statement from an entity. The readEntity and
 * readKey methods rebuild entities from a cursor, starting at a column offset. The column order in
 * Properties, the DDL, the bind indexes (ordinal + 1) and the cursor offsets must all match, so
 * adding a column means changing all four. Rows are unique per (EID, LOGIN_USER_ID) pair.
 */
package com.elritra.ailove.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elritra.ailove.db.model.MExp;

/**
 * DAO for table "MEXP" (entity MExp), in the form greenDAO 3.3.0's generator writes it.
 */
public class MExpDao extends AbstractDao<MExp, Long> {

    public static final String TABLENAME = "MEXP";

    /**
     * Properties of entity MExp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal. It fixes the cursor position (offset +
         * ordinal) and the bind index (ordinal + 1); for example, eid at ordinal 1 binds at index
         * 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Eid = new Property(1, int.class, "eid", false, "EID");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property LoginUserId = new Property(3, String.class, "loginUserId", false, "LOGIN_USER_ID");
    }


    public MExpDao(DaoConfig config) {
        super(config);
    }
    
    public MExpDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One prefix serves both the table and its index, so with true a second call is a no-op
        // instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEXP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EID\" INTEGER NOT NULL ," + // 1: eid
                "\"PATH\" TEXT," + // 2: path
                "\"LOGIN_USER_ID\" TEXT);"); // 3: loginUserId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MEXP_EID_LOGIN_USER_ID ON \"MEXP\"" +
                " (\"EID\" ASC,\"LOGIN_USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEXP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MExp entity) {
        // Clearing first means any column skipped below (a null id, path or loginUserId) goes in
        // as SQL NULL, not as a value left over from the last entity. A null id also lets
        // AUTOINCREMENT pick the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // eid is a primitive int, so it is always bound. An entity whose eid was never set stores
        // 0, and that 0 still counts toward the unique (EID, LOGIN_USER_ID) index.
        stmt.bindLong(2, entity.getEid());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(4, loginUserId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MExp entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getEid());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(4, loginUserId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; it is nonzero when these
        // columns follow others in the same row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MExp readEntity(Cursor cursor, int offset) {
        MExp entity = new MExp( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // eid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // loginUserId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MExp entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEid(cursor.getInt(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLoginUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MExp entity, long rowId) {
        // Copies SQLite's new row id into the entity so that a later update or delete of the same
        // object finds its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MExp entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MExp entity) {
        // A null id marks an entity not yet inserted. Unlike getKey, this throws on a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
