package com.velsadex.slib.ad.business;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.ad.activity.ad.STcSplashActivity;
import com.velsadex.slib.business.SAdController;
import com.velsadex.slib.business.SAdSdkBase;

/**
 * The ad library's SDK: the splash, as the ad configuration allows it.
 */
public class SAdSdk extends SAdSdkBase {
    @Override
    public boolean tryShowSplash(SActivityBase activity) {
        return STcSplashActivity.tryShowAd(activity, SAdController.getInstance().getConfigString());
    }
}
