package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class SplashAD {
    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay, Map<String, String> tags) {
    }

    public void fetchAndShowIn(ViewGroup container) {
    }

    public Map<String, Object> getExt() {
        return null;
    }
}
