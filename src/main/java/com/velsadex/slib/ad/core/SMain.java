package com.velsadex.slib.ad.core;

import com.velsadex.slib.activity.SActivityBase;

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
    }
}
