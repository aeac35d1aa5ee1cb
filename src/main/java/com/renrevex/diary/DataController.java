/*
 * Stores diary records in a single SQLite table and answers the app's queries about them: paged
 * text search, single records with their neighbouring ids, per-day counts, and the writing streak.
 * Each public query passes two lambdas to the base class's query(): the first gets an SDbQuery and
 * returns a result object, and the second receives a code and that result, treats code 0 as
 * success, and falls back to an empty or null value otherwise. Writes and deletes also push the
 * affected day to SStatusController, which counts records per day through doUpdateStatus. The
 * class also converts rows to and from JSON, and sets up the default notification item.
 */
package com.renrevex.diary;

import android.content.Context;
import android.util.SparseIntArray;

import com.google.gson.Gson;
import com.velsadex.slib.android.SShare;
import com.velsadex.slib.calendar.SStatusController;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.core.SNotifyController;
import com.velsadex.slib.db.SDbQuery;
import com.velsadex.slib.platform.SDCBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class DataController extends SDCBase {
    private static final boolean DEBUG = G.DEBUG && false;
    private static final String TAG = "DataController";

    /**
     * The single table name, used by the schema, every query, and the tblName switches that pick
     * the record-specific JSON and timestamp handling.
     */
    private static final String TBL_RECORDS = "records";

    private static final int NOTIFY_TIME_CLOCK = 1110;
    private static final int NOTIFY_TIME_BEFORE = 1260;

    /**
     * Lazily created by getInstance and then reused for the life of the process.
     */
    private static DataController sInstance = null;

    /**
     * Full column list for creating the table, plus its flag index. The nested arrays repeat some
     * of those column and index definitions in groups, for the base class to apply. The legacy int
     * columns created_at and updated_at sit beside the BIGINT columns time, cre_at and upd_at.
     */
    private final DbInfo DB_INFO = new DbInfo("renrevex.diary", DB_VER_NUM(),
            new TableEntry[] {
            new TableEntry(TBL_RECORDS,
                            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, usr_id int(11) NOT NULL DEFAULT 0, content text NOT NULL, length int(11) NOT NULL DEFAULT 0, like int(11) NOT NULL, mood int(8) NOT NULL, weather int(8) NOT NULL, address varchar(40) NOT NULL, images varchar(400) NOT NULL, bg int(8) NULL DEFAULT 0, time BIGINT NULL, flag varchar(3) NULL DEFAULT ` `, cre_at BIGINT NULL,upd_at BIGINT NULL,created_at int(11) NOT NULL,updated_at int(11) NOT NULL")
    }, new IndexEntry[] {
            new IndexEntry("idx_flag", TBL_RECORDS, "flag")
    }, new TableEntry[][] {
            {
                    new TableEntry(TBL_RECORDS, "usr_id int(11) NULL DEFAULT 0"),
                    new TableEntry(TBL_RECORDS, "bg int(8) NULL DEFAULT 0"),
                    new TableEntry(TBL_RECORDS, "flag varchar(3) NULL DEFAULT ` `"),
            },
            {
                    new TableEntry(TBL_RECORDS, "time BIGINT NULL"),
                    new TableEntry(TBL_RECORDS, "cre_at BIGINT NULL"),
                    new TableEntry(TBL_RECORDS, "upd_at BIGINT NULL"),
            }
    }, new IndexEntry[][] {
            {
                    new IndexEntry("idx_flag", TBL_RECORDS, "flag"),
            }
    });

    /**
     * A null context returns early, leaving the object without a database or status callback.
     */
    private DataController(Context context) {
        log("new data controller");

        if (context == null) {
            return;
        }

        initDb(context);
        initStatusController();
    }

    /**
     * The instance is built only on the first call, so that call must pass a non-null context; a
     * later context is ignored.
     */
    static DataController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataController(context);
        }
        return sInstance;
    }

    @Override
    protected DbInfo getDbInfo() {
        return DB_INFO;
    }

    @Override
    protected final String[] TABLE_NAMES() {
        return new String[] {
                TBL_RECORDS,
        };
    }

    @Override
    protected int DB_VER_NUM() {
        return 3;
    }

    @Override
    protected void doPrepareData(SDbQuery query) {
        // The old and new column lists are passed in the same order, so created_at lines up with
        // time and with cre_at, and updated_at with upd_at.
        List<String> oldTimestampCols = new ArrayList<>();
        oldTimestampCols.add("created_at");
        oldTimestampCols.add("created_at");
        oldTimestampCols.add("updated_at");
        List<String> newTimestampCols = new ArrayList<>();
        newTimestampCols.add("time");
        newTimestampCols.add("cre_at");
        newTimestampCols.add("upd_at");
        fixEpochData(query, TBL_RECORDS, oldTimestampCols, newTimestampCols);

        fixImagesData(query, TBL_RECORDS, "images");
    }

    @Override
    protected int getPrepareDataCount(SDbQuery query) {
        int count = 0;
        List<String> newTimestampCols = new ArrayList<>();
        newTimestampCols.add("time");
        newTimestampCols.add("cre_at");
        newTimestampCols.add("upd_at");
        count += getFixEpochDataCount(query, TBL_RECORDS, newTimestampCols);

        count += getFixImagesDataCount(query, TBL_RECORDS, "images");

        return count;
    }

    /**
     * Returns records newest first, optionally filtered by content and paged. The callback always
     * gets a non-null list.
     */
    void queryRecords(String searchText, int offset, int limit, QueryRecordsCallback callback) {
        query(query -> {
            SDbQuery.Query q = query.table(TBL_RECORDS);
            // Substring match on content: searching "rain" also matches "rained". A null or empty
            // search text applies no filter.
            if (searchText != null && !searchText.isEmpty()) {
                q = q.where("content", "LIKE", "%" + searchText + "%");
            }
            // An offset of 0 is applied, while a negative offset is skipped. A limit of 0 or less
            // means no limit, so (-1, 0) returns every matching row.
            if (offset >= 0) {
                q = q.offset(offset);
            }
            if (limit > 0) {
                q = q.limit(limit);
            }
            // Sorted by the record's own time, not by id or creation time, so a back-dated entry
            // falls into place by its date.
            q = q.orderBy("time", "desc");
            List<HashMap<String, String>> items = q.get();

            List<Record> records = new ArrayList<>();
            if (items != null) {
                for (HashMap<String, String> item : items) {
                    if (item != null) {
                        records.add(makeRecord(item));
                    }
                }
            }
            return records;
        }, (code, result) -> {
            List<Record> datas = new ArrayList<>();
            if (code == 0) {
                if (result instanceof List) {
                    datas = (List<Record>)result;
                }
            }
            if (callback != null) {
                callback.onDone(datas);
            }
        });
    }

    /**
     * Converts one row map into a Record. Timestamps come from the BIGINT columns, not the legacy
     * int ones.
     */
    private Record makeRecord(HashMap<String, String> item) {
        if (item == null) {
            return null;
        }

        Record rcd = new Record();
        rcd.id = mapGetInt(item, "id");
        rcd.usrId = mapGetInt(item, "usr_id");
        rcd.content = mapGet(item, "content");
        rcd.like = mapGetInt(item, "like");
        rcd.mood = mapGetInt(item, "mood");
        rcd.weather = mapGetInt(item, "weather");
        rcd.address = mapGet(item, "address");
        rcd.setImages(mapGet(item, "images"));
        rcd.bg = mapGetInt(item, "bg");
        rcd.time = mapGetTime(item, "time");
        rcd.flag = mapGet(item, "flag");
        rcd.createdAt = mapGetTime(item, "cre_at");
        rcd.updatedAt = mapGetTime(item, "upd_at");
        return rcd;
    }

    /**
     * Loads one record by id. The callback gets null if no row has that id or the query fails.
     */
    void queryRecord(int rcdID, QueryRecordCallback callback) {
        query(query -> {
            HashMap<String, String> item = query.table(TBL_RECORDS).where("id", "=", rcdID + "").first();
            return makeRecord(item);
        }, (code, result) -> {
            Record rcd = null;
            if (code == 0) {
                if (result instanceof Record) {
                    rcd = (Record)result;
                }
            }
            if (callback != null) {
                callback.onDone(rcd);
            }
        });
    }

    /**
     * Loads a record and the ids just below and above it in id order, all within one query() call.
     */
    void queryRecordWithPrevNextIds(int rcdID, QueryRcdWithIdsCallback callback) {
        query(query -> {
            RecordWithPrevNextIdsRes res = new RecordWithPrevNextIdsRes();
            HashMap<String, String> item = query.table(TBL_RECORDS).where("id", "=", rcdID + "").first();
            res.rcd = makeRecord(item);
            // If the record was not found, res.rcd is null, so both neighbour ids come back as 0.
            res.prevId = getPrevId(query, res.rcd);
            res.nextId = getNextId(query, res.rcd);
            return res;
        }, (code, result) -> {
            Record rcd = null;
            int prevId = 0;
            int nextId = 0;
            if (code == 0) {
                if (result instanceof RecordWithPrevNextIdsRes) {
                    RecordWithPrevNextIdsRes res = (RecordWithPrevNextIdsRes)result;
                    rcd = res.rcd;
                    prevId = res.prevId;
                    nextId = res.nextId;
                }
            }
            if (callback != null) {
                callback.onDone(rcd, prevId, nextId);
            }
        });
    }

    /**
     * Finds the largest id below the record's id. With ids 3, 7 and 9, record 7 gives 3 here and 9
     * from getNextId, and record 3 gives 0 here. An empty result makes parseInt throw, which is
     * caught, so 0 means "no neighbour".
     */
    private int getPrevId(SDbQuery query, Record rcd) {
        if (query == null) {
            return 0;
        }
        if (rcd != null && rcd.id > 0) {
            String id = query.table(TBL_RECORDS).where("id", "<", rcd.id + "").orderBy("id", "desc").value("id");
            try {
                return Integer.parseInt(id);
            } catch (Exception e) {
                log("Exception:" + e.getMessage());
            }
        }
        return 0;
    }

    private int getNextId(SDbQuery query, Record rcd) {
        if (query == null) {
            return 0;
        }
        if (rcd != null && rcd.id > 0) {
            String id = query.table(TBL_RECORDS).where("id", ">", rcd.id + "").orderBy("id", "asc").value("id");
            try {
                return Integer.parseInt(id);
            } catch (Exception e) {
                log("Exception:" + e.getMessage());
            }
        }
        return 0;
    }

    /**
     * Finds the smallest id among records whose time falls on the given day, or 0 if none.
     */
    void queryFirstRecordId(final int depoch, QueryFirstRecordIdCallback callback) {
        // A null day returns at once, and the callback is not called.
        if (STimestamp.isDepNull(depoch)) {
            return;
        }

        query(query -> {
            long startTime = STimestamp.getDayBeginEpoch(depoch);
            // The window covers exactly one day in seconds: it runs from the start of the day up
            // to, but not including, the start of the next day.
            long endTime = startTime + 86400L;
            String v = query.table(TBL_RECORDS).where("time", ">=", startTime + "")
                    .where("time", "<", endTime + "").orderBy("id", "asc").value("id");
            int firstId = 0;
            try {
                firstId = Integer.parseInt(v);
            } catch (Exception e) {
                log("Exception:" + e.getMessage());
            }

            return firstId;
        }, (code, result) -> {
            int firstId = 0;
            if (code == 0) {
                if (result instanceof Integer) {
                    firstId = (int) result;
                }
            }
            if (callback != null) {
                callback.onDone(firstId);
            }
        });
    }

    /**
     * Builds the column map for insert and update. The map holds no id, so an insert gets a new
     * autoincrement id and an update never changes the id.
     */
    private HashMap<String, String> makeRecordItem(Record rcd) {
        HashMap<String, String> item = new HashMap<>();
        if (rcd == null) {
            return item;
        }

        item.put("usr_id", "" + rcd.usrId);
        item.put("content", rcd.content);
        // rcd.content must not be null, because its length is read here.
        item.put("length", "" + rcd.content.length());
        item.put("like", "" + rcd.like);
        item.put("mood", "" + rcd.mood);
        item.put("weather", "" + rcd.weather);
        item.put("address", rcd.address);
        item.put("images", rcd.getImagesJson());
        item.put("bg", "" + rcd.bg);
        item.put("time", rcd.time + "");
        item.put("flag", rcd.flag);
        item.put("cre_at", "" + rcd.createdAt);
        item.put("upd_at", "" + rcd.updatedAt);
        // The legacy columns are NOT NULL in the schema, so they are filled with 0. The real times
        // go to cre_at and upd_at.
        item.put("created_at", "0");
        item.put("updated_at", "0");
        return item;
    }

    /**
     * Inserts or updates a record and then calls the callback, whatever the query outcome. A null
     * record or null saving day returns without calling it.
     */
    void saveRecord(long savingDepoch, Record rcd, ActionCallback callback) {
        if (rcd == null) {
            return;
        }
        if (STimestamp.ISNULL(savingDepoch)) {
            return;
        }

        query(query -> {
            // Negative ids mean a new record, so id -1 inserts. An id of 0 goes to editRecord,
            // which returns without writing anything.
            if (rcd.id <= -1) {
                addRecord(query, savingDepoch, rcd);
            } else {
                editRecord(query, savingDepoch, rcd);
            }
            return null;
        }, (code, result) -> {
            if (callback != null) {
                callback.onDone();
            }
        });
    }

    /**
     * Inserts the record and writes the new id back into rcd, so the caller's object holds the id
     * afterwards.
     */
    private void addRecord(SDbQuery query, long savingDepoch, Record rcd) {
        if (query == null) {
            return;
        }
        if (rcd == null) {
            return;
        }
        if (STimestamp.ISNULL(savingDepoch)) {
            return;
        }

        log("addRecord " + rcd.content);
        HashMap<String, String> item = makeRecordItem(rcd);

        // insert returns the new id as a string. If it cannot be parsed, rcd.id keeps its old
        // negative value.
        String strId = query.table(TBL_RECORDS).insert(item);
        log("strId " + strId);
        log(strId);
        try {
            rcd.id = Integer.parseInt(strId);
        } catch (Exception e) {
            log("Exception:" + e.getMessage());
        }

        // Refreshes the per-day count for the record's day, so calendar status includes the new
        // entry.
        updateDepochStatus(query, rcd.time);
    }

    /**
     * Overwrites an existing row. Ids of 0 or below are ignored.
     */
    private void editRecord(SDbQuery query, long savingDepoch, Record rcd) {
        if (query == null) {
            return;
        }
        if (rcd == null) {
            return;
        }
        if (rcd.id <= 0) {
            return;
        }

        HashMap<String, String> item = makeRecordItem(rcd);
        // The row's old day is refreshed too, in case the edit moved the entry to another day.
        HashMap<String, String> old = query.table(TBL_RECORDS).where("id", "=", rcd.id + "").first();
        // The old row has to be read before this update, because afterwards its time would already
        // hold the new value and the old day would not be refreshed.
        query.table(TBL_RECORDS).where("id", "=", rcd.id + "").update(item);
        updateDepochStatus(query, rcd.time);
        if (old != null) {
            updateDepochStatus(query, mapGetTime(old, "time"));
        }
    }

    /**
     * Deletes by id and refreshes that day's count, then calls the callback. A null record or an
     * id of 0 or below returns without calling it.
     */
    void delRecord(Record rcd, ActionCallback callback) {
        if (rcd == null) {
            return;
        }
        if (rcd.id <= 0) {
            return;
        }

        query(query -> {
            query.table(TBL_RECORDS).where("id", "=", rcd.id + "").delete();

            // The day comes from the caller's Record, not from the deleted row, so rcd.time must
            // match what was stored.
            updateDepochStatus(query, rcd.time);
            return null;
        }, (code, result) -> {
            if (callback != null) {
                callback.onDone();
            }
        });
    }

    @Override
    protected String colNameOfTimestamps(String tblName) {
        if (tblName == null) {
            return null;
        }

        switch (tblName) {
            case TBL_RECORDS:
                return "cre_at";
            default:
                return null;
        }
    }

    @Override
    protected String getTblJson(String tblName, HashMap<String, String> map, Gson gson) {
        if (tblName == null || map == null || map.isEmpty() || gson == null) {
            return null;
        }

        switch (tblName) {
            case TBL_RECORDS:
                return makeTblRecordJson(map, gson);
            default:
                return null;
        }
    }

    @Override
    protected HashMap<String, String> getTblItem(String tblName, String json, Gson gson) {
        if (tblName == null || json == null || json.isEmpty() || gson == null) {
            return null;
        }

        switch (tblName) {
            case TBL_RECORDS:
                return makeTblRecordItem(json, gson);
            default:
                return null;
        }
    }

    /**
     * Serializes a row by turning it into a Record first, so the JSON holds Record's fields rather
     * than raw column names.
     */
    private String makeTblRecordJson(HashMap<String, String> map, Gson gson) {
        if (map == null || gson == null) {
            return "INVALID";
        }

        Record rcd = makeRecord(map);
        if (rcd == null) {
            return "INVALID";
        }

        return gson.toJson(rcd);
    }

    /**
     * Parses a Record and turns it back into a column map. That map holds no id, so inserting it
     * creates a new row. Parse errors are caught and give null.
     */
    private HashMap<String, String> makeTblRecordItem(String json, Gson gson) {
        if (json == null || json.isEmpty() || gson == null) {
            return null;
        }

        try {
            Record rcd = gson.fromJson(json, Record.class);
            if (rcd != null) {
                return makeRecordItem(rcd);
            }
        } catch (Exception e) {
            log("Exception: " + e.getMessage());
        }

        return null;
    }

    /**
     * Registers two update paths with SStatusController. The first runs doUpdateStatus inside
     * query() and hands the counts to a callback, with an empty array on failure. The second,
     * this::doUpdateStatus, runs on an SDbQuery the caller already holds.
     */
    void initStatusController() {
        SStatusController.getInstance().setUpdateCallback((flag, startDepoch, endDepoch, callback) -> query(query -> doUpdateStatus(query, flag, startDepoch, endDepoch), (code, result) -> {
            SparseIntArray stats = new SparseIntArray();
            if (code == 0) {
                if (result instanceof SparseIntArray) {
                    stats = (SparseIntArray)result;
                }
            }
            if (callback != null) {
                callback.onDone(stats);
            }
        }), this::doUpdateStatus);
    }

    // Counts records per day in [startDepoch, endDepoch)
    private SparseIntArray doUpdateStatus(SDbQuery query, int flag, int startDepoch, int endDepoch) {
        SparseIntArray stats = new SparseIntArray();

        if (query == null) {
            return stats;
        }

        long startTime = STimestamp.getDayBeginEpoch(startDepoch);
        // The end day's start is used as an exclusive bound, so startDepoch 100 and endDepoch 102
        // cover days 100 and 101 only.
        long endTime = STimestamp.getDayBeginEpoch(endDepoch);
        if (STimestamp.ISNULL(startTime) ||
                STimestamp.ISNULL(endTime)) {
            return stats;
        }

        List<String> fields = new ArrayList<>();
        fields.add("id");
        fields.add("time");
        List<HashMap<String, String>> items = query.table(TBL_RECORDS).where("time", ">=", startTime + "").where("time", "<", endTime + "").orderBy("time", "desc").get(fields);
        if (items != null) {
            for (HashMap<String, String> item : items) {
                if (item == null) {
                    continue;
                }

                long rcdId = mapGetInt(item, "id");
                if (rcdId <= 0) {
                    continue;
                }

                long time = mapGetTime(item, "time");
                if (STimestamp.ISNULL(time)) {
                    continue;
                }

                // Rows are grouped by their day. Two records on day 100 and one on day 101 give
                // {100: 2, 101: 1}.
                int depoch = STimestamp.getDepoch(time);
                if (stats.indexOfKey(depoch) >= 0) {
                    int count = stats.get(depoch);
                    count++;
                    stats.put(depoch, count);
                } else {
                    stats.put(depoch, 1);
                }
            }
        }
        return stats;
    }

    /**
     * Sends one day to SStatusController so its count is recomputed. A time that maps to a null
     * day is skipped.
     */
    private void updateDepochStatus(SDbQuery query, long epoch) {
        int depoch = STimestamp.getDepoch(epoch);
        if (STimestamp.isDepNull(depoch)) {
            return;
        }

        SStatusController.getInstance().update(query, depoch);
    }

    /**
     * Builds the last record time and the writing streak in one query. The callback gets null on
     * failure.
     */
    void queryStat(QueryStatCallback callback) {
        query(query -> {
            Stat stat = new Stat();
            stat.lastRecordTime = getLastRecordTime(query);
            if (!STimestamp.ISNULL(stat.lastRecordTime)) {
                // The streak is only computed when a record exists. Otherwise writeDays keeps the
                // value Stat gives it.
                stat.writeDays = getWriteDays(query, stat.lastRecordTime);
            }
            return stat;
        }, (code, result) -> {
            Stat stat = null;
            if (code == 0) {
                if (result instanceof Stat) {
                    stat = (Stat)result;
                }
            }
            if (callback != null) {
                callback.onDone(stat);
            }
        });
    }

    /**
     * The newest record time, or STimestamp.NULL() when the table is empty and parseLong throws on
     * the null value.
     */
    private long getLastRecordTime(SDbQuery query) {
        long time = STimestamp.NULL();
        if (query == null) {
            return time;
        }

        String str = query.table(TBL_RECORDS).orderBy("time", "desc").value("time");
        try {
            time = Long.parseLong(str);
        } catch (Exception e) {
            log("Exception: " + e.getMessage());
        }
        return time;
    }

    // Counts consecutive days with records going back from the day of the last record
    private int getWriteDays(SDbQuery query, long lastRcdTime) {
        int writeDays = 0;
        if (query == null) {
            return writeDays;
        }

        // The loop starts one day before the last record's day and counts that day in advance. If
        // the last record is on day D and D-1 and D-2 have records but D-3 does not, the counter
        // reaches 1, 2, 3 and then 4 when D-3 comes back empty, so the result is 4. Each day costs
        // one query.
        long epoch = STimestamp.getDayBeginEpoch(STimestamp.getDepoch(lastRcdTime));
        epoch -= 86400L;
        long time = STimestamp.NULL();
        while (true) {
            writeDays++;
            String str = query.table(TBL_RECORDS).where("time", ">=", epoch + "").where("time", "<", (epoch + 86400L) + "").orderBy("time", "desc").value("time");
            try {
                time = Long.parseLong(str);
            } catch (Exception e) {
                time = STimestamp.NULL();
                log("Exception: " + e.getMessage());
            }
            if (STimestamp.ISNULL(time)) {
                break;
            }
            epoch -= 86400L;
        }

        return writeDays;
    }

    /**
     * Passes the records table to the base class's implementation.
     */
    void getWithYouDays(final GetWithYouDaysCallback callback) {
        getWithYouDays(TBL_RECORDS, callback);
    }

    interface QueryRecordsCallback {
        void onDone(List<Record> records);
    }

    interface QueryRecordCallback {
        void onDone(Record rcd);
    }

    /**
     * Carries the three results of queryRecordWithPrevNextIds out of the query lambda as one
     * object.
     */
    private static class RecordWithPrevNextIdsRes {
        Record rcd = null;
        int prevId = 0;
        int nextId = 0;
    }

    interface QueryRcdWithIdsCallback {
        void onDone(Record rcd, int prevId, int nextId);
    }

    interface QueryFirstRecordIdCallback {
        void onDone(int recordId);
    }

    interface QueryStatCallback {
        void onDone(Stat stat);
    }

    /**
     * Creates the default notification item only when SNotifyController holds none, so repeated
     * calls do not overwrite a user's setting.
     */
    void loadNotifyItems() {
        if (SNotifyController.getInstance().isEmpty()) {
            makeNotifyItems();
        }
    }

    /**
     * Saves a single item with id 1 and type 1, starting from today, with the two NOTIFY_TIME
     * constants.
     */
    private void makeNotifyItems() {
        int depoch = STimestamp.getDepoch();
        SNotifyController.Item item = new SNotifyController.Item();
        item.id = 1;
        item.type = 1;
        item.v = 1;
        item.d = depoch;
        item.e = STimestamp.depNull();
        item.c0 = NOTIFY_TIME_CLOCK;
        item.c1 = NOTIFY_TIME_BEFORE;
        SNotifyController.getInstance().save(item);
    }

    /**
     * Lets SNotifyController check and post due notifications, with EditActivity as the target
     * screen.
     */
    static void checkForNotification(Context context) {
        SNotifyController.check(context, EditActivity.class);
    }

    /**
     * Opens a share action with the title and text from string resources.
     */
    static void share(Context context) {
        SShare share = new SShare(context);
        share.share(context.getString(R.string.share_title), context.getString(R.string.share_content));
    }

    private static void log(String msg) {
    }
}
