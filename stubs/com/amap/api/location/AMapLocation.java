// Stand-in for the AMap location SDK's result: an Android fix and its geocoded address. Error
// code 1: no fix; 2: no address for the fix; 0: both. Location type 1: GPS, 2: network, 0: other.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

/**
 * Unlike the AMap SDK's class, which extends android.location.Location, this stub holds an Android
 * Location and an Address and is not itself a Location.
 */
public class AMapLocation {
    private final Location mFix;
    private final Address mAddr;
    private final int mErr;

    AMapLocation(Location fix, Address addr, boolean needAddress) {
        mFix = fix;
        mAddr = addr;
        mErr = fix == null ? 1 : (needAddress && addr == null ? 2 : 0);
    }

    private static String s(String v) {
        return v == null ? "" : v;
    }

    public int getErrorCode() { return mErr; }
    public String getErrorInfo() { return mErr == 1 ? "no last known fix" : mErr == 2 ? "no address for the fix" : ""; }
    public int getLocationType() {
        String p = mFix == null ? "" : s(mFix.getProvider());
        return p.equals(LocationManager.GPS_PROVIDER) ? 1 : p.equals(LocationManager.NETWORK_PROVIDER) ? 2 : 0;
    }
    public float getAccuracy() { return mFix == null ? 0 : mFix.getAccuracy(); }
    public double getLatitude() { return mFix == null ? 0 : mFix.getLatitude(); }
    public double getLongitude() { return mFix == null ? 0 : mFix.getLongitude(); }
    public double getAltitude() { return mFix == null ? 0 : mFix.getAltitude(); }
    public float getSpeed() { return mFix == null ? 0 : mFix.getSpeed(); }
    public long getTime() { return mFix == null ? 0 : mFix.getTime(); }
    public String getAddress() { return mAddr == null || mAddr.getMaxAddressLineIndex() < 0 ? "" : s(mAddr.getAddressLine(0)); }
    public String getCountry() { return mAddr == null ? "" : s(mAddr.getCountryName()); }
    public String getProvince() { return mAddr == null ? "" : s(mAddr.getAdminArea()); }
    public String getCity() { return mAddr == null ? "" : s(mAddr.getLocality()); }
    public String getDistrict() { return mAddr == null ? "" : s(mAddr.getSubLocality()); }
    public String getStreet() { return mAddr == null ? "" : s(mAddr.getThoroughfare()); }
    public String getStreetNum() { return mAddr == null ? "" : s(mAddr.getSubThoroughfare()); }
    /** Android's address has neither code. */
    public String getCityCode() { return ""; }
    public String getAdCode() { return ""; }
    public String getAoiName() { return mAddr == null ? "" : s(mAddr.getFeatureName()); }
}
