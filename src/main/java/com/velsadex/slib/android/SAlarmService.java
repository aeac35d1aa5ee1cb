/*
 * Keeps one pending alarm at the next reminder time and starts the app's notify work when it
 * fires. start() cancels any earlier alarm, then sets a new one only when notifications are
 * enabled and there is a next time. The alarm's broadcast reaches Receiver, which hands the worker
 * class from the application to WorkManager.
 */
package com.velsadex.slib.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.core.SApplication;
import com.velsadex.slib.core.SNotifyController;

/**
 * One alarm at the next reminder time; it runs the app's notify work once.
 */
public class SAlarmService {
    private static final String TAG = "SAlarmService";
    private static final boolean DEBUG = false;

    private Context mContext;

    /**
     * Sets the alarm in place of the one before; none while reminders are off.
     */
    public void start(Context context) {
        mContext = context.getApplicationContext();
        // Cancels first, so at most one alarm is pending and turning reminders off clears it.
        stop();
        // Times are epoch seconds; they are multiplied by 1000 for AlarmManager.
        long time = SNotifyController.getInstance().nextTime(STimestamp.getCurEpoch());
        if (!SNotification.isEnabled(context) || STimestamp.ISNULL(time)) {
            return;
        }
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // From API 31 exact alarms need permission; without it the alarm is set inexact and may
        // come late.
        if (Build.VERSION.SDK_INT < 31 || am.canScheduleExactAlarms()) {
            am.setExact(AlarmManager.RTC_WAKEUP, time * 1000L, alarmIntent());
        } else {
            am.set(AlarmManager.RTC_WAKEUP, time * 1000L, alarmIntent());
        }
    }

    public void stop() {
        if (mContext != null) {
            ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent());
        }
    }

    private PendingIntent alarmIntent() {
        // The same request code and target each time give a matching PendingIntent, so cancel()
        // finds the alarm that was set and FLAG_UPDATE_CURRENT reuses it.
        return PendingIntent.getBroadcast(mContext, 0, new Intent(mContext, Receiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Runs the app's notify work once.
     */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(SApplication.getInstance().notifyWorkerClass()));
        }
    }
}
