package com.velsadex.slib.ad.core;

import android.view.View;

import com.velsadex.slib.activity.SActivityBase;

/**
 * Main-screen hooks of the ad library. No ad network: the ad notify bar stays hidden.
 */
public class SMain implements SActivityBase.MainCallback {
    private static SMain sInstance;

    public static SMain getInstance() {
        if (sInstance == null) {
            sInstance = new SMain();
        }
        return sInstance;
    }

    @Override
    public void onMainResume(SActivityBase activity, int adNotifyBarResId) {
        View bar = activity.findViewById(adNotifyBarResId);
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }
}
