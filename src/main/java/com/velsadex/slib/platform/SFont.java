package com.velsadex.slib.platform;

import com.velsadex.slib.activity.SActivityBase;

public class SFont {
    public interface Callback {
        void onSelected(int index);
    }

    public static String getSizeDisplay() {
        return "";
    }

    public static void showPickerDlg(SActivityBase activity, Callback callback) {
    }
}
