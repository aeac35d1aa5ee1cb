// Stand-in for the GDT ad SDK's splash ad. No ad network here: a fetch answers onNoAD on the main
// thread.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public class SplashAD {
    private final SplashADListener mListener;

    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay, Map<String, String> tags) {
        mListener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() -> mListener.onNoAD(new AdError(1, "no ad network")));
    }

    /**
     * No ad shown, so no extra data.
     */
    public Map<String, Object> getExt() {
        return null;
    }
}
