package com.velsadex.slib.business;

import android.app.Activity;
import android.view.View;

/**
 * Holds the app's ad configuration string; empty or unset means no ads.
 */
public class SAdController {
    private static final String TAG = "SAdController";
    private static final boolean DEBUG = false;

    private static SAdController sInstance;

    private String mConfig;

    public static SAdController getInstance() {
        if (sInstance == null) {
            sInstance = new SAdController();
        }
        return sInstance;
    }

    public void setConfigString(String config) {
        mConfig = config;
    }

    public String getConfigString() {
        return mConfig;
    }

    /**
     * The ad privacy row and its line show only while ads are configured.
     */
    public void privacySettingsUpdate(Activity activity, int rowId, int lineId) {
        int v = adCtrlForbidden() ? View.GONE : View.VISIBLE;
        activity.findViewById(rowId).setVisibility(v);
        activity.findViewById(lineId).setVisibility(v);
    }

    public boolean adCtrlForbidden() {
        return mConfig == null || mConfig.isEmpty();
    }
}
