package com.velsadex.slib.dialog;

import com.velsadex.slib.activity.SActivityBase;

public class SDatePicker {
    public interface Callback {
        void onDateSet(int year, int month, int day);
    }

    public static void showDialog(SActivityBase activity, String cur, String min, String max, Callback callback) {
    }
}
