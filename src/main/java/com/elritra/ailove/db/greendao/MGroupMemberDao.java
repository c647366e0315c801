/*
 * Maps MGroupMember rows in MGROUP_MEMBER to objects and back. A unique index over (GID, MID,
 * LOGIN_USER_ID) keeps one row per member per group per login user. bindValues fills statements
 * from an entity in Properties order, and the readEntity forms rebuild or refill entities from a
 * cursor at a given offset. The ordinals, DDL order, bind indexes and cursor offsets must stay in
 * step. Unlike MGroup, grade here is a primitive int, so a grade that was never set is stored as
 * 0.
 */
package com.elritra.ailove.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elritra.ailove.db.model.MGroupMember;

/**
 * DAO for table "MGROUP_MEMBER" (entity MGroupMember), in the form greenDAO 3.3.0's generator writes it.
 */
public class MGroupMemberDao extends AbstractDao<MGroupMember, Long> {

    public static final String TABLENAME = "MGROUP_MEMBER";

    /**
     * Properties of entity MGroupMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Gid = new Property(1, String.class, "gid", false, "GID");
        public final static Property Mid = new Property(2, String.class, "mid", false, "MID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        /**
         * grade and mute are primitive ints over NOT NULL columns. Neither can be null, and a
         * value that was never set is 0.
         */
        public final static Property Grade = new Property(5, int.class, "grade", false, "GRADE");
        public final static Property Mute = new Property(6, int.class, "mute", false, "MUTE");
        public final static Property LoginUserId = new Property(7, String.class, "loginUserId", false, "LOGIN_USER_ID");
    }


    public MGroupMemberDao(DaoConfig config) {
        super(config);
    }
    
    public MGroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Because of the three-column unique index, inserting a second row with the same gid, mid
        // and loginUserId fails unless the caller uses a replace-style insert. Rows with a NULL in
        // any of the three never collide.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MGROUP_MEMBER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GID\" TEXT," + // 1: gid
                "\"MID\" TEXT," + // 2: mid
                "\"NAME\" TEXT," + // 3: name
                "\"AVATAR\" TEXT," + // 4: avatar
                "\"GRADE\" INTEGER NOT NULL ," + // 5: grade
                "\"MUTE\" INTEGER NOT NULL ," + // 6: mute
                "\"LOGIN_USER_ID\" TEXT);"); // 7: loginUserId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MGROUP_MEMBER_GID_MID_LOGIN_USER_ID ON \"MGROUP_MEMBER\"" +
                " (\"GID\" ASC,\"MID\" ASC,\"LOGIN_USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table removes its index too.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MGROUP_MEMBER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MGroupMember entity) {
        // Cleared first so that the five nullable text columns not bound below become NULL instead
        // of keeping the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(2, gid);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(3, mid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
        // grade and mute are bound at indexes 6 and 7 on every call, one past ordinals 5 and 6.
        stmt.bindLong(6, entity.getGrade());
        stmt.bindLong(7, entity.getMute());
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(8, loginUserId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MGroupMember entity) {
        // Same bindings for a raw SQLiteStatement; keep this in step with the overload above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(2, gid);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(3, mid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
        stmt.bindLong(6, entity.getGrade());
        stmt.bindLong(7, entity.getMute());
 
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(8, loginUserId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MGroupMember readEntity(Cursor cursor, int offset) {
        // With offset 0, this reads gid at column 1, mid at column 2 and mute at column 6. Text
        // columns map NULL to null, while the two ints are read without a null check.
        MGroupMember entity = new MGroupMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // gid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar
            cursor.getInt(offset + 5), // grade
            cursor.getInt(offset + 6), // mute
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // loginUserId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MGroupMember entity, int offset) {
        // Overwrites every field of the given object in place, as when a cached entity is
        // refreshed.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGrade(cursor.getInt(offset + 5));
        entity.setMute(cursor.getInt(offset + 6));
        entity.setLoginUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MGroupMember entity, long rowId) {
        // Stores the new row id on the entity. With a Session identity scope, AbstractDao then
        // caches the entity under this key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MGroupMember entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MGroupMember entity) {
        // A null id marks an unsaved member. A null entity throws here, unlike in getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
