/*
 * Converts between epoch seconds, local day numbers and strings. getDepoch shifts an instant by
 * the zone offset into whole days. The day-number methods read calendar fields from a UTC Calendar
 * so the numbers map straight to dates, and getDayBeginEpoch goes back through a local Calendar.
 * All string forms format in the default locale and zone.
 */
package com.velsadex.slib.calendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times are epoch seconds; a "depoch" is a local day number, 0 = 1970-01-01. Every conversion
 * uses the device's time zone, daylight saving included.
 */
public class STimestamp {
    private static final String TAG = "STimestamp";
    private static final boolean DEBUG = false;

    private static final long DAY_MS = 86400000L;

    public static long NULL() {
        return 0L;
    }

    /**
     * Any time at or before the epoch counts as null.
     */
    public static boolean ISNULL(long epoch) {
        return epoch <= 0L;
    }

    public static int depNull() {
        return -1;
    }

    /**
     * Any negative day counts as null, not only -1.
     */
    public static boolean isDepNull(int depoch) {
        return depoch < 0;
    }

    public static long getCurEpoch() {
        return System.currentTimeMillis() / 1000L;
    }

    public static int getDepoch() {
        return getDepoch(getCurEpoch());
    }

    public static int getDepoch(long epoch) {
        if (ISNULL(epoch)) {
            return depNull();
        }
        long ms = epoch * 1000L;
        // The zone offset at that instant is added before flooring. At UTC+8, 20:00 UTC on
        // 1970-01-01 gives (72,000,000 + 28,800,000) / 86,400,000 = 1, the local 2nd.
        return (int) Math.floorDiv(ms + TimeZone.getDefault().getOffset(ms), DAY_MS);
    }

    public static int getDepoch(int year, int month_1_12, int day) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(year, month_1_12 - 1, day);
        // Day number of a date: (1970, 2, 1) gives 31. A lenient Calendar rolls out-of-range days
        // into the next month.
        return (int) Math.floorDiv(utc.getTimeInMillis(), DAY_MS);
    }

    /**
     * The local midnight that begins the day.
     */
    public static long getDayBeginEpoch(int depoch) {
        if (isDepNull(depoch)) {
            return NULL();
        }
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(depoch * DAY_MS);
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // The date is read in UTC, where a depoch maps exactly, then set at midnight in the local
        // zone.
        cal.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        return cal.getTimeInMillis() / 1000L;
    }

    public static int getMonthBeginDepoch(int depoch) {
        if (isDepNull(depoch)) {
            return depNull();
        }
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(depoch * DAY_MS);
        // Steps back to day 1 of the month: depoch 40 (1970-02-10) gives 40 - 10 + 1 = 31.
        return depoch - utc.get(Calendar.DAY_OF_MONTH) + 1;
    }

    /**
     * Minutes since local midnight: 14:30 gives 870.
     */
    public static int getClock(long epoch) {
        Calendar cal = calendar(epoch);
        return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
    }

    public static String getClockString(int clock) {
        // Inverse of getClock: 870 gives "14:30".
        return String.format(Locale.US, "%02d:%02d", clock / 60, clock % 60);
    }

    public static Time getTime(long epoch) {
        return new Time(calendar(epoch));
    }

    public static String getTimeString(long epoch, boolean use12h, boolean withSeconds) {
        String clock = use12h ? (withSeconds ? "h:mm:ss a" : "h:mm a") : (withSeconds ? "HH:mm:ss" : "HH:mm");
        return format("yyyy-MM-dd " + clock, epoch);
    }

    public static String getDateString(long epoch, boolean withWeekday) {
        return format(withWeekday ? "yyyy-MM-dd EEE" : "yyyy-MM-dd", epoch);
    }

    public static String getYearString(long epoch, boolean fourDigits) {
        return format(fourDigits ? "yyyy" : "yy", epoch);
    }

    public static String getMonthString(long epoch) {
        return format("MM", epoch);
    }

    public static String getWeekdayString(long epoch, boolean longName) {
        return format(longName ? "EEEE" : "EEE", epoch);
    }

    public static String getYearMonthString(long epoch, boolean longName) {
        return format(longName ? "MMMM yyyy" : "MMM yyyy", epoch);
    }

    /**
     * "yyyy-MM-dd", the form SDatePicker takes.
     */
    public static String getConfigDateString(long epoch) {
        return format("yyyy-MM-dd", epoch);
    }

    private static String format(String pattern, long epoch) {
        // Each call builds its own SimpleDateFormat, so threads never share one.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(epoch * 1000L));
    }

    private static Calendar calendar(long epoch) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(epoch * 1000L);
        return cal;
    }

    public static class Time {
        /**
         * Local-zone Calendar of the instant, read field by field.
         */
        private final Calendar mCal;

        Time(Calendar cal) {
            mCal = cal;
        }

        public int getDay() {
            return mCal.get(Calendar.DAY_OF_MONTH);
        }
    }
}
