/*
 * Base Application that, on start, loads settings, registers the reminder channel and schedules
 * the app's notify worker as unique periodic work. Subclasses name their ad and billing SDK
 * classes, the work name and the worker class. WorkManager takes its configuration from
 * getWorkManagerConfiguration.
 */
package com.velsadex.slib.core;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;

import com.velsadex.slib.android.SNotification;
import com.velsadex.slib.business.SAdSdkBase;
import com.velsadex.slib.business.SPaySdkBase;
import com.velsadex.slib.info.SConfigsBase;

import java.util.concurrent.TimeUnit;

/**
 * Base of an app's Application: settings, the notification channel and the periodic notify work.
 * WorkManager starts on demand through Configuration.Provider.
 */
public abstract class SApplication extends com.velsadex.slib.android.SApplication implements Configuration.Provider {
    private static final String TAG = "SApplication";
    private static final boolean DEBUG = false;

    /**
     * WorkManager's shortest period.
     */
    private static final long NOTIFY_WORK_PERIOD_MINUTES = 15;

    public abstract Class<? extends SAdSdkBase> adSdkClass();

    public abstract Class<? extends SPaySdkBase> paySdkClass();

    public abstract String notifyWorkName();

    public abstract Class<? extends Worker> notifyWorkerClass();

    @Override
    public void onCreate() {
        super.onCreate();
        // Settings load before the channel and the work are set up.
        SConfigsBase.init(this);
        SNotification.createChannel(this);
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(notifyWorkerClass(),
                NOTIFY_WORK_PERIOD_MINUTES, TimeUnit.MINUTES).build();
        // KEEP leaves an already scheduled work of this name untouched, so a new launch does not
        // restart the 15-minute cycle.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(notifyWorkName(),
                ExistingPeriodicWorkPolicy.KEEP, request);
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public static SApplication getInstance() {
        // Valid only when the running Application is a subclass of this class; otherwise the cast
        // throws ClassCastException.
        return (SApplication) com.velsadex.slib.android.SApplication.getInstance();
    }
}
