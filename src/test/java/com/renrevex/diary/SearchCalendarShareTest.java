/*
 * Works through search, calendar, share and statistics on top of a main screen built fresh for
 * each test. Entries are saved straight through DataController and every step is followed by
 * Helpers.settle. Lists, counts and calendar marks are therefore read only after the queued
 * queries and their replies have run. Helpers read what the activity under test started next, and
 * fake touches on the calendar land on a grid worked out from day numbers.
 */
package com.renrevex.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velsadex.slib.calendar.SCalendarView;
import com.velsadex.slib.calendar.SStatusController;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.list.SListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchCalendarShareTest {
    private final int mToday = STimestamp.getDepoch();
    private final int mMonth = STimestamp.getMonthBeginDepoch(mToday);
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        Helpers.reset();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        Helpers.settle();
        // Dropped so later checks see only the activities the test itself started.
        shadowOf(mMain).clearNextStartedActivities();
    }

    private static long noon(int depoch) {
        // 43200 s is twelve hours after the local day start.
        return STimestamp.getDayBeginEpoch(depoch) + 43200;
    }

    private Record add(String text, long time) throws Exception {
        Record r = new Record();
        r.content = text;
        r.time = time;
        return save(r);
    }

    private Record save(Record r) throws Exception {
        // Set to -1 before every save, as the other tests do for new entries. Later checks compare
        // the returned record's id with the one a tap opens.
        r.id = -1;
        DataController.getInstance(mMain).saveRecord(STimestamp.getDepoch(), r, null);
        Helpers.settle();
        return r;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        Helpers.settle();
        return a;
    }

    private static int openedId(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), i.getComponent().getClassName());
        return i.getIntExtra("EXTRA_ID", 0);
    }

    private static void touch(View v, float x0, float y0, float x1) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up along one row, then 400 ms of looper time for the page or tap to
        // finish.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** dir 1: to the month after, -1: before. */
    private static void swipe(View v, int dir) {
        float w = v.getWidth() / 3f;
        // With w a third of the width, dir 1 drags from 2.5w to 0.5w and dir -1 from 0.5w to 2.5w.
        touch(v, 1.5f * w + dir * w, 100, 1.5f * w - dir * w);
    }

    /** Taps the day on the page of month page. */
    private static void tap(View v, int page, int depoch) throws Exception {
        // Grid index of the day: the days since the page's month start plus that start's weekday
        // column, with Sunday as 0. Day 0, 1970-01-01, was a Thursday, hence the +4. A month
        // starting on a Thursday puts its 1st at index 4.
        int i = depoch - page + Math.floorMod(page + 4, 7);
        float head = 72 * v.getResources().getDisplayMetrics().density;
        // Column i % 7 and row i / 7, centred within seven columns and within six rows below a
        // 72dp header.
        float x = (i % 7 + 0.5f) * v.getWidth() / 7, y = head + (i / 7 + 0.5f) * (v.getHeight() - head) / 6;
        touch(v, x, y, x);
        Helpers.settle();
    }

    @Test
    public void searchListsNewestFirstByMonthPaged() throws Exception {
        int march2 = STimestamp.getDepoch(2024, 3, 2);
        // 35 daily walks going back from 2024-03-02 noon, plus a newer rest that the search word
        // skips.
        for (int i = 0; i < 35; i++) {
            add("walk " + i, noon(march2 - i));
        }
        add("rest", noon(march2 + 1));
        mMain.findViewById(R.id.sib_main_search).performClick();
        SearchActivity search = follow(mMain, SearchActivity.class);
        ListView lv = search.findViewById(R.id.slib_search_slv_result);
        find(search, "walk");
        List<String> all = shown(lv);
        // The first page holds 30 records plus the March and February headers; walk 0 and walk 1
        // fall on Mar 2 and Mar 1.
        assertEquals(32, all.size());
        assertEquals(Arrays.asList("Mar 2024", "walk 0", "walk 1", "Feb 2024", "walk 2"), all.subList(0, 5));
        lv.setSelection(31);
        shadowOf(Looper.getMainLooper()).idle();
        Helpers.settle();
        all = shown(lv);
        // Scrolling to row 31 loads the rest: 35 records and three headers; walk 30 is Feb 1 and
        // walk 31 is Jan 31.
        assertEquals(38, all.size());
        assertEquals(Arrays.asList("walk 30", "Jan 2024", "walk 31"), all.subList(32, 35));

        // Position 2 is walk 1, and its id is what the tap passes on.
        lv.performItemClick(null, 2, 2);
        assertEquals(DiaryListView.getData((SListView.Item) lv.getItemAtPosition(2)).rcd.id, openedId(search));

        find(search, "swim");
        // No match leaves no rows at all, not even a placeholder.
        assertEquals(0, lv.getCount());
    }

    private static void find(Activity search, String word) throws Exception {
        ((EditText) search.findViewById(R.id.slib_search_et_keyword)).setText(word);
        search.findViewById(R.id.slib_search_sib_search).performClick();
        Helpers.settle();
    }

    private static List<String> shown(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            DiaryListView.ItemData d = DiaryListView.getData((SListView.Item) lv.getItemAtPosition(i));
            // Header rows give their month text, and record rows their content.
            out.add(d.rcd == null ? d.date : d.rcd.content);
        }
        return out;
    }

    @Test
    public void calendarOpensMarkedDaysTurnsMonthsFollowsChanges() throws Exception {
        Record today = add("today", noon(mToday));
        add("y", noon(mToday - 1));
        Record before = add("before", noon(mMonth - 10));
        mMain.findViewById(R.id.sib_main_calendar).performClick();
        ActivityController<CalendarActivity> cc = Robolectric.buildActivity(CalendarActivity.class,
                shadowOf(mMain).getNextStartedActivity()).setup();
        Helpers.settle();
        CalendarActivity cal = cc.get();
        CalendarView cv = cal.findViewById(R.id.cav_cal_calendar);
        // Today and yesterday make two days in a row.
        assertEquals("Days written in a row: 2", text(cal, R.id.tv_cal_msg));

        tap(cv, mMonth, mToday);
        assertEquals(today.id, openedId(cal));
        // Tomorrow has no entry, so nothing opens.
        tap(cv, mMonth, mToday + 1);
        assertNull(shadowOf(cal).getNextStartedActivity());

        int prev = STimestamp.getMonthBeginDepoch(mMonth - 1);
        swipe(cv, 1);
        // The forward swipe leaves the current month in place, so the back swipe lands on the
        // previous one.
        swipe(cv, -1);
        // The day before the entry opens nothing; the entry's own day opens it.
        tap(cv, prev, mMonth - 11);
        assertNull(shadowOf(cal).getNextStartedActivity());
        tap(cv, prev, mMonth - 10);
        assertEquals(before.id, openedId(cal));
        cal.findViewById(R.id.sib_cal_today).performClick();
        tap(cv, mMonth, mToday);
        assertEquals(today.id, openedId(cal));

        // Deleting while paused, then resuming, must refresh the streak, the day's mark and what a
        // tap opens.
        cc.pause();
        DataController.getInstance(cal).delRecord(today, null);
        Helpers.settle();
        cc.resume();
        Helpers.settle();
        assertEquals("Days written in a row: 1", text(cal, R.id.tv_cal_msg));
        assertEquals(0, SStatusController.getInstance().get(mToday));
        tap(cv, mMonth, mToday);
        assertNull(shadowOf(cal).getNextStartedActivity());
    }

    @Test
    public void calendarPagesStayInRangePaintEachCell() throws Exception {
        List<Integer> pages = new ArrayList<>();
        List<int[]> cells = new ArrayList<>();
        SCalendarView cv = new CalendarView(mMain) {
            // Records each painted cell as its day number, month value and today, instead of
            // styling it.
            @Override
            protected void updateDayCellPaints(Paint paint, int depoch, int month, int today) {
                cells.add(new int[] {depoch, month, today});
            }
        };
        cv.setEventHandler(new SCalendarView.EventHandler() {
            public void onPageChanged(int page) { pages.add(page); }
            public boolean onSelected(int d, int t, int m) { return false; }
            public void onScrollStatusChanged(boolean s) { }
            public void onBlankClicked() { }
        });
        new FrameLayout(mMain).addView(cv);
        cv.layout(0, 0, 700, 800);
        int prev = STimestamp.getMonthBeginDepoch(mMonth - 1);
        int prev2 = STimestamp.getMonthBeginDepoch(prev - 1);
        // The range starts five days into prev2's month and has no end day.
        cv.setDepochRange(prev2 + 5, STimestamp.depNull());
        swipe(cv, 1);
        swipe(cv, -1);
        swipe(cv, -1);
        swipe(cv, -1);
        // Four swipes yield only three page changes, ending on the month of the range start.
        assertEquals(Arrays.asList(mMonth, prev, prev2), pages);
        cv.draw(new Canvas());
        // One page draws a full 6 by 7 grid of 42 cells.
        assertEquals(42, cells.size());
        int first = cells.get(0)[0], month = Integer.parseInt(STimestamp.getMonthString(noon(prev2)));
        for (int[] c : cells) {
            assertEquals(first++, c[0]);
            // Cells within prev2's month carry its month number, days spilling over from
            // neighbouring months carry 0, and every cell gets today's day number.
            assertEquals(c[0] >= prev2 && c[0] < prev ? month : 0, c[1]);
            assertEquals(mToday, c[2]);
        }
        cv.returnToday(false);
        // Returning to today adds the current month as a fourth page change.
        assertEquals(mMonth, (int) pages.get(3));
    }

    @Test
    public void shareShowsEntryAndSendsPng() throws Exception {
        Record r = new Record();
        r.content = "By the sea";
        r.address = "Harbour";
        r.mood = 2;
        // createdAt moved back four days shows as With you 5 days.
        r.createdAt -= 4 * 86400;
        r.setImages(Arrays.asList("a.png", "b.png"));
        ShareActivity.startActivityForResult(mMain, save(r).id);
        ShareActivity share = follow(mMain, ShareActivity.class);
        assertEquals(Arrays.asList(r.content, r.getTimeString(true), r.address, "With you 5 days"),
                Arrays.asList(text(share, R.id.tv_share_text), text(share, R.id.tv_share_date),
                        text(share, R.id.tv_share_position), text(share, R.id.slib_share_tv_info)));
        // No weather was set, so its icon is gone; with two images the first image view shows and
        // the second row stays hidden.
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE), Arrays.asList(
                share.findViewById(R.id.iv_share_weather).getVisibility(), share.findViewById(R.id.iv_share_mood).getVisibility(),
                share.findViewById(R.id.sib_share_img1).getVisibility(), share.findViewById(R.id.lay_share_img_row2).getVisibility()));

        share.findViewById(R.id.slib_share_sib_share).performClick();
        // The share button starts an intent whose inner intent sends a PNG through the app's file
        // provider, the file written into the cache directory.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Intent.ACTION_SEND, "image/png", "com.renrevex.diary.fileprovider"),
                Arrays.asList(send.getAction(), send.getType(), uri.getAuthority()));
        assertTrue(new File(share.getCacheDir(), uri.getLastPathSegment()).length() > 0);
    }

    private Stat stat() throws Exception {
        Stat[] out = new Stat[1];
        DataController.getInstance(mMain).queryStat(s -> out[0] = s);
        Helpers.settle();
        return out[0];
    }

    @Test
    public void writeDaysAndDayCounts() throws Exception {
        assertTrue(STimestamp.ISNULL(stat().lastRecordTime));
        assertEquals(0, stat().writeDays);
        int d = STimestamp.getDepoch(2024, 5, 20);
        long begin = STimestamp.getDayBeginEpoch(d);
        // Two entries on day d, at its first and last second, then one each on d-1, d-2, d-4 and
        // d-5.
        add("late", begin + 86399);
        add("early", begin);
        for (int i : new int[] {1, 2, 4}) {
            add("", noon(d - i));
        }
        Record first = add("", noon(d - 5));
        // The latest time wins, not the latest saved.
        assertEquals(begin + 86399, stat().lastRecordTime);
        // 3 is the run d, d-1, d-2 that the gap at d-3 ends, not the five distinct days.
        assertEquals(3, stat().writeDays);

        SStatusController sc = SStatusController.getInstance();
        sc.check(d, null);
        Helpers.settle();
        // After check, each day reads its entry count: 2 on d, and none on the gap day or the day
        // after.
        assertEquals(Arrays.asList(2, 1, 1, 0, 1, 1, 0), Arrays.asList(sc.get(d), sc.get(d - 1), sc.get(d - 2),
                sc.get(d - 3), sc.get(d - 4), sc.get(d - 5), sc.get(d + 1)));
        add("", noon(d - 3));
        DataController.getInstance(mMain).delRecord(first, null);
        Helpers.settle();
        // Filling d-3 and deleting the d-5 entry update the marks without another check, and the
        // run grows to 5, from d down to d-4.
        assertEquals(Arrays.asList(1, 0, 5), Arrays.asList(sc.get(d - 3), sc.get(d - 5), stat().writeDays));
    }
}
