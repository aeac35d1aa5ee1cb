// Stand-in for the AMap location SDK's client (no AMap service here). Each attempt reads the
// device's newest last known fix from LocationManager and its address from Geocoder, and is
// repeated every interval until one succeeds or stopLocation() is called.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private final Context mContext;
    private final Geocoder mGeocoder;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private final Runnable mAttempt = this::attempt;

    public AMapLocationClient(Context context) {
        mContext = context;
        mGeocoder = new Geocoder(context);
    }

    public String getVersion() {
        return "stand-in";
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mHandler.removeCallbacks(mAttempt);
        mHandler.post(mAttempt);
    }

    public void stopLocation() {
        mHandler.removeCallbacks(mAttempt);
    }

    private void attempt() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        for (String p : lm.getAllProviders()) {
            Location l = lm.getLastKnownLocation(p);
            if (l != null && (fix == null || l.getTime() > fix.getTime())) fix = l;
        }
        Address addr = null;
        if (fix != null && mOption.mNeedAddress) {
            try {
                List<Address> list = mGeocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (list != null && !list.isEmpty()) addr = list.get(0);
            } catch (Exception e) {
                // No geocoder answer: the attempt fails below.
            }
        }
        AMapLocation loc = new AMapLocation(fix, addr, mOption.mNeedAddress);
        if (loc.getErrorCode() != 0) mHandler.postDelayed(mAttempt, mOption.mInterval);
        if (mListener != null) mListener.onLocationChanged(loc);
    }
}
