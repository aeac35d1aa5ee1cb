/*
 * Schedules this job service under a fixed job id through the base class helper, and keeps a
 * logger that writes only while DEBUG is true.
 */
package com.renrevex.diary;

import android.content.Context;
import android.util.Log;

import com.velsadex.slib.android.SJobServiceBase;

public class NotifyJobService extends SJobServiceBase {
    private static final boolean DEBUG = false;
    private static final String TAG = "NotifyJobService";
    private static final int NOTIFY_JOB_ID = 20001;

    @SuppressWarnings("UnusedReturnValue")
    public static boolean schedule(Context context, EventHandler eventHandler) {
        // Hands the fixed id and this class to the inherited overload and returns its result
        // unchanged.
        return schedule(context, NOTIFY_JOB_ID, NotifyJobService.class, eventHandler);
    }

    private static void log(String msg) {
        // DEBUG is a compile-time constant, so nothing is built or logged unless the flag is
        // changed.
        if (DEBUG) {
            Log.d(TAG, "[" + System.currentTimeMillis() + "] " + msg);
        }
    }
}
