/*
 * Every screen of the app extends this base, which wires its lifecycle callbacks to one set of
 * shared features. Subclasses turn features on through protected fields, which are read during
 * lifecycle calls, so they must be set before those calls run. The PIN lock lives in static state
 * shared by every screen of the process: onStart and onStop count the started screens, and each
 * onResume compares the lock with the pad it shows. Results of started screens go to callbacks by
 * request code. Red dots, resizable fonts and the main-screen hook are refreshed on each resume.
 */
package com.velsadex.slib.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.velsadex.slib.R;
import com.velsadex.slib.android.SPermissions;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.core.SHandler;
import com.velsadex.slib.core.SRedDotManager;
import com.velsadex.slib.info.SConfigsBase;
import com.velsadex.slib.widget.SPinPad;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: result callbacks, transitions, resizable fonts, time broadcasts, red dots
 * and the PIN lock.
 */
public class SActivityBase extends Activity {
    private static final String TAG = "SActivityBase";
    private static final boolean DEBUG = false;

    /**
     * Request codes for callbacks count up from here, and the permission request below uses a code
     * under this range, so onActivityResult never finds a callback for it.
     */
    private static final int REQUEST_CODE_BASE = 20000;
    private static final int REQUEST_NOTIFICATION_PERMISSION = 19999;
    private static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    /**
     * Main-screen hooks of the ad library.
     */
    public interface MainCallback {
        void onMainResume(SActivityBase activity, int adNotifyBarResId);
    }

    protected static MainCallback sMainCb;
    /**
     * Static, so the notification prompt comes at most once per process, even if the user denies
     * it.
     */
    private static boolean sNotificationPermissionAsked = false;
    /**
     * The lock: the app (process) it belongs to, its screens started, and whether it is locked
     * (at a cold start and each time the app has gone to the back, while a PIN is set).
     */
    private static Application sLockApp;
    /**
     * Started screens of sLockApp: a screen that starts another is stopped only after the new one
     * has started, so the count reaches 0 only when the app leaves the front.
     */
    private static int sStartedCount;
    private static boolean sLocked;

    /**
     * The view in which the PIN pad shows; 0: this screen has no lock.
     */
    protected int passwordProtectLayResId = 0;
    /**
     * The screen may show an ad when left; no ad network belongs to this build.
     */
    protected boolean containInterstitialAds = false;
    protected boolean fullscreen = false;
    /**
     * Time-tick and date-changed broadcasts reach actTimeTick and actDateChanged.
     */
    protected boolean enableBasicReceiver = false;
    /**
     * Seconds between refreshes of the red dots while shown; 0: none.
     */
    protected int autoQueryStatInterval = 0;
    protected boolean isMainActivity = false;
    protected int adNotifyBarResId = 0;
    protected boolean needNotificationPermission = false;
    protected SRedDotManager rdm;

    private int mMainViewResId = 0;
    private int mCloseEnterAnim = -1;
    private int mCloseExitAnim = -1;
    private int mNextRequestCode = REQUEST_CODE_BASE;
    private final SparseArray<SResultCallback> mResultCallbacks = new SparseArray<>();
    private final List<Integer> mResizableFontIds = new ArrayList<>();
    private final List<Float> mResizableFontSizes = new ArrayList<>();
    private BroadcastReceiver mBasicReceiver;
    private SHandler mStatHandler;
    private boolean mLockShown = false;

