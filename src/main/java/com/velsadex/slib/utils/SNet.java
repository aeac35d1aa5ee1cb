/*
 * Opens links in another app through ACTION_VIEW intents.
 */
package com.velsadex.slib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SNet {
    private static final String TAG = "SNet";
    private static final boolean DEBUG = false;

    public static void openBrowser(Context context, String url) {
        // Throws ActivityNotFoundException when no installed app handles the URL.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * This app's page in the device's app market; in the browser when there is no market.
     */
    public static void visitMarketDetail(Context context) {
        String id = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            openBrowser(context, "https://play.google.com/store/apps/details?id=" + id);
        }
    }
}
