/*
 * Gathers image paths from diary records and hands them to the base task through start(). The
 * class keeps one shared instance, created on the first getInstance() call. checkAll() loads every
 * record, stores the completion handler and runs the list check. onResult() calls that handler.
 * check(Record) feeds a single record's images without changing the stored handler.
 */
package com.renrevex.diary;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.platform.SLocalImagesTaskBase;
import com.velsadex.slib.widget.listview.SListViewItem;

import java.util.ArrayList;
import java.util.List;

class LocalImagesTask extends SLocalImagesTaskBase {
    private static final String TAG = "LocalImagesTask";
    private static final boolean DEBUG = false;

    public interface EventHandler {
        void onDone();
    }

    /**
     * Built once from the first activity passed to getInstance(); later calls return it whatever
     * activity they pass.
     */
    private static LocalImagesTask sLocalImagesTask = null;

    private EventHandler mEventHandler;

    private LocalImagesTask(SActivityBase activity, DataController dataController) {
        super(activity, dataController);
    }

    static LocalImagesTask getInstance(SActivityBase activity) {
        if (sLocalImagesTask == null) {
            sLocalImagesTask = new LocalImagesTask(activity, DataController.getInstance(activity));
        }
        return sLocalImagesTask;
    }

    void checkAll(SActivityBase activity, EventHandler eventHandler) {
        List<SListViewItem> items = DataController.getInstance(activity).getRecords(activity, "");
        mEventHandler = eventHandler;
        // The handler is stored before check() runs, so a result reported during the check already
        // reaches it.
        check(items);
    }

    void check(List<SListViewItem> items) {
        // With a null or empty list nothing starts and the handler is never called.
        if (items != null && items.size() > 0) {
            List<String> imgs = new ArrayList<>();
            for (SListViewItem item : items) {
                // Every item must be a RecordItem, or this cast throws.
                RecordItem recordItem = (RecordItem) item;
                if (recordItem != null && recordItem.record != null) {
                    List<String> paths = parse(recordItem.record.images);
                    if (recordItem.record.images != null && recordItem.record.images.size() > 0) log("parse: imgs[0] " + recordItem.record.images.get(0));
                    imgs.addAll(paths);
                }
            }
            // If the records name no images, onResult() is called directly, so the handler still
            // fires without starting the task.
            if(imgs.size() <= 0)
                onResult(imgs);
            else
                start(imgs);
        }
    }

    void check(Record record) {
        if (record != null && record.images != null && record.images.size() > 0) {
            log("onSaveRecord start " + record.images.size());
            // Parsed paths go straight to start(); an empty or null image list starts nothing.
            start(parse(record.images));
        }
    }

    @Override
    protected void onResult(List<String> imgs) {
        log("onResult " + imgs.size());

        if (mEventHandler != null) {
            mEventHandler.onDone();
        }
    }

    private static void log(String text) {
    }
}
