package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {
    public AMapLocationClient(Context context) {
    }

    public String getVersion() {
        return "";
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
    }

    public void startLocation() {
    }

    public void stopLocation() {
    }
}
