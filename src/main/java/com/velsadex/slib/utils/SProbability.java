/*
 * Gives random yes-or-no draws from one shared Random.
 */
package com.velsadex.slib.utils;

import java.util.Random;

public class SProbability {
    private static final String TAG = "SProbability";
    private static final boolean DEBUG = false;

    private static final Random sRandom = new Random();

    /**
     * True in about percent of the calls.
     */
    public static boolean hit(int percent) {
        // nextInt(100) gives 0 to 99, so percent 30 is true for 30 of the 100 values. Percent 0 or
        // less is never true, and 100 or more always is.
        return sRandom.nextInt(100) < percent;
    }
}
