// Stand-in for the GDT ad SDK's splash order. No ad network here: no join ad, so nothing to show
// or report.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public class SplashOrder {
    public SplashOrder(Context context, String appId) {
    }

    public boolean isJoinAd() { return false; }
    public Bitmap getJoinAdImage(BitmapFactory.Options options) { return null; }
    public String getOneshotCoverImagePath() { return null; }
    public void reportJoinAdCost(int code) { }
    public void exposureJoinAd(View view, int percent) { }
    public void clickJoinAd(View view) { }
}
