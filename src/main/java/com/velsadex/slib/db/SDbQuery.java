/*
 * Builds SQL for one table at a time over a shared SQLiteDatabase. table() starts a Query, and
 * where and orderBy append clause text while collecting bound arguments. Then get, first, value,
 * insert, update or delete runs it. Each Query keeps its own clauses and argument list, and first
 * and value also set its limit to 1. Reads go through rawQuery and return every field as text,
 * while writes go through the database's insert, update and delete helpers with the same WHERE
 * text and arguments.
 */
package com.velsadex.slib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A small query builder over one database. Values are bound as parameters and identifiers are
 * quoted, so a column may be named like a keyword ("like").
 */
public class SDbQuery {
    private static final String TAG = "SDbQuery";
    private static final boolean DEBUG = false;

    private final SQLiteDatabase mDb;

    public SDbQuery(SQLiteDatabase db) {
        mDb = db;
    }

    public Query table(String name) {
        return new Query(name);
    }

    /**
     * Wraps a name in backticks and doubles any backtick inside, so a`b becomes `a``b` and stays
     * one identifier.
     */
    private static String quote(String identifier) {
        return "`" + identifier.replace("`", "``") + "`";
    }

    public class Query {
        private final String mTable;
        /**
         * Holds text such as " WHERE `a` = ? AND `b` < ?"; its placeholders line up one to one, in
         * order, with mArgs.
         */
        private final StringBuilder mWhere = new StringBuilder();
        private final List<String> mArgs = new ArrayList<>();
        private String mOrder = "";
        private int mOffset = 0;
        /**
         * -1 goes to SQLite's LIMIT, where a negative limit means no upper bound.
         */
        private int mLimit = -1;

        Query(String table) {
            mTable = table;
        }

        /**
         * Chained with AND: where("time", ">=", "100").where("time", "<", "200").
         */
        public Query where(String column, String op, String value) {
            mWhere.append(mWhere.length() == 0 ? " WHERE " : " AND ");
            // Only the value is bound; the column is quoted and op goes into the SQL as given.
            mWhere.append(quote(column)).append(' ').append(op).append(" ?");
            mArgs.add(value);
            return this;
        }

        public Query orderBy(String column, String direction) {
            // Each call adds one sort key after the earlier ones; any direction other than desc,
            // in any letter case, sorts ascending.
            mOrder += (mOrder.isEmpty() ? " ORDER BY " : ", ") + quote(column) + ("desc".equalsIgnoreCase(direction) ? " DESC" : " ASC");
            return this;
        }

        public Query offset(int offset) {
            mOffset = offset;
            return this;
        }

        public Query limit(int limit) {
            mLimit = limit;
            return this;
        }

        public List<HashMap<String, String>> get() {
            return get(null);
        }

        /**
         * Rows as column-to-text maps; a null field list selects every column.
         */
        public List<HashMap<String, String>> get(List<String> fields) {
            StringBuilder cols = new StringBuilder();
            if (fields == null || fields.isEmpty()) {
                cols.append('*');
            } else {
                for (String field : fields) {
                    cols.append(cols.length() == 0 ? "" : ", ").append(quote(field));
                }
            }
            // LIMIT and OFFSET are always written. The defaults give LIMIT -1 OFFSET 0, which is
            // all rows, and a negative offset is raised to 0. For example, offset(20).limit(10)
            // reads rows 21 to 30.
            String sql = "SELECT " + cols + " FROM " + quote(mTable) + mWhere + mOrder
                    + " LIMIT " + mLimit + " OFFSET " + Math.max(mOffset, 0);
            List<HashMap<String, String>> rows = new ArrayList<>();
            try (Cursor c = mDb.rawQuery(sql, mArgs.toArray(new String[0]))) {
                while (c.moveToNext()) {
                    HashMap<String, String> row = new HashMap<>();
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        // Keys are the cursor's column names, so two result columns with the same
                        // name leave only the later one's value.
                        row.put(c.getColumnName(i), c.getString(i));
                    }
                    rows.add(row);
                }
            }
            return rows;
        }

        public HashMap<String, String> first() {
            // The limit stays 1 for any later get on this Query.
            mLimit = 1;
            List<HashMap<String, String>> rows = get();
            return rows.isEmpty() ? null : rows.get(0);
        }

        /**
         * The first row's column, or null when there is no row.
         */
        public String value(String column) {
            mLimit = 1;
            List<String> fields = new ArrayList<>();
            fields.add(column);
            List<HashMap<String, String>> rows = get(fields);
            // The key is the column name as passed, which matches the cursor's name for a plain
            // column.
            return rows.isEmpty() ? null : rows.get(0).get(column);
        }

        /**
         * Returns the new row's id as a string.
         */
        public String insert(Map<String, String> values) {
            // SQLiteDatabase.insert returns -1 when the row is not inserted, so the string is then
            // "-1".
            return String.valueOf(mDb.insert(quote(mTable), null, toValues(values)));
        }

        public int update(Map<String, String> values) {
            return mDb.update(quote(mTable), toValues(values), whereClause(), mArgs.toArray(new String[0]));
        }

        public int delete() {
            return mDb.delete(quote(mTable), whereClause(), mArgs.toArray(new String[0]));
        }

        private String whereClause() {
            // Strips the leading " WHERE " because the update and delete helpers add their own
            // WHERE keyword.
            return mWhere.length() == 0 ? null : mWhere.substring(" WHERE ".length());
        }

        private ContentValues toValues(Map<String, String> values) {
            ContentValues cv = new ContentValues();
            for (Map.Entry<String, String> e : values.entrySet()) {
                // Keys are quoted as well, since the helpers build the column list from them.
                cv.put(quote(e.getKey()), e.getValue());
            }
            return cv;
        }
    }
}
