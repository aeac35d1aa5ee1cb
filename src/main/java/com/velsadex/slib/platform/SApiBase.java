package com.velsadex.slib.platform;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.utils.SDateTime;

/**
 * Base of an app's server API. No time server belongs to this build: the time to save under is
 * the device clock's.
 */
public class SApiBase {
    private static final String TAG = "SApiBase";
    private static final boolean DEBUG = false;

    protected final SActivityBase mActivity;

    public interface TimestampCallback {
        void onDone(int time);
    }

    public SApiBase(SActivityBase activity) {
        mActivity = activity;
    }

    public void getTimestamp(TimestampCallback callback) {
        if (callback != null) {
            callback.onDone(SDateTime.getEpochTime());
        }
    }
}
