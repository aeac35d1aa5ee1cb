/*
 * Stores the reminder on/off switch in SConfigsBase and registers the channel that reminders are
 * posted to. On Android O and later, createChannel must run before any notification is posted.
 */
package com.velsadex.slib.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.velsadex.slib.R;
import com.velsadex.slib.info.SConfigsBase;

/**
 * The reminder switch and the channel reminders are posted in.
 */
public class SNotification {
    private static final String TAG = "SNotification";
    private static final boolean DEBUG = false;

    public static final String CHANNEL_ID = "slib_notify";

    /**
     * The context is not read; the switch lives in SConfigsBase.
     */
    public static boolean isEnabled(Context context) {
        return SConfigsBase.isNotificationOn();
    }

    public static void setEnabled(Context context, boolean enabled) {
        SConfigsBase.setNotificationOn(enabled);
    }

    public static void createChannel(Context context) {
        // Channels exist only from API 26, so older releases skip this. Calling it again with the
        // same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.slib_notify_channel), NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
