/*
 * Checks and requests runtime permissions through the AndroidX compat helpers.
 */
package com.velsadex.slib.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class SPermissions {
    private static final String TAG = "SPermissions";
    private static final boolean DEBUG = false;

    public static boolean hasPermission(Context context, String permission) {
        // True only when the permission is granted right now. A denied or undeclared permission
        // gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the system for the permissions; the answer reaches the activity's
     * onRequestPermissionsResult.
     */
    public static void request(Activity activity, int requestCode, String... permissions) {
        // requestCode comes back unchanged in the result callback, so callers can tell their
        // requests apart.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
