/*
 * Launch entry point that only tells its base class to open MainActivity as the main screen.
 */
package com.renrevex.diary;

import com.velsadex.slib.activity.SLaunchActivityBase;

public class LaunchActivity extends SLaunchActivityBase {
    private static final boolean DEBUG = false;
    private static final String TAG = "LaunchActivity";

    @Override
    public Class<?> mainActivityClass() {
        return MainActivity.class;
    }

    private static void log(String msg) {}
}
