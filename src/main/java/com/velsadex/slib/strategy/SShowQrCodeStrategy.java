/*
 * Shows the QR code dialog at most once per interval: check compares today's day value with the
 * stored last-shown day, saves today before showing, and returns whether it showed.
 */
package com.velsadex.slib.strategy;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.dialog.SQrCodeDlg;
import com.velsadex.slib.info.SConfigsBase;
import com.velsadex.slib.utils.SDateTime;

public class SShowQrCodeStrategy {
    private static final String TAG = "SShowQrCodeStrategy";
    private static final boolean DEBUG = false;

    private static final int DAYS_INTERVAL = 45;

    private static void log(String cont) {
    }

    public static boolean check(final SActivityBase activity) {
        boolean result = false;
        int initiateTime = SConfigsBase.getInitiateTime();
        // Nothing is shown until an initiate time has been stored.
        if (initiateTime > 0) {
            int todayDepoch = SDateTime.getDepoch(SDateTime.getEpochTime());
            int showDepoch = SConfigsBase.getShowQrCodeDepoch();
            if (showDepoch <= 0) {
                // The first showing needs a day later than the initiation day.
                if (todayDepoch > SDateTime.getDepoch(initiateTime)) {
                    result = true;
                }
            } else {
                // The comparison is strict, so shown on day D it next shows on day D+46.
                showDepoch += DAYS_INTERVAL;
                if (todayDepoch > showDepoch) {
                    result = true;
                }
            }
            if (result) {
                SConfigsBase.setShowQrCodeDepoch(todayDepoch);
                SQrCodeDlg.showDialog(activity);
            }
        }

        return result;
    }
}
