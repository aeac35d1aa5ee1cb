package com.velsadex.slib.info;

import android.content.Context;
import android.content.pm.PackageManager;

import com.velsadex.slib.R;

public class SAppInfo {
    private static final String TAG = "SAppInfo";
    private static final boolean DEBUG = false;

    /**
     * The version name, e.g. "V1.0.45".
     */
    public static String getVer(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The app's ICP filing number; empty when it has none.
     */
    public static String getAppIcp(Context context) {
        return context.getString(R.string.slib_app_icp);
    }
}
