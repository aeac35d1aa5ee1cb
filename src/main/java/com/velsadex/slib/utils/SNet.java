package com.velsadex.slib.utils;

import android.content.Context;

public class SNet {
    public static void openBrowser(Context context, String url) {
    }

    public static void visitMarketDetail(Context context) {
    }
}