    /**
     * Reposts itself each time it runs; onPause removes it and clears mStatHandler, which ends the
     * chain.
     */
    private final Runnable mRunnableQueryStat = new Runnable() {
        @Override
        public void run() {
            rdm.update();
            if (mStatHandler != null && autoQueryStatInterval > 0) {
                mStatHandler.postDelayed(this, autoQueryStatInterval * 1000L);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rdm = new SRedDotManager(this);
        // Read only here, so a subclass must set enableBasicReceiver before it calls
        // super.onCreate.
        if (enableBasicReceiver) {
            mBasicReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
                        actDateChanged(STimestamp.getDepoch());
                    } else {
                        // A minute tick gives true and a clock change (ACTION_TIME_CHANGED) gives
                        // false.
                        actTimeTick(Intent.ACTION_TIME_TICK.equals(intent.getAction()));
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            registerReceiver(mBasicReceiver, filter);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A different Application means a new process, so the count restarts and the app starts
        // locked.
        if (sLockApp != getApplication()) {
            sLockApp = getApplication();
            sStartedCount = 0;
            sLocked = true;
        }
        sStartedCount++;
    }

    @Override
    protected void onStop() {
        // With A starting B, B.onStart lifts the count to 2 before A.onStop lowers it to 1, so
        // only leaving the app reaches 0; a rotation restarts the screen without locking.
        if (--sStartedCount <= 0 && !isChangingConfigurations()) {
            sLocked = true;
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so a lock set while the app was in the back shows before the user
        // sees the content.
        updateLock();
        updateResizableFonts();
        rdm.update();
        if (autoQueryStatInterval > 0) {
            // A fresh handler each resume; the first refresh comes after one full interval, since
            // rdm.update() has just run.
            mStatHandler = new SHandler();
            mStatHandler.postDelayed(mRunnableQueryStat, autoQueryStatInterval * 1000L);
        }
        if (isMainActivity && sMainCb != null) {
            sMainCb.onMainResume(this, adNotifyBarResId);
        }
        // The runtime notification permission exists only from API 33.
        if (needNotificationPermission && !sNotificationPermissionAsked && Build.VERSION.SDK_INT >= 33
                && !SPermissions.hasPermission(this, POST_NOTIFICATIONS)) {
            sNotificationPermissionAsked = true;
            SPermissions.request(this, REQUEST_NOTIFICATION_PERMISSION, POST_NOTIFICATIONS);
        }
    }

    @Override
    protected void onPause() {
        if (mStatHandler != null) {
            mStatHandler.removeCallbacks(mRunnableQueryStat);
            mStatHandler = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mBasicReceiver != null) {
            unregisterReceiver(mBasicReceiver);
            mBasicReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * While locked, a PIN pad in passwordProtectLayResId covers the content until the right PIN.
     */
    private void updateLock() {
        // With no PIN set there is no lock, even if a cold start or onStop set one.
        if (SConfigsBase.getPassword().isEmpty()) {
            sLocked = false;
        }
        View lay = findViewById(passwordProtectLayResId);
        // Acts only when the lock differs from what this screen shows, and only if the lock view
        // is found as a ViewGroup.
        if (sLocked == mLockShown || !(lay instanceof ViewGroup)) {
            return;
        }
        mLockShown = sLocked;
        if (sLocked) {
            ((ViewGroup) lay).addView(new SPinPad(this, R.string.slib_pwd_enter, (pad, pin) -> {
                // The right PIN unlocks every screen of the process; calling updateLock again
                // removes the pad and shows the content.
                if (pin.equals(SConfigsBase.getPassword())) {
                    sLocked = false;
                    updateLock();
                } else {
                    pad.setPrompt(R.string.slib_pwd_wrong);
                }
            }));
        } else {
            ((ViewGroup) lay).removeAllViews();
        }
        lay.setVisibility(sLocked ? View.VISIBLE : View.GONE);
        View main = findViewById(mMainViewResId);
        if (main != null) {
            // INVISIBLE hides the content but keeps its layout.
            main.setVisibility(sLocked ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Back on the PIN pad leaves the app.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up event are consumed, and only the up event moves the task back.
        if (mLockShown && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                moveTaskToBack(true);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setContentView(int layoutResID) {
        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.setContentView(layoutResID);
    }

    /**
     * mainViewId is the screen's content, which the PIN pad covers while locked.
     */
    protected void setContentView(int layoutResID, int mainViewId) {
        setContentView(layoutResID);
        mMainViewResId = mainViewId;
    }

    protected void overrideOpenTransition(int enterAnim, int exitAnim) {
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Kept for finish().
     */
    protected void overrideCloseTransition(int enterAnim, int exitAnim) {
        mCloseEnterAnim = enterAnim;
        mCloseExitAnim = exitAnim;
    }

    @Override
    public void finish() {
        super.finish();
        // -1 means no close transition was set.
        if (mCloseEnterAnim >= 0) {
            overridePendingTransition(mCloseEnterAnim, mCloseExitAnim);
        }
    }

    /**
     * Starts intent; its result reaches callback (which may be null).
     */
    public void startActivityForResult(Intent intent, SResultCallback callback) {
        // Each call takes a new code, even without a callback.
        int requestCode = mNextRequestCode++;
        if (callback != null) {
            mResultCallbacks.put(requestCode, callback);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SResultCallback callback = mResultCallbacks.get(requestCode);
        if (callback != null) {
            // Removed before the call, so each callback runs at most once.
            mResultCallbacks.remove(requestCode);
            callback.onResult(resultCode, data);
        }
    }

    /**
     * The text view follows the font size: its own size, 1sp more or less a level from the middle.
     */
    protected void addResizableFontItem(int viewId) {
        View view = findViewById(viewId);
        // Each view is registered once, and its size in px at that time is the base.
        if (view instanceof TextView && !mResizableFontIds.contains(viewId)) {
            mResizableFontIds.add(viewId);
            mResizableFontSizes.add(((TextView) view).getTextSize());
        }
    }

    protected void updateResizableFonts() {
        // One sp in px for this display.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        int level = SConfigsBase.getFontSize();
        for (int i = 0; i < mResizableFontIds.size(); i++) {
            TextView tv = findViewById(mResizableFontIds.get(i));
            if (tv != null) {
                // Level 2 keeps the base size: with a 42px base, a level of 4 and 1sp = 3px, the
                // text becomes 42 + 2 × 3 = 48px.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResizableFontSizes.get(i) + (level - 2) * sp);
            }
        }
    }

    /**
     * An account's params have arrived.
     */
    protected void onAccParamsUpdated(String uuid) {
    }

    protected void actTimeTick(boolean isMinuteTick) {
    }

    protected void actDateChanged(int depoch) {
    }
}
