/*
 * Takes a single high-accuracy location fix with address details through the AMap client, copies
 * it into public fields, and reports progress through an EventHandler. start either requests
 * location permission or begins locating and arms a timeout on a Handler. The listener records a
 * successful fix, cancels the timeout and stops the client; failed reports are only logged, and
 * the timeout's stop reports the last error code. mState moves from IDLE to LOCATING, then to
 * LOC_UPDATED or back to IDLE, and getLocInfo turns that state into display text.
 */
package com.velsadex.slib.android;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.velsadex.slib.R;
import com.velsadex.slib.activity.SActivityBase;

public class SLocation {
    private static final boolean DEBUG = false;
    private static final String TAG = SLocation.class.getSimpleName();
    /**
     * In milliseconds. Only a positive tmo_max passed to start replaces it, and that value then
     * carries over to later calls.
     */
    private static final int LOCATING_DEFAULT_TIME_OUT = 30 * 1000;

    public interface EventHandler {
        void onStateChanged(int state, int err);
    }

    /**
     * These three values are the only ones ever assigned to mState, passed to onStateChanged and
     * returned by getState.
     */
    public static final int STATE_IDLE_NO_UPD = 0;
    public static final int STATE_LOCATING = 1;
    public static final int STATE_LOC_UPDATED = 2;

    /**
     * The fields below are written only when a report has error code 0. After a failed or
     * timed-out attempt they still hold the previous fix, and before any fix they hold default
     * values.
     */
    public int locType;
    public float accuracy;
    public double lat;
    public double lng;
    public double altitude;
    public float speed;
    public long timestamp;

    public String address;
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
    public String streetNum;
    public String cityCode;
    public String adCode;
    public String aoiName;

    private SActivityBase mHost;
    private int mTmoMax = LOCATING_DEFAULT_TIME_OUT;
    /**
     * Non-null only while a timeout is pending. Clearing it on success or stop also marks that
     * there is nothing left to cancel.
     */
    private Handler mHandler;
    private int mState;
    private EventHandler mEventHandler;
    private AMapLocationClient mLocationClient;
    /**
     * The error code from the latest listener report. start resets it to 0, so a nonzero value
     * after stop means the last attempt failed.
     */
    private int mLastErrCode = 0;

    /**
     * Runs mTmoMax ms after start if no fix has arrived, turning a stalled search into IDLE plus
     * an error report.
     */
    private Runnable mRunnableTimeout = new Runnable() {
        @Override
        public void run() {
            log("mRunnableTimeout " + (mHandler == null));
            SLocation.this.stop();
        }
    };

