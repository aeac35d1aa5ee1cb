package com.velsadex.slib.dialog;

import android.app.Dialog;
import android.app.DialogFragment;

import com.velsadex.slib.activity.SActivityBase;

public abstract class SDialogBase extends DialogFragment {
    public interface OnShowDialogListener {
        SDialogBase newInstance();

        void onShowDialog(SDialogBase dlg);

        String tag();
    }

    protected abstract int layoutResId();

    protected abstract void setupViews(Dialog dialog);

    public static void showDialog(SActivityBase activity, OnShowDialogListener listener) {
    }
}
