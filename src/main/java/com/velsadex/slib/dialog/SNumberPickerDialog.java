/*
 * Shows a dialog with a single number picker described by one Info object. showDialog gives the
 * base dialog machinery a factory that creates the instance and stores the Info. setupViews finds
 * the message view and, when an Info is present, setupPicker clamps its range, builds labels,
 * configures the picker widget and makes a title tap dismiss the dialog. Value changes refresh the
 * message and notify the Info listener when one is set.
 */
package com.velsadex.slib.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.velsadex.slib.R;
import com.velsadex.slib.activity.SActivityBase;

public class SNumberPickerDialog extends SDialogBase {
    private static final String TAG = "SNumberPickerDialog";
    private static final boolean DEBUG = false;

    /**
     * Stored by setInfo; while null, the title and picker are left unconfigured.
     */
    private Info mInfo;

    private TextView mTvMsg;

    @Override
    protected int layoutResId() {
        return R.layout.slib_dialog_number_picker;
    }

    @Override
    protected void setupViews(Dialog dialog) {
        mTvMsg = dialog.findViewById(R.id.slib_dlg_np_tv_msg);

        updateInfo(dialog);
    }

    private void setupPicker(Dialog dialog) {
        TextView tvTitle = dialog.findViewById(R.id.slib_dlg_np_tv_title);
        tvTitle.setText(mInfo.title);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // Clamps in place, collapsing an inverted range to minValue: min 0, max -2, value 7 ends
        // as max 0, value 0.
        if (mInfo.maxValue < mInfo.minValue) {
            mInfo.maxValue = mInfo.minValue;
        }

        if (mInfo.value < mInfo.minValue) {
            mInfo.value = mInfo.minValue;
        }

        if (mInfo.value > mInfo.maxValue) {
            mInfo.value = mInfo.maxValue;
        }

        // One label per integer: min 10, max 12 gives "10", "11", "12" unless the listener
        // supplies non-empty text.
        int len = mInfo.maxValue - mInfo.minValue + 1;
        String arr[] = new String[len];
        int pos = 0;
        for (int i = mInfo.minValue; i <= mInfo.maxValue; i++) {
            String tmp = "";
            if (mInfo.listener != null) {
                tmp = mInfo.listener.getDisplayValue(i);
            }
            if (tmp == null || tmp.isEmpty()) {
                tmp = i + "";
            }
            arr[pos++] = tmp;
        }

        com.velsadex.slib.widget.SNumberPicker picker = dialog.findViewById(R.id.slib_dlg_np_npk_picker);
        picker.setDescendantFocusability(com.velsadex.slib.widget.SNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Labels are cleared before the range changes and reapplied only once min and max match
        // the new array's length.
        picker.setDisplayedValues(null);
        picker.setMinValue(mInfo.minValue);
        picker.setMaxValue(mInfo.maxValue);
        picker.setDisplayedValues(arr);
        picker.setValue(mInfo.value);

        updateMsg(mInfo.value);
        picker.setOnValueChangeListener(new com.velsadex.slib.widget.SNumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(com.velsadex.slib.widget.SNumberPicker picker, int oldVal, int newVal) {
                // Without a listener a change neither updates the message nor notifies anyone.
                if (mInfo.listener != null) {
                    updateMsg(newVal);
                    mInfo.listener.onValueChanged(SNumberPickerDialog.this, oldVal, newVal);
                }
            }
        });
    }

    /**
     * A null message counts as empty, which gets a transparent background; any text gets an opaque
     * light grey one.
     */
    private void updateMsg(int value) {
        if (mInfo.listener != null) {
            String tmp = mInfo.listener.getMessage(value);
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

    private void setInfo(Info info) {
        mInfo = info;
    }

    private void updateInfo(Dialog dialog) {
        if (mInfo != null) {
            setupPicker(dialog);
        }
    }

    public interface OnEventListener {
        void onValueChanged(SNumberPickerDialog dlg, int oldVal, int newVal);
        String getDisplayValue(int value);
        String getMessage(int value);
    }

    /**
     * Mutable; minValue, maxValue and value may be rewritten by the clamping in setupPicker.
     */
    public static class Info {
        public String title;
        public int minValue;
        public int maxValue;
        public int value;
        public OnEventListener listener;
    }

    /**
     * The Info is attached to the new instance in onShowDialog and used once setupViews runs.
     */
    public static void showDialog(SActivityBase activity, Info info) {
        showDialog(activity, new OnShowDialogListener() {
            @Override
            public SNumberPickerDialog newInstance() {
                return new SNumberPickerDialog();
            }

            @Override
            public void onShowDialog(SDialogBase dlg) {
                SNumberPickerDialog dialog = (SNumberPickerDialog) dlg;
                dialog.setInfo(info);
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
