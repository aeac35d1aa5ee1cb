// Stand-in for the AMap location SDK's listener: receives each attempt of the client.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
