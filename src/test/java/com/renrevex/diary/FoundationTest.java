/*
 * Checks STimestamp's day numbers, day starts and clock values in a zone with daylight saving. It
 * then runs SDbQuery against an in-memory SQLite table for insert, filtered and paged reads,
 * update and delete.
 */
package com.renrevex.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.db.SDbQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * The day rules of STimestamp and the query builder the data controller rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    @Test
    public void daysAreLocalAcrossDaylightSaving() {
        TimeZone saved = TimeZone.getDefault();
        // The default zone is switched to New York and put back in finally, so other tests keep
        // theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // Day numbers count from 1970-01-01: 30 years of 365 days plus 7 leap days gives
            // 10957.
            assertEquals(10957, STimestamp.getDepoch(2000, 1, 1));
            int dstDay = STimestamp.getDepoch(2024, 3, 10);
            long begin = STimestamp.getDayBeginEpoch(dstDay);
            // Local midnight at UTC-5: 2024-03-10 00:00 UTC is 1710028800, plus 18000 s.
            assertEquals(1710046800L, begin);
            // The day on which the clocks spring forward is 23 hours long.
            assertEquals(23 * 3600L, STimestamp.getDayBeginEpoch(dstDay + 1) - begin);
            // 23:30 local is already the next day in UTC.
            assertEquals(dstDay, STimestamp.getDepoch(begin + 22 * 3600L + 1800));
            assertEquals(dstDay + 1, STimestamp.getDepoch(begin + 23 * 3600L));
            // Three hours after midnight the clocks read 04:00.
            assertEquals(240, STimestamp.getClock(begin + 3 * 3600L));
            // Clock values are minutes since local midnight: 870 = 14 × 60 + 30.
            assertEquals("14:30", STimestamp.getClockString(870));
            assertEquals(STimestamp.getDepoch(2024, 3, 1), STimestamp.getMonthBeginDepoch(STimestamp.getDepoch(2024, 3, 31)));
            // Month start for the 31st and for a leap-year 29th.
            assertEquals(STimestamp.getDepoch(2024, 2, 1), STimestamp.getMonthBeginDepoch(STimestamp.getDepoch(2024, 2, 29)));
            assertEquals("2024-03-10", STimestamp.getConfigDateString(begin));
            assertTrue(STimestamp.isDepNull(STimestamp.getDepoch(STimestamp.NULL())));
            assertTrue(STimestamp.ISNULL(STimestamp.getDayBeginEpoch(STimestamp.depNull())));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void queryBindsValuesAndOrdersPagesAndChanges() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (id INTEGER PRIMARY KEY AUTOINCREMENT, like int(11) NOT NULL, content text, time BIGINT)");
        SDbQuery q = new SDbQuery(db);
        for (int i = 1; i <= 5; i++) {
            HashMap<String, String> row = new HashMap<>();
            row.put("like", "" + i);
            row.put("content", i == 3 ? "it's" : "row" + i);
            row.put("time", "" + (100 * i));
            // insert returns the new row id as a string; AUTOINCREMENT gives ids 1 to 5 in order.
            assertEquals("" + i, q.table("t").insert(row));
        }
        // A quote in the value is matched as plain text, so values go in as bound arguments.
        assertEquals("3", q.table("t").where("content", "=", "it's").value("id"));
        assertTrue(q.table("t").where("content", "=", "x' OR '1'='1").get().isEmpty());
        // Numbers bound as text still compare as numbers against an integer column.
        assertEquals("2", q.table("t").where("time", ">=", "150").where("time", "<", "250").value("id"));

        // By time descending the ids run 5, 4, 3, 2, 1; offset 1 and limit 2 keep 4 and 3, and the
        // column list keeps two keys per row.
        List<HashMap<String, String>> page = q.table("t").orderBy("time", "desc").offset(1).limit(2).get(Arrays.asList("id", "like"));
        assertEquals(2, page.size());
        assertEquals("4", page.get(0).get("id"));
        assertEquals("3", page.get(1).get("like"));
        assertEquals(2, page.get(0).size());
        // Offset without a limit still applies: 5 rows less 2 leaves 3.
        assertEquals(3, q.table("t").offset(2).get().size());

        HashMap<String, String> change = new HashMap<>();
        change.put("like", "9");
        assertEquals(1, q.table("t").where("id", "=", "5").update(change));
        assertEquals("9", q.table("t").where("id", "=", "5").first().get("like"));
        assertEquals(1, q.table("t").where("like", "=", "9").delete());
        assertNull(q.table("t").where("id", "=", "5").first());
        // value gives null when no row matches.
        assertNull(q.table("t").where("id", ">", "5").value("id"));
    }
}
