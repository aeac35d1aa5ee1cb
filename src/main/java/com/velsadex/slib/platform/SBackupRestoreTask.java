package com.velsadex.slib.platform;

import android.app.Activity;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.core.SRedDotManager;

public class SBackupRestoreTask {
    private static SBackupRestoreTask sInstance;

    public static SBackupRestoreTask major() {
        if (sInstance == null) {
            sInstance = new SBackupRestoreTask();
        }
        return sInstance;
    }

    public void setDc(SDCBase dc) {
    }

    public void onCreate(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void openBackupDialog(SActivityBase activity, SRedDotManager rdm, boolean restoreOnly) {
    }
}
