/*
 * Opens the platform DatePickerDialog on a given day, or on today when the day is null or not in
 * yyyy-MM-dd form. It limits the selectable range by optional first and last days parsed the same
 * way. The chosen date goes to the callback unchanged, month zero-based.
 */
package com.velsadex.slib.dialog;

import android.app.DatePickerDialog;

import com.velsadex.slib.activity.SActivityBase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The system's date picker over "yyyy-MM-dd" dates; a null bound is no bound.
 */
public class SDatePicker {
    private static final String TAG = "SDatePicker";
    private static final boolean DEBUG = false;

    public interface Callback {
        /**
         * month is 0-11.
         */
        void onDateSet(int year, int month, int day);
    }

    public static void showDialog(SActivityBase activity, String cur, String min, String max, Callback callback) {
        Calendar c = parse(cur);
        if (c == null) {
            c = Calendar.getInstance();
        }
        DatePickerDialog dlg = new DatePickerDialog(activity, (view, year, month, day) -> callback.onDateSet(year, month, day),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // A bound is the start of that day in the device's time zone, since the parsed date has no
        // time fields.
        Calendar bound = parse(min);
        if (bound != null) {
            dlg.getDatePicker().setMinDate(bound.getTimeInMillis());
        }
        bound = parse(max);
        if (bound != null) {
            dlg.getDatePicker().setMaxDate(bound.getTimeInMillis());
        }
        dlg.show();
    }

    private static Calendar parse(String date) {
        if (date == null) {
            return null;
        }
        try {
            Calendar c = Calendar.getInstance();
            // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
            // rolls into the next year instead of failing.
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
            return c;
        } catch (Exception e) {
            // Any parse failure counts as no date, so the caller falls back to today or to no
            // bound.
            return null;
        }
    }
}