    public SLocation(SActivityBase host) {
        mHost = host;
        mState = STATE_IDLE_NO_UPD;

        mLocationClient = new AMapLocationClient(mHost);
        log("Amap SDK: " + mLocationClient.getVersion());
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setNeedAddress(true);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // With a 1000 ms interval the client keeps sending reports, so failed attempts retry until
        // a fix arrives or the timeout calls stop.
        locationOption.setInterval(1000);
        mLocationClient.setLocationOption(locationOption);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    // Stored even for failures, so stop can report it and getLocInfo can pick the
                    // failure text.
                    mLastErrCode = aMapLocation.getErrorCode();
                    if (mLastErrCode == 0) {
                        locType = aMapLocation.getLocationType();
                        accuracy = aMapLocation.getAccuracy();
                        lat = aMapLocation.getLatitude();
                        lng = aMapLocation.getLongitude();
                        altitude = aMapLocation.getAltitude();
                        speed = aMapLocation.getSpeed();
                        timestamp = aMapLocation.getTime();

                        address = aMapLocation.getAddress();
                        country = aMapLocation.getCountry();
                        province = aMapLocation.getProvince();
                        city = aMapLocation.getCity();
                        district = aMapLocation.getDistrict();
                        street = aMapLocation.getStreet();
                        streetNum = aMapLocation.getStreetNum();
                        cityCode = aMapLocation.getCityCode();
                        adCode = aMapLocation.getAdCode();
                        aoiName = aMapLocation.getAoiName();

                        log("cityCode: " + cityCode);
                        log("adCode: " + adCode);
                        log("locType: " + locType);
                        log("accuracy: " + accuracy);
                        log("address: " + address);

                        // The timeout must be cancelled here; otherwise it would later call stop
                        // and drop the state from LOC_UPDATED back to IDLE.
                        if (mHandler != null) {
                            log("removeCallbacks");
                            mHandler.removeCallbacks(mRunnableTimeout);
                            mHandler = null;
                        }

                        // State is set before the callback, so a handler that calls getState or
                        // getLocInfo sees the new fix.
                        mState = STATE_LOC_UPDATED;
                        if (mEventHandler != null) {
                            mEventHandler.onStateChanged(mState, 0);
                        }

                        // Unlike stop, this ends polling without changing the state or sending
                        // another report.
                        mLocationClient.stopLocation();

                    } else {
                        log("Location failed: (" + mLastErrCode + ")" + aMapLocation.getErrorInfo());
                    }
                }
            }
        });
    }

    /**
     * tmo_max is in milliseconds, and zero or negative keeps the previous timeout. eventHandler
     * replaces any earlier one and may be null.
     */
    public void start(EventHandler eventHandler, int tmo_max) {
        log("start locating");
        mEventHandler = eventHandler;
        if (tmo_max > 0) {
            mTmoMax = tmo_max;
        }

        // Clears any failure from an earlier attempt so it is not reported for this one.
        mLastErrCode = 0;
        // Without fine-location permission nothing starts: it is asked for, so the next call
        // locates.
        if (!SPermissions.hasPermission(mHost, Manifest.permission.ACCESS_FINE_LOCATION)) {
            SPermissions.request(mHost, 19998, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            mLocationClient.startLocation();
            mState = STATE_LOCATING;
            if (mEventHandler != null) {
                mEventHandler.onStateChanged(mState, 0);
            }
            // Handler() binds to the calling thread's Looper, so start must run on a thread that
            // has one. A timeout still pending from an earlier start is dropped first.
            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnableTimeout);
            }
            mHandler = new Handler();
            mHandler.postDelayed(mRunnableTimeout, mTmoMax);
        }
    }

    /**
     * Can be called at any time, including when no search is running. It always ends in IDLE and
     * reports mLastErrCode, which is 0 if no failed report came in.
     */
    public void stop() {
        log("stop locating");
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnableTimeout);
            mHandler = null;
        }
        mLocationClient.stopLocation();
        mState = STATE_IDLE_NO_UPD;
        if (mEventHandler != null) {
            mEventHandler.onStateChanged(mState, mLastErrCode);
        }
    }

    /**
     * True when the device offers no location provider.
     */
    public boolean disabled() {
        // The passive provider only relays fixes that other providers produce, so it does not
        // count on its own. Any other listed provider returns false, whether or not it is enabled.
        LocationManager lm = (LocationManager) mHost.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return true;
        }
        for (String provider : lm.getAllProviders()) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                return false;
            }
        }
        return true;
    }

    public int getState() {
        return mState;
    }

    /**
     * Placeholders are {C} country, {P} province, {T} city, {D} district, {S} street and {F} the
     * place's own name. For example, "{P} {T}" becomes the province, a space, then the city. A
     * null or empty fmt returns "".
     */
    public String getLocInfo(String fmt) {
        if (mHost == null) {
            return "";
        }

        String rs;
        // LOCATING shows a fixed "locating" text. IDLE shows an open-service prompt when no error
        // was recorded and a failure message otherwise.
        switch (mState) {
            case SLocation.STATE_LOCATING:
                rs = mHost.getString(R.string.slib_loc_locating);
                break;

            case SLocation.STATE_LOC_UPDATED:
                if ((fmt == null) || fmt.isEmpty()) {
                    return "";
                }

                // String.replace substitutes every occurrence, and unknown braces are left as they
                // are. For example, "{T}-{D}" with city A and district B becomes "A-B".
                rs = fmt.replace("{C}", country);
                rs = rs.replace("{P}", province);
                rs = rs.replace("{T}", city);
                rs = rs.replace("{D}", district);
                rs = rs.replace("{S}", street);
                rs = rs.replace("{F}", aoiName);
                break;

            case SLocation.STATE_IDLE_NO_UPD:
            default:
                // Error code 0 covers several cases: start never called, a permission request made
                // instead of locating, or a stop with no failed report.
                if (mLastErrCode == 0) {
                    rs = mHost.getString(R.string.slib_loc_open_service);
                } else {
                    rs = mHost.getString(R.string.slib_loc_locate_fail);
                }
                break;
        }

        return rs;
    }

    private static void log(String txt) {
        if (DEBUG) {
            SLog.log(TAG, txt);
        }
    }
}
