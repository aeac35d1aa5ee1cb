package com.velsadex.slib.platform;

import android.app.Activity;

public class SFaq {
    public static void startActivity(Activity activity) {
    }
}
