package com.velsadex.slib.info;

import android.content.Context;

public class SAppInfo {
    public static String getVer(Context context) {
        return "";
    }

    public static String getAppIcp(Context context) {
        return "";
    }
}
