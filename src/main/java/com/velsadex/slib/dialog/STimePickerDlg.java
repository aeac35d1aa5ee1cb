package com.velsadex.slib.dialog;

import com.velsadex.slib.activity.SActivityBase;

public class STimePickerDlg {
    public interface Callback {
        void onTimeSet(int hour, int minute);
    }

    public static void showDialog(SActivityBase activity, int hour, int minute, Callback callback) {
    }
}
