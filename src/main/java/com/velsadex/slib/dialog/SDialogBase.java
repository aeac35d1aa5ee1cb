/*
 * Base for DialogFragments that show one layout without a title bar: onCreateDialog sets
 * layoutResId as the content and then calls setupViews on the new dialog. showDialog builds the
 * dialog through the listener, lets the listener hand it data, and shows it under the listener's
 * tag.
 */
package com.velsadex.slib.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Window;

import com.velsadex.slib.activity.SActivityBase;

/**
 * A dialog whose content is one layout; subclasses bind its views in setupViews.
 */
public abstract class SDialogBase extends DialogFragment {
    private static final String TAG = "SDialogBase";
    private static final boolean DEBUG = false;

    public interface OnShowDialogListener {
        SDialogBase newInstance();

        /**
         * Hands the new dialog its data before it is shown.
         */
        void onShowDialog(SDialogBase dlg);

        String tag();
    }

    protected abstract int layoutResId();

    protected abstract void setupViews(Dialog dialog);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // The title feature has to be requested before setContentView, which is why this comes
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutResId());
        setupViews(dialog);
        return dialog;
    }

    public static void showDialog(SActivityBase activity, OnShowDialogListener listener) {
        SDialogBase dlg = listener.newInstance();
        // Data is handed over before show, so it is in place by the time onCreateDialog calls
        // setupViews.
        listener.onShowDialog(dlg);
        dlg.show(activity.getFragmentManager(), listener.tag());
    }
}
