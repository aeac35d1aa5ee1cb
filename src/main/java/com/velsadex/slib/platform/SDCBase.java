/*
 * Gives subclasses a SQLite database built from the DbInfo they supply, plus helpers to run work
 * on it and repair old rows. initDb opens the database once into mDb, and every later query, count
 * and fix reads that field, so initDb must run first. query pushes each job onto one static
 * single-thread executor shared by all instances, then posts the outcome through an SHandler made
 * on the calling thread. prepareData and getWithYouDays are built on query. The fix and count
 * helpers run their SQL directly on mDb and are meant for the subclass's doPrepareData and
 * getPrepareDataCount.
 */
package com.velsadex.slib.platform;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.core.SHandler;
import com.velsadex.slib.db.SDbQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of an app's data controller: opens and upgrades the database, runs queries one at a time
 * off the main thread, and fixes data left by older versions.
 */
public abstract class SDCBase {
    private static final String TAG = "SDCBase";
    private static final boolean DEBUG = false;

    /**
     * Static, so jobs from every instance run one after another in the order they were submitted.
     * As a daemon thread it does not keep the process alive.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });

    /**
     * Null until initDb runs.
     */
    protected SQLiteDatabase mDb;

    /**
     * version goes to SQLiteOpenHelper, and raising it triggers onUpgrade. On each upgrade every
     * group in upgradeColumns and upgradeIndexes is applied, whatever the old version was.
     */
    public static class DbInfo {
        final String name;
        final int version;
        final TableEntry[] tables;
        final IndexEntry[] indexes;
        final TableEntry[][] upgradeColumns;
        final IndexEntry[][] upgradeIndexes;

        public DbInfo(String name, int version, TableEntry[] tables, IndexEntry[] indexes,
                      TableEntry[][] upgradeColumns, IndexEntry[][] upgradeIndexes) {
            this.name = name;
            this.version = version;
            this.tables = tables;
            this.indexes = indexes;
            this.upgradeColumns = upgradeColumns;
            this.upgradeIndexes = upgradeIndexes;
        }
    }

    /**
     * Used two ways: as a table's full column list for CREATE TABLE, or as one column definition
     * for ADD COLUMN, whose first word is the column name.
     */
    public static class TableEntry {
        final String table;
        final String columnsSql;

        public TableEntry(String table, String columnsSql) {
            this.table = table;
            this.columnsSql = columnsSql;
        }
    }

    public static class IndexEntry {
        final String name;
        final String table;
        final String column;

        public IndexEntry(String name, String table, String column) {
            this.name = name;
            this.table = table;
            this.column = column;
        }
    }

    public interface QueryFunction {
        Object run(SDbQuery query);
    }

    public interface QueryCallback {
        void onDone(int code, Object result);
    }

    public interface ActionCallback {
        void onDone();
    }

    public interface GetWithYouDaysCallback {
        void onDone(int days);
    }

    protected abstract DbInfo getDbInfo();

    protected abstract String[] TABLE_NAMES();

    protected abstract int DB_VER_NUM();

    /**
     * Runs on the worker thread, and only when getPrepareDataCount returns more than 0 on the same
     * thread.
     */
    protected abstract void doPrepareData(SDbQuery query);

    protected abstract int getPrepareDataCount(SDbQuery query);

    /**
     * Names the column of tblName that getWithYouDays reads as timestamps. Its values must parse
     * as long.
     */
    protected abstract String colNameOfTimestamps(String tblName);

    protected abstract String getTblJson(String tblName, HashMap<String, String> map, Gson gson);

    protected abstract HashMap<String, String> getTblItem(String tblName, String json, Gson gson);

