/*
 * Stand-in for yuweiguocn's greenDAO MigrationHelper (GreenDaoUpgradeHelper), which is not served
 * here. Written from the app's call in DuckDBOpenHelper.onUpgrade, on greenDAO's own API only: it
 * carries each given DAO's rows over a schema change. Every existing table is copied to a temporary
 * table, all tables are dropped and created anew through the listener, the columns the old and the
 * new table have in common are copied back (a new NOT NULL column gets 0 or ''), and the temporary
 * table is dropped.
 */
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private static final String TEMP_SUFFIX = "_MIGRATION_TEMP";

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> configs = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            configs.add(new DaoConfig(db, daoClass));
        }
        Set<String> saved = new HashSet<>();
        for (DaoConfig config : configs) {
            if (tableExists(db, config.tablename)) {
                String temp = config.tablename + TEMP_SUFFIX;
                db.execSQL("DROP TABLE IF EXISTS " + quote(temp));
                db.execSQL("CREATE TEMPORARY TABLE " + quote(temp) + " AS SELECT * FROM " + quote(config.tablename));
                saved.add(config.tablename);
            }
        }

        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);

        for (DaoConfig config : configs) {
            if (saved.contains(config.tablename)) {
                restore(db, config);
            }
        }
    }

    /** Copies the rows of the temporary table back into the new table, then drops it. */
    private static void restore(Database db, DaoConfig config) {
        String table = config.tablename;
        String temp = table + TEMP_SUFFIX;
        Set<String> oldColumns = columns(db, temp).keySet();
        Map<String, ColumnInfo> newColumns = columns(db, table);

        List<String> into = new ArrayList<>();
        List<String> select = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        for (String column : config.allColumns) {
            String key = column.toLowerCase(Locale.ROOT);
            if (oldColumns.contains(key)) {
                into.add(quote(column));
                select.add(quote(column));
            } else {
                ColumnInfo info = newColumns.get(key);
                if (info != null && info.notNull) {
                    into.add(quote(column));
                    select.add("?");
                    args.add(info.numeric ? (Object) 0 : "");
                }
            }
        }
        if (!into.isEmpty()) {
            db.execSQL("INSERT INTO " + quote(table) + " (" + join(into) + ") SELECT " + join(select)
                    + " FROM " + quote(temp), args.toArray());
        }
        db.execSQL("DROP TABLE IF EXISTS " + quote(temp));
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    /** The table's columns by lower-case name (temporary tables included). */
    private static Map<String, ColumnInfo> columns(Database db, String table) {
        Map<String, ColumnInfo> result = new HashMap<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
            int nameIndex = cursor.getColumnIndex("name");
            int typeIndex = cursor.getColumnIndex("type");
            int notNullIndex = cursor.getColumnIndex("notnull");
            while (cursor.moveToNext()) {
                String type = cursor.getString(typeIndex) == null ? "" : cursor.getString(typeIndex).toUpperCase(Locale.ROOT);
                boolean numeric = type.contains("INT") || type.contains("REAL") || type.contains("FLOA")
                        || type.contains("DOUB") || type.contains("NUM") || type.contains("BOOL");
                result.put(cursor.getString(nameIndex).toLowerCase(Locale.ROOT), new ColumnInfo(cursor.getInt(notNullIndex) == 1, numeric));
            }
        }
        return result;
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(part);
        }
        return sb.toString();
    }

    private static final class ColumnInfo {
        final boolean notNull;
        final boolean numeric;

        ColumnInfo(boolean notNull, boolean numeric) {
            this.notNull = notNull;
            this.numeric = numeric;
        }
    }
}
