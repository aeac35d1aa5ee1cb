/*
 * Writes debug-level messages to the Android log under a tag.
 */
package com.velsadex.slib.android;

import android.util.Log;

public class SLog {
    public static void log(String tag, String txt) {
        Log.d(tag, txt);
    }
}
