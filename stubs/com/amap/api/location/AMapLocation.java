package com.amap.api.location;

public class AMapLocation {
    public int getErrorCode() { return 0; }
    public String getErrorInfo() { return ""; }
    public int getLocationType() { return 0; }
    public float getAccuracy() { return 0; }
    public double getLatitude() { return 0; }
    public double getLongitude() { return 0; }
    public double getAltitude() { return 0; }
    public float getSpeed() { return 0; }
    public long getTime() { return 0; }
    public String getAddress() { return ""; }
    public String getCountry() { return ""; }
    public String getProvince() { return ""; }
    public String getCity() { return ""; }
    public String getDistrict() { return ""; }
    public String getStreet() { return ""; }
    public String getStreetNum() { return ""; }
    public String getCityCode() { return ""; }
    public String getAdCode() { return ""; }
    public String getAoiName() { return ""; }
}
