package com.renrevex.diary;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velsadex.slib.platform.SDCBase;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

/**
 * Test helpers: clears the app's singletons between tests, and lets queued database work and the
 * main looper run.
 */
final class Helpers {
    private static final String[] SINGLETONS = {
            "com.renrevex.diary.DataController",
            "com.renrevex.diary.Params",
            "com.velsadex.slib.calendar.SStatusController",
            "com.velsadex.slib.core.SNotifyController",
            "com.velsadex.slib.platform.SBackupRestoreTask",
            "com.velsadex.slib.business.SAdController",
            "com.velsadex.slib.ad.core.SMain",
    };

    /**
     * Also lets the app post notifications, so the main screen asks for nothing.
     */
    static void reset() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        for (String name : SINGLETONS) {
            Field f = Class.forName(name).getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Runs the queued queries and what they post to the main thread, until both are quiet.
     */
    static void settle() throws Exception {
        Field f = SDCBase.class.getDeclaredField("sExecutor");
        f.setAccessible(true);
        ExecutorService executor = (ExecutorService) f.get(null);
        for (int i = 0; i < 6; i++) {
            executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
