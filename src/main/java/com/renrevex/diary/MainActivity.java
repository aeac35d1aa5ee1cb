/*
 * Home screen that lists diary records page by page under month headers. It wires the toolbar to
 * the settings, search, calendar and new-entry screens, and runs an alarm service while alive.
 * onCreate sets base-class flags and builds the views, then refreshes the list once DataController
 * has prepared its data. Each update resets month tracking and hands the list two callbacks.
 * diaryListLoad queries the next page and turns it into items via makeDiaryItems. diaryListPreload
 * records the month of the last record shown, so the next page's headers continue from there;
 * mLastRcdYear and mLastRcdMonth carry that state between them.
 */
package com.renrevex.diary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.ad.core.SMain;
import com.velsadex.slib.android.SAlarmService;
import com.velsadex.slib.calendar.SStatusController;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.list.SListView;
import com.velsadex.slib.platform.SBackupRestoreTask;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SActivityBase {
    private static final boolean DEBUG = false;
    private static final String TAG = "MainActivity";

    /**
     * Created in initServices, started on every resume and time tick, stopped in onDestroy.
     */
    private SAlarmService mAlarmService;
    private String mLastRcdYear, mLastRcdMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, while the other flags below follow it; keep that order
        // if moving it.
        enableBasicReceiver = true;

        super.onCreate(savedInstanceState);

        log("onCreate");

        sMainCb = SMain.getInstance();

        autoQueryStatInterval = 60;
        isMainActivity = true;
        passwordProtectLayResId = R.id.lay_main_password_protect;
        adNotifyBarResId = R.id.anb_main_bar;
        needNotificationPermission = true;

        initServices();

        DataController.getInstance(this); //init first

        setContentView(R.layout.activity_main, R.id.main_main_view);

        // INVISIBLE rather than GONE keeps the dot's layout space while it is hidden.
        rdm.registerMenu(1, SBackupRestoreTask.RED_DOT_BACKUP, ((on) -> {
            View view = findViewById(R.id.lay_main_red_dot);
            if (on) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }));

        findViewById(R.id.sib_main_setting).setOnClickListener(v ->
                startActivity(new Intent(MainActivity.this, SettingsActivity.class)));
        findViewById(R.id.sib_main_search).setOnClickListener(v ->
                SearchActivity.startActivityForResult(MainActivity.this));
        findViewById(R.id.sib_main_calendar).setOnClickListener(v ->
                CalendarActivity.startActivityForResult(MainActivity.this));
        findViewById(R.id.sib_main_add).setOnClickListener(v -> addNewRecord());

        DiaryListView lv = findViewById(R.id.slv_main_list);
        lv.setItemClickCallback((dir, item) -> {
            // A tap on an empty list starts a new entry instead of opening one.
            if (lv.isEmpty()) {
                addNewRecord();
                return;
            }

            DiaryListView.ItemData data = DiaryListView.getData(item);
            if (data == null) return;
            // Month header items carry no record, so only record rows open ViewActivity.
            if (data.rcd != null) {
                ViewActivity.startActivityForResult(MainActivity.this, data.rcd.id);
            }
        });

        DataController.getInstance(this).prepareData(this, (resultCode, result) -> {
            // Runs only after prepareData reports back, so the first list fill uses prepared data.
            SStatusController.getInstance().prepare(STimestamp.depNull(), 0);
            update();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        DataController.getInstance(this).loadNotifyItems();
    }

    @Override
    protected void onResume() {
        // Started before super.onResume; stopped only in onDestroy, so it keeps running while
        // paused.
        mAlarmService.start(MainActivity.this);

        super.onResume();

        update();
    }

    @Override
    protected void onDestroy() {
        mAlarmService.stop();

        super.onDestroy();
    }

    @Override
    protected void actTimeTick(boolean isMinuteTick) {
        // Each tick checks for due notifications and restarts the alarm service.
        DataController.checkForNotification(this);
        mAlarmService.start(this);
    }

    @Override
    protected void actDateChanged(int depoch) {
        // A day change reloads the list from its first page.
        update();
    }

    private void update() {
        log("update");

        updateDiaries();
    }

    private void updateDiaries() {
        DiaryListView lv = findViewById(R.id.slv_main_list);
        // Resetting to empty strings makes the first record of a fresh load differ from the
        // tracked month, so it gets a month header.
        mLastRcdYear = mLastRcdMonth = "";
        lv.setDataCallback(30, 5, this::diaryListLoad, this::diaryListPreload);
    }

    private void diaryListLoad(int count, int offset, SListView.DataCallback callback) {
        // An empty keyword is passed; a null result leaves callback uncalled.
        DataController.getInstance(this).queryRecords("", count, offset, rcds -> {
            if (rcds != null) {
                if (callback != null) {
                    callback.onDataLoad(makeDiaryItems(rcds));
                }
            }
        });
    }

    /**
     * Counts only record items and skips headers, or returns -1 for a null list. It also keeps the
     * last record's year and month. Example: [header May, rec May 3, rec May 1] gives 2 and leaves
     * May as the tracked month.
     */
    private int diaryListPreload(List<SListView.Item> items) {
        if (items == null) return -1;

        int count = 0;
        Record lastRcd = null;
        for (SListView.Item item : items) {
            if (item == null) continue;
            DiaryListView.ItemData itemData = DiaryListView.getData(item);
            if (itemData == null || itemData.rcd == null) continue;
            lastRcd = itemData.rcd;
            count++;
        }

        if (lastRcd == null) {
            mLastRcdYear = mLastRcdMonth = "";
        } else {
            mLastRcdYear = lastRcd.getYearString();
            mLastRcdMonth = lastRcd.getMonthString();
        }

        return count;
    }

    /**
     * Puts a month header before each record whose month differs from the one before,
     * starting from the month the previous page ended in. For example, with the last page ending
     * in May, records May 3, May 1, Apr 28 give rec, rec, header Apr, rec.
     */
    private List<SListView.Item> makeDiaryItems(List<Record> rcds) {
        List<SListView.Item> items = new ArrayList<>();
        if (rcds == null) return items;

        // Local copies, so the shared fields change only in diaryListPreload.
        String lastYear = mLastRcdYear;
        String lastMonth = mLastRcdMonth;
        for (int i = 0; i < rcds.size(); i++) {
            Record rcd = rcds.get(i);

            String rcdYear = rcd.getYearString();
            String rcdMonth = rcd.getMonthString();
            String rcdDay = rcd.getDayString();
            String rcdWeek = rcd.getWeekdayString();

            DiaryListView.ItemData data = new DiaryListView.ItemData();
            data.rcd = rcd;
            data.date = rcdDay;
            data.week = rcdWeek;

            // Both parts are compared, so May of two different years still gets separate headers.
            if (!rcdYear.equals(lastYear) || !rcdMonth.equals(lastMonth)) {
                DiaryListView.ItemData monthData = new DiaryListView.ItemData();
                monthData.date = rcd.getYearMonthString();
                items.add(new SListView.Item(DiaryListView.ITEM_TYPE_MONTH, monthData));
                lastYear = rcdYear;
                lastMonth = rcdMonth;
            }

            items.add(new SListView.Item(data));
        }
        return items;
    }

    private void addNewRecord() {
        // Opens the editor in create mode with no preset date and no extra data.
        EditActivity.startActivityForResult(this, EditActivity.ID_TO_CREATE_NEW, STimestamp.depNull(), null);
    }

    private void initServices() {
        mAlarmService = new SAlarmService();
    }

    private static void log(String msg) {}
}
