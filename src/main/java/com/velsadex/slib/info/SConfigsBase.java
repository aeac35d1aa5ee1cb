package com.velsadex.slib.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.velsadex.slib.calendar.STimestamp;

/**
 * The library's settings in one SharedPreferences file; apps extend it for their own.
 */
public class SConfigsBase {
    private static final String TAG = "SConfigsBase";
    private static final boolean DEBUG = false;

    protected static SharedPreferences sSp;

    private enum CFG {
        FONT_SIZE,
        ALREADY_SCORED,
        LAST_SHOW_AD_TIME,
        NOTIFICATION_ON,
        RED_DOT_SEEN_,
        PASSWORD,
        NOTIFY_ITEMS,
        LAST_NOTIFY_DEPOCH,
    }

    public static void init(Context context) {
        sSp = context.getSharedPreferences(context.getPackageName() + ".configs", Context.MODE_PRIVATE);
    }

    /**
     * One of five levels, 0 to 4; 2 until set.
     */
    public static int getFontSize() {
        return sSp.getInt(CFG.FONT_SIZE.toString(), 2);
    }

    public static void setFontSize(int size) {
        sSp.edit().putInt(CFG.FONT_SIZE.toString(), size).apply();
    }

    public static void setAlreadyScored(boolean scored) {
        sSp.edit().putBoolean(CFG.ALREADY_SCORED.toString(), scored).apply();
    }

    public static void setLastShowAdTime(int time) {
        sSp.edit().putInt(CFG.LAST_SHOW_AD_TIME.toString(), time).apply();
    }

    /**
     * Reminders are on until switched off.
     */
    public static boolean isNotificationOn() {
        return sSp.getBoolean(CFG.NOTIFICATION_ON.toString(), true);
    }

    public static void setNotificationOn(boolean on) {
        sSp.edit().putBoolean(CFG.NOTIFICATION_ON.toString(), on).apply();
    }

    /**
     * A red-dot flag is on until its feature has been opened once.
     */
    public static boolean isRedDotSeen(int flag) {
        return sSp.getBoolean(CFG.RED_DOT_SEEN_.toString() + flag, false);
    }

    public static void setRedDotSeen(int flag) {
        sSp.edit().putBoolean(CFG.RED_DOT_SEEN_.toString() + flag, true).apply();
    }

    /**
     * The PIN of the lock; empty: no lock.
     */
    public static String getPassword() {
        return sSp.getString(CFG.PASSWORD.toString(), "");
    }

    public static void setPassword(String password) {
        sSp.edit().putString(CFG.PASSWORD.toString(), password).apply();
    }

    /**
     * The reminder items as JSON; empty: none.
     */
    public static String getNotifyItems() {
        return sSp.getString(CFG.NOTIFY_ITEMS.toString(), "");
    }

    public static void setNotifyItems(String json) {
        sSp.edit().putString(CFG.NOTIFY_ITEMS.toString(), json).apply();
    }

    /**
     * The day of the last reminder posted; depNull until one is.
     */
    public static int getLastNotifyDepoch() {
        return sSp.getInt(CFG.LAST_NOTIFY_DEPOCH.toString(), STimestamp.depNull());
    }

    public static void setLastNotifyDepoch(int depoch) {
        sSp.edit().putInt(CFG.LAST_NOTIFY_DEPOCH.toString(), depoch).apply();
    }
}
