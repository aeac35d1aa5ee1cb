/*
 * The app's launcher screen shows a splash first when it can, then starts the main screen and
 * closes itself. It gets the ad SDK class from the application and makes an instance of it. When
 * the splash shows, its result brings the flow back here.
 */
package com.velsadex.slib.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velsadex.slib.business.SAdSdkBase;
import com.velsadex.slib.core.SApplication;

/**
 * The launcher screen: shows the ad SDK's splash when it agrees, then starts the main screen and
 * finishes.
 */
public abstract class SLaunchActivityBase extends SActivityBase {
    private static final String TAG = "SLaunchActivityBase";
    private static final boolean DEBUG = false;

    public abstract Class<?> mainActivityClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SAdSdkBase adSdk = null;
        try {
            // Needs a public no-argument constructor, and any failure leaves adSdk null.
            adSdk = SApplication.getInstance().adSdkClass().newInstance();
        } catch (Exception e) {
            // No SDK: no splash.
        }
        if (adSdk == null || !adSdk.tryShowSplash(this)) {
            startMain();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result at all, including a cancel, leads on to the main screen.
        startMain();
    }

    private void startMain() {
        startActivity(new Intent(this, mainActivityClass()));
        finish();
    }
}
