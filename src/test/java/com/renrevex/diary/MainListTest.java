/*
 * Drives the app under Robolectric from its launcher intent to the main list. It covers the empty
 * state and its tap into the editor, a 40-entry list loaded a page at a time under month headers,
 * and a version 1 database file that the app must upgrade before listing. Each test clears the
 * app's singletons first so no state carries over. Helpers.settle runs the queued database work,
 * and what it posts back, before the assertions.
 */
package com.renrevex.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.list.SListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start to the diary list, the paged list, and an old database's upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class MainListTest {
    @Before
    public void setUp() throws Exception {
        Helpers.reset();
    }

    /**
     * LaunchActivity must hand off to MainActivity and finish; the main screen is then built from
     * that same intent and left to settle its first query.
     */
    private static MainActivity startMain() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.renrevex.diary");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Helpers.settle();
        return main;
    }

    @Test
    public void startShowsEmptyListWhoseTapOpensTheEditor() throws Exception {
        MainActivity main = startMain();
        DiaryListView lv = main.findViewById(R.id.slv_main_list);
        assertTrue(lv.isEmpty());
        // An empty list still has one row, at position 0, whose text asks the user to start
        // recording.
        TextView empty = (TextView) lv.getAdapter().getView(0, null, lv);
        assertEquals(main.getString(R.string.start_recording), empty.getText().toString());
        lv.performItemClick(empty, 0, 0);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
    }

    @Test
    public void listShowsNewestFirstUnderMonthHeadersAndPages() throws Exception {
        // The start of the last day of the previous month: its month-start day number minus one.
        long monthAgo = STimestamp.getDayBeginEpoch(STimestamp.getMonthBeginDepoch(STimestamp.getDepoch()) - 1);
        DataController dc = DataController.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 40; i++) {
            Record r = new Record();
            r.id = -1;
            r.content = "entry " + i;
            // One a day going back: 40 days span three months.
            r.time = monthAgo - i * 86400L + 3600;
            // Saved through DataController before the activity exists, so the first query already
            // finds them.
            dc.saveRecord(r.time, r, null);
        }
        MainActivity main = startMain();
        DiaryListView lv = main.findViewById(R.id.slv_main_list);
        // Only the first page of 30 records is loaded at start.
        assertEquals(30, records(lv.getAdapter()));
        DiaryListView.ItemData header = DiaryListView.getData((SListView.Item) lv.getAdapter().getItem(0));
        assertEquals(STimestamp.getYearMonthString(monthAgo, false), header.date);
        DiaryListView.ItemData first = DiaryListView.getData((SListView.Item) lv.getAdapter().getItem(1));
        assertEquals("entry 0", first.rcd.content);

        // Laying out around setSelection lets the list reach its last row, which asks for the next
        // page; settle then runs that query.
        lv.layout(0, 0, 320, 480);
        lv.setSelection(lv.getAdapter().getCount() - 1);
        lv.layout(0, 0, 320, 480);
        Helpers.settle();
        assertEquals(40, records(lv.getAdapter()));
        int headers = lv.getAdapter().getCount() - 40;
        // Headers are the rows beyond the 40 records; the check accepts two or three.
        assertTrue("headers: " + headers, headers == 2 || headers == 3);
        long last = Long.MAX_VALUE;
        // Across both pages, records must come in strictly falling time, with headers skipped.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            DiaryListView.ItemData d = DiaryListView.getData((SListView.Item) lv.getAdapter().getItem(i));
            if (d.rcd != null) {
                assertTrue(d.rcd.time < last);
                last = d.rcd.time;
            }
        }
    }

    /**
     * Counts rows that carry a Record, skipping month headers and the empty-state row.
     */
    private static int records(ListAdapter adapter) {
        int n = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            DiaryListView.ItemData d = DiaryListView.getData((SListView.Item) adapter.getItem(i));
            n += (d != null && d.rcd != null) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void oldDatabaseIsUpgradedAndListedByTime() throws Exception {
        // Writes a version 1 database file under the app's database name before the app ever opens
        // it. The file holds created_at and updated_at times, and images as a comma list.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("renrevex.diary"), null);
        old.execSQL("CREATE TABLE records (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, content text NOT NULL, length int(11) NOT NULL DEFAULT 0, like int(11) NOT NULL, mood int(8) NOT NULL, weather int(8) NOT NULL, address varchar(40) NOT NULL, images varchar(400) NOT NULL, created_at int(11) NOT NULL, updated_at int(11) NOT NULL)");
        old.execSQL("INSERT INTO records (content, like, mood, weather, address, images, created_at, updated_at) VALUES ('older', 0, 1, 2, '', '/a.jpg,/b.jpg', 1600000000, 1600000500)");
        old.execSQL("INSERT INTO records (content, like, mood, weather, address, images, created_at, updated_at) VALUES ('newer', 0, 0, 0, '', '', 1700000000, 1700000000)");
        old.setVersion(1);
        old.close();

        MainActivity main = startMain();
        DiaryListView lv = main.findViewById(R.id.slv_main_list);
        assertEquals(2, records(lv.getAdapter()));
        // The two entries lie years apart, so each has its own header before it: the newer at 1,
        // the older at 3.
        assertEquals("newer", DiaryListView.getData((SListView.Item) lv.getAdapter().getItem(1)).rcd.content);
        Record older = DiaryListView.getData((SListView.Item) lv.getAdapter().getItem(3)).rcd;
        // The upgrade fills time from created_at and keeps both original timestamps.
        assertEquals(1600000000L, older.time);
        assertEquals(1600000000L, older.createdAt);
        assertEquals(1600000500L, older.updatedAt);
        assertEquals("[\"/a.jpg\",\"/b.jpg\"]", older.getImagesJson());

        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("renrevex.diary").getPath(), null, 0);
        // Read straight from the file: images became a JSON array, empty images became [], and the
        // new usr_id column reads 0.
        try (Cursor c = db.rawQuery("SELECT images, usr_id, flag FROM records ORDER BY id", null)) {
            c.moveToFirst();
            assertEquals("[\"/a.jpg\",\"/b.jpg\"]", c.getString(0));
            assertEquals(0, c.getInt(1));
            c.moveToNext();
            assertEquals("[]", c.getString(0));
        }
        assertEquals(3, db.getVersion());
        db.close();
    }
}
