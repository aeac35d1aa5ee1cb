/*
 * Opens the number picker dialog with two columns, hours 0-23 and minutes 0-59, both shown as two
 * digits. The shared time array holds the current pair. Each column's change updates its own slot
 * and reports both values at once. Every change reaches the callback as it happens, not on a
 * confirm.
 */
package com.velsadex.slib.dialog;

import com.velsadex.slib.R;
import com.velsadex.slib.activity.SActivityBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Hours 0-23 and minutes 0-59 on the two-picker dialog; each change reaches the callback.
 */
public class STimePickerDlg {
    private static final String TAG = "STimePickerDlg";
    private static final boolean DEBUG = false;

    public interface Callback {
        void onTimeSet(int hour, int minute);
    }

    public static void showDialog(SActivityBase activity, int hour, int minute, Callback callback) {
        // Index 0 is the hour and index 1 the minute, matching the loop's column index n.
        final int[] time = {hour, minute};
        List<SNumberPicker.Info> infoList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            final int n = i;
            SNumberPicker.Info info = new SNumberPicker.Info();
            info.title = activity.getString(i == 0 ? R.string.write_hour : R.string.write_minute);
            info.maxValue = (i == 0) ? 23 : 59;
            info.value = time[i];
            info.listener = new SNumberPicker.OnEventListener() {
                @Override
                public void onValueChanged(SNumberPicker dlg, int oldVal, int newVal) {
                    time[n] = newVal;
                    // Starting from 9:30, moving the minute column to 45 reports onTimeSet(9, 45).
                    callback.onTimeSet(time[0], time[1]);
                }

                @Override
                public String getDisplayValue(int value) {
                    // Pads to two digits, so 5 shows as 05.
                    return String.format(Locale.US, "%02d", value);
                }

                @Override
                public String getMessage(int value) {
                    return "";
                }
            };
            infoList.add(info);
        }
        SNumberPicker.showDialog(activity, infoList);
    }
}
