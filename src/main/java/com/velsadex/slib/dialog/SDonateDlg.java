package com.velsadex.slib.dialog;

import com.velsadex.slib.activity.SActivityBase;

public class SDonateDlg {
    public interface Callback {
        void onDone(boolean accountCreated);
    }

    public static boolean available() {
        return false;
    }

    public static void showDialog(SActivityBase activity, Callback callback) {
    }
}
