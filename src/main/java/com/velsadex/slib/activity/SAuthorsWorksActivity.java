package com.velsadex.slib.activity;

import android.app.Activity;

public class SAuthorsWorksActivity extends SActivityBase {
    public static void startActivity(Activity activity) {
    }
}
