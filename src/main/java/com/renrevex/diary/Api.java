/*
 * Thin SApiBase subclass bound to an activity; it adds only a debug logger, which stays silent
 * while DEBUG is false.
 */
package com.renrevex.diary;

import android.util.Log;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.platform.SApiBase;

class Api extends SApiBase {
    private static final String TAG = "Api";
    private static final boolean DEBUG = false;

    Api(SActivityBase activity) {
        super(activity);
    }

    private static void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
