/*
 * Installs multidex support before any other class loads, then records itself in a static field
 * and initialises the analytics SDK when the process starts.
 */
package com.velsadex.slib.android;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.umeng.commonsdk.UMConfigure;

public class SApplication extends Application {
    private static final boolean DEBUG = false;
    private static final String TAG = SApplication.class.getSimpleName();

    private static SApplication instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Before any class from a secondary dex is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     * Returns null until onCreate has run, and the same object for the rest of the process.
     */
    public static SApplication getInstance() {
        return instance;
    }

    private static void log(String txt) {
        if (DEBUG) {
            SLog.log(TAG, txt);
        }
    }
}
