/*
 * Shows a dialog with one or two number pickers, each driven by an Info entry from a list.
 * showDialog gives the base dialog machinery a factory that creates the instance and stores the
 * list. setupViews then looks up the views and calls updateInfoList, which configures picker 0
 * and, for a list of two or more, picker 1, hiding the second group otherwise. Each entry's range
 * and value are clamped in place and its labels come from its listener. When an entry has a
 * listener, value changes refresh the shared message view and notify it.
 */
package com.velsadex.slib.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velsadex.slib.R;
import com.velsadex.slib.activity.SActivityBase;

import java.util.List;

public class SNumberPicker extends SDialogBase {
    private static final String TAG = "SNumberPicker";
    private static final boolean DEBUG = false;

    /**
     * Only indices 0 and 1 are shown, and their Info objects are rewritten in place when clamped.
     */
    private List<Info> mInfoList;

    private TextView mArrTvTitle[] = new TextView[2];

    /**
     * Shared by both groups, so the message reflects whichever picker last changed.
     */
    private TextView mTvMsg;
    private NumberPicker mArrNumberPicker[] = new NumberPicker[2];
    private View mLayPickerGroup2;

    @Override
    protected int layoutResId() {
        return R.layout.slib_dialog_number_picker_old;
    }

    @Override
    protected void setupViews(Dialog dialog) {
        mTvMsg = dialog.findViewById(R.id.slib_dlg_np_tv_msg);
        mArrTvTitle[0] = dialog.findViewById(R.id.slib_dlg_np_tv_title1);
        mArrTvTitle[1] = dialog.findViewById(R.id.slib_dlg_np_tv_title2);

        mArrNumberPicker[0] = dialog.findViewById(R.id.slib_dlg_np_npk_picker1);
        mArrNumberPicker[1] = dialog.findViewById(R.id.slib_dlg_np_npk_picker2);

        mLayPickerGroup2 = dialog.findViewById(R.id.slib_dlg_np_lay_picker2);

        // Applies the list stored before the views existed; with none stored this does nothing.
        updateInfoList(mInfoList);
    }

    /**
     * Any n other than 0 or 1 is ignored; the caller must ensure the list has an entry at n.
     */
    private void setPickerGroup(int n) {
        if (n < 0 || n > 1) {
            return;
        }

        final Info info = mInfoList.get(n);

        TextView tvTitle = mArrTvTitle[n];
        tvTitle.setText(info.title);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // Clamps in place, collapsing an inverted range to minValue: min 5, max 3, value 10
        // becomes max 5, value 5.
        if (info.maxValue < info.minValue) {
            info.maxValue = info.minValue;
        }

        if (info.value < info.minValue) {
            info.value = info.minValue;
        }

        if (info.value > info.maxValue) {
            info.value = info.maxValue;
        }

        // One label per integer, so min 1, max 5 gives 5 labels; a null or empty label falls back
        // to the number's decimal text.
        int len = info.maxValue - info.minValue + 1;
        String arr[] = new String[len];
        int pos = 0;
        for (int i = info.minValue; i <= info.maxValue; i++) {
            String tmp = "";
            if (info.listener != null) {
                tmp = info.listener.getDisplayValue(i);
            }
            if (tmp == null || tmp.isEmpty()) {
                tmp = i + "";
            }
            arr[pos++] = tmp;
        }

        NumberPicker picker = mArrNumberPicker[n];
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Clearing the old labels first keeps an array sized for a previous range from being
        // applied while min and max change.
        picker.setDisplayedValues(null);
        picker.setMinValue(info.minValue);
        picker.setMaxValue(info.maxValue);
        picker.setDisplayedValues(arr);
        picker.setValue(info.value);

        // Shows the message for the starting value; on change the message updates before the
        // listener is told.
        updateMsg(info, info.value);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (info.listener != null) {
                    updateMsg(info, newVal);
                    info.listener.onValueChanged(SNumberPicker.this, oldVal, newVal);
                }
            }
        });
    }

    /**
     * With no listener the message view is untouched; otherwise null becomes empty, shown on a
     * transparent background, and any text gets an opaque light grey one.
     */
    private void updateMsg(Info info, int newVal) {
        if (info.listener != null) {
            String tmp = info.listener.getMessage(newVal);
            if (tmp == null) {
                tmp = "";
            }
            mTvMsg.setText(tmp);
            if (tmp.isEmpty()) {
                mTvMsg.setBackgroundColor(0);
            } else {
                mTvMsg.setBackgroundColor(0xFFDDDDDD);
            }
        }
    }

    private void setInfoList(List<Info> infoList) {
        mInfoList = infoList;
    }

    /**
     * A null or empty list leaves the pickers as they were; the views must already be looked up by
     * setupViews.
     */
    public void updateInfoList(List<Info> infoList) {
        mInfoList = infoList;

        if (mInfoList == null || mInfoList.isEmpty()) {
            return;
        }

        setPickerGroup(0);

        if (mInfoList.size() > 1) {
            setPickerGroup(1);
            // Entries beyond the second are never shown.
            mLayPickerGroup2.setVisibility(View.VISIBLE);
        } else {
            mLayPickerGroup2.setVisibility(View.GONE);
        }

    }

    public interface OnEventListener {
        void onValueChanged(SNumberPicker dlg, int oldVal, int newVal);
        String getDisplayValue(int value);
        String getMessage(int value);
    }

    public static class Info {
        public String title;
        public int minValue;
        public int maxValue;
        public int value;
        public OnEventListener listener;
    }

    /**
     * The list is stored on the created instance in onShowDialog and read later when setupViews
     * configures the pickers.
     */
    public static void showDialog(SActivityBase activity, List<Info> infoList) {
        showDialog(activity, new OnShowDialogListener() {
            @Override
            public SNumberPicker newInstance() {
                return new SNumberPicker();
            }

            @Override
            public void onShowDialog(SDialogBase dlg) {
                SNumberPicker dialog = (SNumberPicker) dlg;
                dialog.setInfoList(infoList);
            }

            @Override
            public String tag() {
                return TAG;
            }
        });
    }

    private static void log(String log) {
    }
}
