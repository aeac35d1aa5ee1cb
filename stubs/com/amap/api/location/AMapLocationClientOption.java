// Stand-in for the AMap location SDK's client options: whether to look up the address, and the
// interval between attempts.
package com.amap.api.location;

public class AMapLocationClientOption {
    /**
     * Every mode reads every provider's last known fix.
     */
    public enum AMapLocationMode {
        Hight_Accuracy,
    }

    boolean mNeedAddress;
    long mInterval = 2000;

    public void setNeedAddress(boolean need) {
        mNeedAddress = need;
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }
}