    /**
     * A new database gets the full schema; an older one gets each upgrade column it lacks and each
     * upgrade index.
     */
    protected void initDb(Context context) {
        // Read once; the helper below captures it for onCreate and onUpgrade.
        final DbInfo info = getDbInfo();
        // The application context keeps no Activity alive. Only the writable database is kept.
        // getWritableDatabase runs onCreate or onUpgrade at once on the calling thread.
        mDb = new SQLiteOpenHelper(context.getApplicationContext(), info.name, null, info.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db, info);
                for (IndexEntry index : info.indexes) {
                    createIndex(db, index);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Tables added in later versions are created before any column is added to them.
                // IF NOT EXISTS leaves existing tables as they are.
                createTables(db, info);
                // All groups are reapplied on each upgrade, so each step must be repeatable, which
                // the existence check makes it.
                for (TableEntry[] group : info.upgradeColumns) {
                    for (TableEntry column : group) {
                        addColumnIfMissing(db, column);
                    }
                }
                for (IndexEntry[] group : info.upgradeIndexes) {
                    for (IndexEntry index : group) {
                        createIndex(db, index);
                    }
                }
            }
        }.getWritableDatabase();
    }

    private static void createTables(SQLiteDatabase db, DbInfo info) {
        for (TableEntry table : info.tables) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `" + table.table + "` (" + table.columnsSql + ")");
        }
    }

    private static void createIndex(SQLiteDatabase db, IndexEntry index) {
        db.execSQL("CREATE INDEX IF NOT EXISTS `" + index.name + "` ON `" + index.table + "` (`" + index.column + "`)");
    }

    private static void addColumnIfMissing(SQLiteDatabase db, TableEntry column) {
        // For example, "  note TEXT DEFAULT ''" gives the name note.
        String name = column.columnsSql.trim().split("\\s+")[0];
        Set<String> existing = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(`" + column.table + "`)", null)) {
            while (c.moveToNext()) {
                existing.add(c.getString(c.getColumnIndexOrThrow("name")));
            }
        }
        if (!existing.contains(name)) {
            db.execSQL("ALTER TABLE `" + column.table + "` ADD COLUMN " + column.columnsSql);
        }
    }

    /**
     * Runs fn off the main thread, one query at a time, and hands its result to callback on the
     * main thread: code 0 on success, 1 when fn threw.
     */
    protected void query(QueryFunction fn, QueryCallback callback) {
        // The query wrapper and the handler are made here, on the calling thread, before the job
        // is queued.
        final SDbQuery query = new SDbQuery(mDb);
        final SHandler handler = new SHandler();
        sExecutor.execute(() -> {
            int code = 0;
            Object result = null;
            try {
                result = fn.run(query);
            } catch (Exception e) {
                code = 1;
            }
            // Copied into final locals so the posted lambda can capture them.
            final int c = code;
            final Object r = result;
            // With no callback, fn still runs; only the result is dropped.
            if (callback != null) {
                handler.post(() -> callback.onDone(c, r));
            }
        });
    }

    /**
     * Fixes data left by older versions when there is any, then calls callback(0, null).
     */
    public void prepareData(Activity activity, QueryCallback callback) {
        query(query -> {
            if (getPrepareDataCount(query) > 0) {
                doPrepareData(query);
            }
            return null;
        }, (code, result) -> {
            if (callback != null) {
                callback.onDone(0, null);
            }
        });
    }

    /**
     * Fills each empty column of newCols from the column of oldCols beside it.
     */
    protected void fixEpochData(SDbQuery query, String table, List<String> oldCols, List<String> newCols) {
        // Pairs columns by index and stops at the shorter list. With oldCols [a, b] and newCols
        // [x], only x is filled, from a, where x is NULL or ''.
        for (int i = 0; i < newCols.size() && i < oldCols.size(); i++) {
            String col = "`" + newCols.get(i) + "`";
            mDb.execSQL("UPDATE `" + table + "` SET " + col + " = `" + oldCols.get(i) + "` WHERE " + col + " IS NULL OR " + col + " = ''");
        }
    }

    protected int getFixEpochDataCount(SDbQuery query, String table, List<String> newCols) {
        // newCols [x, y] gives "`x` IS NULL OR `x` = '' OR `y` IS NULL OR `y` = ''". newCols must
        // not be empty, or the WHERE clause is left empty.
        StringBuilder where = new StringBuilder();
        for (String c : newCols) {
            where.append(where.length() == 0 ? "" : " OR ").append('`').append(c).append("` IS NULL OR `").append(c).append("` = ''");
        }
        // Counts rows, so a row with two empty columns counts once.
        return count("SELECT COUNT(*) FROM `" + table + "` WHERE " + where);
    }

    /**
     * Rewrites an images value that is not a JSON array (empty, or comma-separated paths) as one.
     */
    protected void fixImagesData(SDbQuery query, String table, String col) {
        Gson gson = new Gson();
        // Fetches rowid so that each row can be updated on its own.
        try (Cursor c = mDb.rawQuery("SELECT rowid, `" + col + "` FROM `" + table + "`" + notJsonArray(col), null)) {
            while (c.moveToNext()) {
                List<String> paths = new ArrayList<>();
                // NULL is treated like "" and becomes "[]".
                String value = c.isNull(1) ? "" : c.getString(1);
                // For example, "a.jpg, b.jpg,," becomes ["a.jpg","b.jpg"]: parts are trimmed and
                // blanks dropped.
                for (String path : value.split(",")) {
                    if (!path.trim().isEmpty()) {
                        paths.add(path.trim());
                    }
                }
                mDb.execSQL("UPDATE `" + table + "` SET `" + col + "` = ? WHERE rowid = ?",
                        new Object[] {gson.toJson(paths), c.getLong(0)});
            }
        }
    }

    protected int getFixImagesDataCount(SDbQuery query, String table, String col) {
        return count("SELECT COUNT(*) FROM `" + table + "`" + notJsonArray(col));
    }

    private static String notJsonArray(String col) {
        // The IS NULL test is needed because NULL NOT LIKE '[%' yields NULL, not true. Any value
        // not starting with '[' matches.
        return " WHERE `" + col + "` IS NULL OR `" + col + "` NOT LIKE '[%'";
    }

    private int count(String sql) {
        try (Cursor c = mDb.rawQuery(sql, null)) {
            // No row gives 0.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * Days from the earliest timestamp of the table to today, both counted; 0 for an empty table.
     */
    protected void getWithYouDays(String table, GetWithYouDaysCallback callback) {
        query(query -> {
            String col = colNameOfTimestamps(table);
            // The earliest positive value of the column, in ascending order.
            String first = query.table(table).where(col, ">", "0").orderBy(col, "asc").value(col);
            // A value that does not parse, including null, goes through as STimestamp.NULL(),
            // which isDepNull catches below.
            int depoch = STimestamp.getDepoch(parseLong(first, STimestamp.NULL()));
            // Both ends are counted: a first day two days before today gives 2 + 1 = 3.
            return STimestamp.isDepNull(depoch) ? 0 : STimestamp.getDepoch() - depoch + 1;
        }, (code, result) -> {
            if (callback != null) {
                // A failed job gives a null result, so the callback gets 0.
                callback.onDone(result instanceof Integer ? (int) result : 0);
            }
        });
    }

    /**
     * A missing key gives "".
     */
    protected static String mapGet(HashMap<String, String> map, String key) {
        String v = map.get(key);
        return v == null ? "" : v;
    }

    /**
     * A missing or non-numeric value gives 0. The cast wraps longs beyond int range.
     */
    protected static int mapGetInt(HashMap<String, String> map, String key) {
        return (int) parseLong(map.get(key), 0);
    }

    protected static long mapGetTime(HashMap<String, String> map, String key) {
        // A missing or non-numeric value gives STimestamp.NULL().
        return parseLong(map.get(key), STimestamp.NULL());
    }

    private static long parseLong(String s, long fallback) {
        // Long.parseLong throws NumberFormatException on null or malformed text, and either one
        // falls back.
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return fallback;
        }
    }
}
