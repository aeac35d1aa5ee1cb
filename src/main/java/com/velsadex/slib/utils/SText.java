/*
 * Formats an int with %d in the device's default locale, so its digits follow that locale.
 */
package com.velsadex.slib.utils;

import java.util.Locale;

public class SText {
    private static final String TAG = "SText";
    private static final boolean DEBUG = false;

    public static String getNumberString(int number) {
        return String.format(Locale.getDefault(), "%d", number);
    }
}
