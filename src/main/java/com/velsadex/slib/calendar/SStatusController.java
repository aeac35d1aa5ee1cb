package com.velsadex.slib.calendar;

import android.util.SparseIntArray;

import com.velsadex.slib.core.SHandler;
import com.velsadex.slib.db.SDbQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-day record counts, loaded a month at a time through the app's data controller.
 */
public class SStatusController {
    private static final String TAG = "SStatusController";
    private static final boolean DEBUG = false;

    private static SStatusController sInstance;

    /**
     * Counts the days in [startDepoch, endDepoch) inside a query of its own.
     */
    public interface AsyncUpdater {
        void update(int flag, int startDepoch, int endDepoch, UpdateCallback callback);
    }

    /**
     * Counts the days in [startDepoch, endDepoch) inside a running query.
     */
    public interface SyncUpdater {
        SparseIntArray update(SDbQuery query, int flag, int startDepoch, int endDepoch);
    }

    public interface UpdateCallback {
        void onDone(SparseIntArray stats);
    }

    public interface Listener {
        void onStatusChanged();
    }

    private final SparseIntArray mCounts = new SparseIntArray();
    private final List<Listener> mListeners = new ArrayList<>();
    private final SHandler mHandler = new SHandler();
    private AsyncUpdater mAsync;
    private SyncUpdater mSync;
    private int mFlag = 0;

    public static SStatusController getInstance() {
        if (sInstance == null) {
            sInstance = new SStatusController();
        }
        return sInstance;
    }

    public void setUpdateCallback(AsyncUpdater async, SyncUpdater sync) {
        mAsync = async;
        mSync = sync;
    }

    /**
     * Loads the month of depoch; depNull means this month.
     */
    public void prepare(int depoch, int flag) {
        mFlag = flag;
        check(depoch, null);
    }

    /**
     * Loads the month of monthBeginDepoch (depNull: this month), then calls callback.
     */
    public void check(int monthBeginDepoch, UpdateCallback callback) {
        if (mAsync == null) {
            return;
        }
        final int begin = STimestamp.getMonthBeginDepoch(STimestamp.isDepNull(monthBeginDepoch) ? STimestamp.getDepoch() : monthBeginDepoch);
        final int end = STimestamp.getMonthBeginDepoch(begin + 31);
        mAsync.update(mFlag, begin, end, stats -> {
            synchronized (mCounts) {
                for (int d = begin; d < end; d++) {
                    mCounts.put(d, stats.get(d, 0));
                }
            }
            notifyListeners();
            if (callback != null) {
                callback.onDone(stats);
            }
        });
    }

    /**
     * Recounts one day; runs inside a query, so listeners hear of it on the main thread.
     */
    public void update(SDbQuery query, int depoch) {
        if (mSync == null) {
            return;
        }
        SparseIntArray stats = mSync.update(query, mFlag, depoch, depoch + 1);
        synchronized (mCounts) {
            mCounts.put(depoch, stats.get(depoch, 0));
        }
        mHandler.post(this::notifyListeners);
    }

    public int get(int depoch) {
        synchronized (mCounts) {
            return mCounts.get(depoch, 0);
        }
    }

    public void addListener(Listener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    private void notifyListeners() {
        for (Listener listener : new ArrayList<>(mListeners)) {
            listener.onStatusChanged();
        }
    }
}
