/*
 * Shows a month calendar of diary entries with a hint line about the writing streak. Each page
 * change records the visible month and asks the shared SStatusController to check that month, and
 * CalendarView reads its per-day values to draw dots. Tapping a day looks up that day's first
 * record through DataController and opens ViewActivity for it. The calendar and hint refresh on
 * every resume, and the Today button jumps back only when another month is shown.
 */
package com.renrevex.diary;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.calendar.SCalendarView;
import com.velsadex.slib.calendar.SStatusController;
import com.velsadex.slib.calendar.STimestamp;

public class CalendarActivity extends SActivityBase {
    private static final String TAG = "CalendarActivity";
    private static final boolean DEBUG = false;

    private static final int CALENDAR_BEGIN_DEPOCH = 10957; // 2000-1-1

    /**
     * Start of the month on screen; it stays depNull until the calendar reports its first page,
     * and the Today button compares against it.
     */
    private int mMonthBeginDepoch = STimestamp.depNull();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        passwordProtectLayResId = R.id.lay_cal_password_protect;

        overrideOpenTransition(R.anim.anim_activity_in_from_right, R.anim.anim_activity_stay_put);
        setContentView(R.layout.activity_calendar, R.id.calendar_main_view);

        findViewById(R.id.sib_cal_back).setOnClickListener(v -> finish());
        findViewById(R.id.sib_cal_today).setOnClickListener(v -> {
            // Compares month starts rather than days, so tapping Today while the current month is
            // already shown does nothing.
            if (STimestamp.getMonthBeginDepoch(STimestamp.getDepoch()) != mMonthBeginDepoch) {
                ((CalendarView) findViewById(R.id.cav_cal_calendar)).returnToday(false);
            }
        });

        mMonthBeginDepoch = STimestamp.depNull();
        CalendarView calendarView = findViewById(R.id.cav_cal_calendar);
        calendarView.setEventHandler(new SCalendarView.EventHandler() {
            @Override
            public void onPageChanged(int monthBeginDepoch) {
                mMonthBeginDepoch = monthBeginDepoch;
                // Loads the status for the newly shown month, which CalendarView later reads for
                // each day to decide whether to draw a dot.
                SStatusController.getInstance().check(monthBeginDepoch, null);
            }

            @Override
            public boolean onSelected(int depoch, int today, int month) {
                log("onSelected " + depoch);
                // The lookup answers through a callback; an id of 0 or less means the day has no
                // record, so nothing opens.
                DataController.getInstance(CalendarActivity.this).queryFirstRecordId(depoch, recordId -> {
                    if (recordId > 0) {
                        ViewActivity.startActivityForResult(CalendarActivity.this, recordId);
                    }
                });
                return false;
            }

            @Override
            public void onScrollStatusChanged(boolean scrolling) {

            }

            @Override
            public void onBlankClicked() {

            }
        });
        // Pages start at CALENDAR_BEGIN_DEPOCH; depNull is passed as the end bound.
        calendarView.setDepochRange(CALENDAR_BEGIN_DEPOCH, STimestamp.depNull());

        setResult(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the activity comes back to the front, so records changed elsewhere are
        // redrawn and the hint is recomputed.
        update();
    }

    @Override
    public void onPause() {
        super.onPause();
        overrideCloseTransition(R.anim.anim_activity_stay_put, R.anim.anim_activity_out_to_left);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void update() {
        ((CalendarView) findViewById(R.id.cav_cal_calendar)).update();
        updateHint();
    }

    private void updateHint() {
        // The stat arrives through a callback; a null stat returns early and leaves the previous
        // hint text as it was.
        DataController.getInstance(this).queryStat(stat -> {
            if (stat == null) {
                return;
            }
            log("updateHint lastRecordTime: " + stat.lastRecordTime);

            String msg;
            // A null last record time or a streak of 0 shows the start prompt. Otherwise every "X"
            // in the streak string becomes the day count, so a streak of 5 turns "X" into "5".
            if (STimestamp.ISNULL(stat.lastRecordTime)) {
                msg = getString(R.string.start_write_diray);
            } else {
                if (stat.writeDays > 0) {
                    msg = getString(R.string.continue_for_some_days).replace("X", "" + stat.writeDays);
                } else {
                    msg = getString(R.string.start_write_diray);
                }
            }

            ((TextView)findViewById(R.id.tv_cal_msg)).setText(msg);
        });
    }

    /**
     * A null source activity is ignored rather than throwing.
     */
    public static void startActivityForResult(SActivityBase sourceActivity) {
        if (sourceActivity != null) {
            sourceActivity.startActivityForResult(new Intent(sourceActivity, CalendarActivity.class), null);
        }
    }

    private static void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
