/*
 * Stores the font size as an index into the slib_font_sizes string array, kept through
 * SConfigsBase. getSizeDisplay turns the stored index into its name; showPickerDlg lets the user
 * pick a new one.
 */
package com.velsadex.slib.platform;

import com.velsadex.slib.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.android.SApplication;
import com.velsadex.slib.dialog.SNumberPickerDialog;
import com.velsadex.slib.info.SConfigsBase;

/**
 * The font size: five levels, kept by SConfigsBase, picked in a number picker.
 */
public class SFont {
    private static final String TAG = "SFont";
    private static final boolean DEBUG = false;

    public interface Callback {
        void onSelected(int index);
    }

    /**
     * The array's length sets how many levels there are, indexed from 0.
     */
    private static String[] names() {
        return SApplication.getInstance().getResources().getStringArray(R.array.slib_font_sizes);
    }

    /**
     * The name of the current level.
     */
    public static String getSizeDisplay() {
        // A stored index outside the array throws ArrayIndexOutOfBoundsException.
        return names()[SConfigsBase.getFontSize()];
    }

    /**
     * Each level picked is kept at once and handed to callback.
     */
    public static void showPickerDlg(SActivityBase activity, Callback callback) {
        SNumberPickerDialog.Info info = new SNumberPickerDialog.Info();
        info.title = activity.getString(R.string.slib_font_size_title);
        // The top picker value is the last array index.
        info.maxValue = names().length - 1;
        info.value = SConfigsBase.getFontSize();
        info.listener = new SNumberPickerDialog.OnEventListener() {
            @Override
            public void onValueChanged(SNumberPickerDialog dlg, int oldVal, int newVal) {
                // Saved on each change, not on a confirm, so closing the dialog keeps the last
                // value shown.
                SConfigsBase.setFontSize(newVal);
                if (callback != null) {
                    callback.onSelected(newVal);
                }
            }

            @Override
            public String getDisplayValue(int value) {
                return names()[value];
            }

            @Override
            public String getMessage(int value) {
                // No message line under the value.
                return "";
            }
        };
        SNumberPickerDialog.showDialog(activity, info);
    }
}
