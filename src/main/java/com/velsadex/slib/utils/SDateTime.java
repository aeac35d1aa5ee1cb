/*
 * Gives the current Unix time in whole seconds, with the fraction cut off and cast to int.
 */
package com.velsadex.slib.utils;

public class SDateTime {
    private static final String TAG = "SDateTime";
    private static final boolean DEBUG = false;

    /**
     * Epoch seconds.
     */
    public static int getEpochTime() {
        return (int) (System.currentTimeMillis() / 1000L);
    }
}
