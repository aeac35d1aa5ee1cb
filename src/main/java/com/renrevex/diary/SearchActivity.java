/*
 * Keyword search over diary records, showing results under month headers like the main list. The
 * base class drives the search. search resets month tracking before each new query. queryResults
 * passes the keyword and paging values to DataController. makeResultItems turns each page into
 * header and record items. resultListPreload remembers the last record's month so later pages
 * continue the headers. Clicking a record opens it in ViewActivity.
 */
package com.renrevex.diary;

import android.content.Intent;
import android.os.Bundle;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.SSearchActivityBase;
import com.velsadex.slib.list.SListView;
import com.velsadex.slib.list.SSearchResultListView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends SSearchActivityBase<Record> {
    private static final boolean DEBUG = false;
    private static final String TAG = "SearchActivity";

    /**
     * Shared between makeResultItems and resultListPreload; reset by each new search.
     */
    private String mLastRcdYear, mLastRcdMonth;

    @Override
    protected void setContentView(int layoutResID, int mainViewResId) {
        // The transition is set before super.setContentView.
        overrideOpenTransition(R.anim.anim_activity_in_from_right, R.anim.anim_activity_out_to_left);
        super.setContentView(layoutResID, mainViewResId);
    }

    @Override
    public void onResume() {
        // Parsed before super.onResume, so the hint is set before the base class resumes.
        parseIntentExtra();
        super.onResume();
    }

    private void parseIntentExtra() {
        Bundle bundle = getIntent().getExtras();
        // The hint is set only when the launching intent carries extras.
        if (bundle != null) {
            setHint(getString(R.string.search_hint));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        overrideCloseTransition(0, R.anim.anim_activity_out_to_left);
    }

    @Override
    protected void resultListInit(SSearchResultListView lv) {
        // Records use the default layout, and ITEM_TYPE_MONTH items from makeResultItems use the
        // month layout.
        lv.setDefaultItemType(R.layout.item_record_unit, DiaryListView::onDefaultItemUpdate);
        lv.setItemType(DiaryListView.ITEM_TYPE_MONTH, R.layout.item_record_month, DiaryListView::onMonthItemUpdate);
        lv.setItemClickCallback(this::onItemClick);
    }

    @Override
    protected void search() {
        // Clearing the tracked month makes the first result of a new search get a header.
        mLastRcdYear = mLastRcdMonth = "";
        super.search();
    }

    @Override
    protected void queryResults(String keyword, int count, int offset, SSearchActivityBase.QueryResultsCallback<Record> callback) {
        DataController.getInstance(this).queryRecords(keyword, count, offset, rcds -> {
            if (callback != null) {
                // Unlike the main list, a null result is still passed on to the base class.
                callback.onDone(rcds);
            }
        });
    }

    @Override
    protected List<SListView.Item> makeResultItems(List<Record> rcds) {
        List<SListView.Item> items = new ArrayList<>();
        if (rcds == null) return items;

        // Works on copies, so the tracked month changes only in resultListPreload.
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

            // Year and month are both checked, so the same month in different years gets its own
            // header.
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

    @Override
    protected int resultListPreload(List<SListView.Item> items) {
        // Returns -1 for null, otherwise the number of record items, without headers. The last
        // record's year and month seed the next page.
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

    private void onItemClick(int dir, SListView.Item item) {
        DiaryListView.ItemData data = DiaryListView.getData(item);
        // Header items have no record, so clicking them does nothing.
        if (data == null) return;
        if (data.rcd != null) {
            ViewActivity.startActivityForResult(this, data.rcd.id);
        }
    }

    /**
     * Does nothing when from is null; the intent carries no extras.
     */
    public static void startActivityForResult(SActivityBase from) {
        if (from != null) {
            Intent intent = new Intent(from, SearchActivity.class);
            from.startActivityForResult(intent, null);
        }
    }

    private static void log(String msg) {}
}
