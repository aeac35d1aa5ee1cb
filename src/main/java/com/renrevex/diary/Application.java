/*
 * Sets up the app-wide framework at startup by giving the ad configuration string to SAdController
 * and registering a loader for notification titles, text and icons. The overridden hooks tell
 * SApplication which ad and pay SDK classes, which worker class and which unique work name to use.
 * The nested NotifyWorker is the background job that runs DataController's notification check.
 */
package com.renrevex.diary;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.velsadex.slib.ad.business.SAdSdk;
import com.velsadex.slib.ad.business.SPaySdk;
import com.velsadex.slib.business.SAdController;
import com.velsadex.slib.business.SAdSdkBase;
import com.velsadex.slib.business.SPaySdkBase;
import com.velsadex.slib.core.SApplication;
import com.velsadex.slib.core.SNotifyController;

public class Application extends SApplication {
    private static final String TAG = "Application";
    private static final boolean DEBUG = false;

    private static final int APP_ID = 20001;

    @Override
    public void onCreate() {
        // The base application is initialised first, before the ad controller and the notification
        // loader are configured.
        super.onCreate();

        String adConfigStr = AdConfigString.configString();
        SAdController.getInstance().setConfigString(adConfigStr);

        // Only resource ids are returned here; every content request gets the same string,
        // whatever title is passed.
        SNotifyController.setResLoader(new SNotifyController.ResLoader() {
            @Override
            public int getDefaultTitleStrId() {
                return R.string.app_name;
            }

            @Override
            public int getDefaultContentStrId(String title) {
                return R.string.notify_content;
            }

            @Override
            public int getSmallIconId() {
                return R.drawable.ic_notification;
            }

            @Override
            public int getLargeIconId() {
                return R.mipmap.ic_launcher_round;
            }
        });
    }

    @Override
    public Class<? extends SAdSdkBase> adSdkClass() {
        return SAdSdk.class;
    }

    @Override
    public Class<? extends SPaySdkBase> paySdkClass() {
        return SPaySdk.class;
    }

    @Override
    public String notifyWorkName() {
        // With APP_ID 20001 this yields "notifyWork20001", which keeps the work name distinct for
        // each app id.
        return "notifyWork" + APP_ID;
    }

    @Override
    public Class<? extends Worker> notifyWorkerClass() {
        return NotifyWorker.class;
    }

    /**
     * WorkManager's default factory builds this worker by reflection through its (Context,
     * WorkerParameters) constructor, so the class must stay public static with that signature.
     */
    public static final class NotifyWorker extends Worker {

        public NotifyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @NonNull
        @Override
        public ListenableWorker.Result doWork() {
            // Reports success once the check returns; an exception thrown from the check would
            // instead end the run as a failure.
            DataController.checkForNotification(getApplicationContext());
            return ListenableWorker.Result.success();
        }
    }

    private static void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
