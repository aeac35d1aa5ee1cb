package com.velsadex.slib.dialog;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.business.SPaySdkBase;
import com.velsadex.slib.core.SApplication;

/**
 * Donating through the app's billing SDK.
 */
public class SDonateDlg {
    private static final String TAG = "SDonateDlg";
    private static final boolean DEBUG = false;

    public interface Callback {
        void onDone(boolean accountCreated);
    }

    /**
     * True while the app's billing SDK can take a payment.
     */
    public static boolean available() {
        try {
            SPaySdkBase sdk = SApplication.getInstance().paySdkClass().newInstance();
            return sdk.available();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * No billing service belongs to this build: no dialog shows and no account is created.
     */
    public static void showDialog(SActivityBase activity, Callback callback) {
        callback.onDone(false);
    }
}
