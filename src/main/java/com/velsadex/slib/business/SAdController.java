package com.velsadex.slib.business;

import android.app.Activity;

public class SAdController {
    private static SAdController sInstance;

    public static SAdController getInstance() {
        if (sInstance == null) {
            sInstance = new SAdController();
        }
        return sInstance;
    }

    public void setConfigString(String config) {
    }

    public void privacySettingsUpdate(Activity activity, int rowId, int lineId) {
    }

    public boolean adCtrlForbidden() {
        return true;
    }
}
