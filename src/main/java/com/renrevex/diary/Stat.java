/*
 * Holds writing statistics: the last record time, which starts as STimestamp's null value, and day
 * and word counts that start at zero.
 */
package com.renrevex.diary;

import android.util.Log;

import com.velsadex.slib.calendar.STimestamp;

class Stat {
    private static final boolean DEBUG = false;
    private static final String TAG = "Stat";

    private static void log(String s) {
        if (DEBUG) Log.d(TAG, s);
    }

    long lastRecordTime = STimestamp.NULL();
    int writeDays = 0;
    int wordCount = 0;
}
