/*
 * Shows a full-screen splash ad from the com.qq.e SDK and closes itself when the ad ends or fails
 * to load. tryShowAd checks that the ad setting allows 'T' ads and that both ids exist in the
 * app's meta-data, then starts this activity for a result. onCreate repeats the id check, requests
 * the ad, and keeps the skip view disabled for 2.5 seconds. The SDK then drives the listener
 * callbacks: onNoAD finishes after a minimum splash time, and onADDismissed either animates into a
 * follow-on image or calls next. next and the lifecycle methods share mCanJump, so the activity
 * only finishes while it is in the foreground.
 */
package com.velsadex.slib.ad.activity.ad;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.ads.splash.SplashOrder;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.pi.CustomLandingPageListener;
import com.qq.e.comm.util.AdError;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.SIgnoreActivityBase;
import com.velsadex.slib.ad.R;
import com.velsadex.slib.info.SConfigsBase;
import com.velsadex.slib.utils.SDateTime;
import com.velsadex.slib.utils.SProbability;

import java.util.Locale;

public class STcSplashActivity extends SIgnoreActivityBase implements SplashADListener {
    private static final String TAG = "STcSplashActivity";
    private static final boolean DEBUG = true;

    private static final String AD_APP_ID = "com.velsadex.ad.tc.appid";
    private static final String AD_UNIT_ID = "com.velsadex.ad.tc.unitid";

    /**
     * Minimum time, in milliseconds, that the splash stays up when no ad loads, counted from
     * mFetchSplashADTime.
     */
    private static final int MIN_SPLASH_TIME_WHEN_NO_AD = 1500;

    /**
     * True while the activity is resumed, and also set by next when a dismissal arrives while
     * paused. The next onResume then sees it true and finishes through next.
     */
    public boolean mCanJump = false;

    private SplashAD mSplashAD;
    private SplashOrder mSplashOrder;
    /**
     * Follow-on image taken from the SplashOrder after dismissal. onDestroy recycles it.
     */
    private Bitmap mJoinAdBitmap;

    private TextView mSkipView;

    private Handler mHandlerDelay = new Handler(Looper.getMainLooper());
    /**
     * Set only when the join-ad animation ends. Until then the back and home keys are swallowed
     * without closing the activity.
     */
    private boolean mNeedFinish = false;
    private long mFetchSplashADTime = 0;
    private ImageView mOneshotImage;
    private RelativeLayout mSplashMain;

    private Handler mHandler;
    /**
     * Enables the skip view once the delay from onCreate has passed. It also clears mHandler, so
     * onDestroy does not try to remove a callback that has already run.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mSkipView.setEnabled(true);
            mHandler = null;
        }
    };

    private static void log(String msg) {
        Log.i(TAG, msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.fullscreen = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slib_activity_tc_splash);

        String appId = getAppId(this);
        String unitId = getUnitId(this);
        // Missing ids finish the activity at once with result code 2, instead of the result 1 set
        // at the end of onCreate.
        if ((appId == null) || appId.isEmpty() || (unitId == null) || unitId.isEmpty()) {
            setResult(2);
            finish();
            return;
        }

        mSplashMain = findViewById(R.id.slib_tspa_lay_main);
        mOneshotImage = findViewById(R.id.slib_tspa_iv_oneshot);
        ViewGroup splashContainer = findViewById(R.id.slib_tspa_lay_container);
        // One of two skip views is chosen by SProbability.hit(55). Either one starts visible but
        // disabled, and mRunnable enables it later.
        if (SProbability.hit(55)) {
            mSkipView = findViewById(R.id.slib_tspa_stb_skip1);
        } else {
            mSkipView = findViewById(R.id.slib_tspa_stb_skip2);
        }
        mSkipView.setVisibility(View.VISIBLE);
        mSkipView.setEnabled(false);

        // The skip view goes to the SDK as its skip container, and 4000 is passed to SplashAD as
        // its fetchDelay.
        fetchSplashAD(this, splashContainer, mSkipView, appId, unitId, this, 4000);

        mHandler = new Handler();
        // 2500 ms after creation the skip view becomes clickable.
        mHandler.postDelayed(mRunnable, 2500);

        setResult(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only sets mCanJump. A later resume that finds it already true means
        // next ran while the activity was paused, so calling next now finishes.
        if (mCanJump) {
            next();
        }
        mCanJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCanJump = false;
    }

    @Override
    protected void onDestroy() {
        // mHandler is null when mRunnable has already run.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }

        // Cancels a delayed finish that onNoAD may still have pending.
        mHandlerDelay.removeCallbacksAndMessages(null);
        // The SDK keeps the landing-page listener globally; it holds this activity.
        GlobalSetting.setCustomLandingPageListener(null);
        if (mJoinAdBitmap != null && !mJoinAdBitmap.isRecycled()) {
            mJoinAdBitmap.recycle();
        }
        super.onDestroy();
    }

    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // Recorded before the request so that onNoAD can measure how long the splash has already
        // been shown.
        mFetchSplashADTime = System.currentTimeMillis();

        mSplashAD = new SplashAD(activity, skipContainer, appId, posId, adListener, fetchDelay, null);
        mSplashOrder = new SplashOrder(activity, appId);
        mSplashAD.fetchAndShowIn(adContainer);

        // The listener only logs the two URLs and returns false.
        GlobalSetting.setCustomLandingPageListener(new CustomLandingPageListener() {
            @Override
            public boolean jumpToCustomLandingPage(Context context, String landingPageUrl, String webReportUrl) {
                log("landingPageUrl: " + landingPageUrl);
                log("webReportUrl: " + webReportUrl);
                return false;
            }
        });
    }

    /**
     * 广告展现
     */
    @Override
    public void onADPresent() {
        log("SplashADPresent");
        // Stores the current epoch time through SConfigsBase as the time an ad was last shown.
        SConfigsBase.setLastShowAdTime(SDateTime.getEpochTime());
    }

    /**
     * 广告点击
     */
    @Override
    public void onADClicked() {
        log("SplashADClicked clickUrl: " + (mSplashAD.getExt() != null ? mSplashAD.getExt().get("clickUrl") : ""));
    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间
     * 单位：毫秒
     */
    @Override
    public void onADTick(long l) {
        log("SplashADTick " + l + "ms");
        // Remaining time is rounded to whole seconds: 3400 ms shows "3s" and 3600 ms shows "4s".
        mSkipView.setText(String.format(Locale.getDefault(), "%ds", Math.round(l / 1000f)));
    }

    /**
     * 广告曝光
     */
    @Override
    public void onADExposure() {
        log("SplashADExposure");
    }

    /**
     * 广告展示结束
     */
    @Override
    public void onADDismissed() {
        log("SplashADDismissed");
        // Without a join ad, or when its image or the oneshot view cannot be set up, dismissal
        // goes through next. Otherwise the activity stays open, and only the back or home key
        // closes it after the animation.
        if (mSplashOrder != null && mSplashOrder.isJoinAd()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // RGB_565 uses two bytes per pixel and has no alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            mJoinAdBitmap = mSplashOrder.getJoinAdImage(options);
            if (mJoinAdBitmap == null) {
                next();
                return;
            }
            final OneshotImageView oneshotImageView = new OneshotImageView(this);
            if (!oneshotImageView.tryCheckOneshotAndInit(mSplashOrder.getOneshotCoverImagePath())) {
                next();
                return;
            }
            oneshotImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The oneshot view replaces the ad container's contents before the container is
            // animated.
            mSplashMain.removeAllViews();
            mSplashMain.addView(oneshotImageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            // The container's height animates down to the bitmap's height. For example, a 1920 px
            // container and a 480 px bitmap give a scale of 0.25 and a target height of 480.
            float scale = (float) mJoinAdBitmap.getHeight() / mSplashMain.getHeight();
            ValueAnimator animator = ValueAnimator.ofInt(mSplashMain.getHeight(), (int) (mSplashMain.getHeight() * scale));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    mSplashMain.getLayoutParams().height = (int) animator.getAnimatedValue();
                    mSplashMain.requestLayout();
                }
            });

            // Width animates to mOneshotImage's width. transX then centres the narrower container:
            // 1080 px wide with a 270 px target gives (1080 - 270) / 2 = 405.
            float scaleW = (float) mOneshotImage.getWidth() / mSplashMain.getWidth();
            ValueAnimator animatorH = ValueAnimator.ofInt(mSplashMain.getWidth(), (int) (mSplashMain.getWidth() * scaleW));
            animatorH.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    mSplashMain.getLayoutParams().width = (int) animator.getAnimatedValue();
                    mSplashMain.requestLayout();
                }
            });

            // Moves the container's top edge to mOneshotImage's y position.
            ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(mSplashMain, "TranslationY", mOneshotImage.getY());
            int transX = (mSplashMain.getWidth() - (int) (mSplashMain.getWidth() * scaleW)) / 2;
            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(mSplashMain, "TranslationX", transX);

            AnimatorSet animatorSet = new AnimatorSet();
            // All four animators run together over 800 ms.
            animatorSet.play(translationYAnimator).with(translationXAnimator).with(animator).with(animatorH);
            animatorSet.setDuration(800);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // reportJoinAdCost receives a different code at start, end and cancel.
                    mSplashOrder.reportJoinAdCost(14039);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The container is hidden and mOneshotImage takes its place with the join-ad
                    // bitmap, then is reported as exposed and becomes clickable.
                    mSplashMain.setVisibility(View.GONE);
                    mOneshotImage.setVisibility(View.VISIBLE);
                    mOneshotImage.setImageBitmap(mJoinAdBitmap);
                    mOneshotImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    mSplashOrder.exposureJoinAd(mOneshotImage, 100);
                    mOneshotImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSplashOrder.clickJoinAd(v);
                        }
                    });
                    mSplashOrder.reportJoinAdCost(14059);
                    mNeedFinish = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mSplashOrder.reportJoinAdCost(14049);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        } else {
            next();
        }
    }

    /**
     * 广告加载失败
     */
    @Override
    public void onNoAD(AdError adError) {
        log(String.format(Locale.getDefault(), "LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(), adError.getErrorMsg()));
        long delay = 0;
        // Pads out the minimum splash time. A failure after 400 ms waits another 1100 ms; a
        // failure after 2000 ms finishes at once.
        long pastTime = System.currentTimeMillis() - mFetchSplashADTime;
        if (pastTime > MIN_SPLASH_TIME_WHEN_NO_AD) {
            delay = 0;
        } else {
            delay = MIN_SPLASH_TIME_WHEN_NO_AD - pastTime;
        }
        mHandlerDelay.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delay);
    }

    /**
     * 首次调用只标记为可跳转，再次调用时关闭开屏页
     */
    private void next() {
        if (mCanJump) {
            finish();
        } else {
            mCanJump = true;
        }
    }

    /**
     * A NameNotFoundException is logged and also yields an empty string.
     */
    private static String getAppId(SActivityBase activity) {
        try {
            Bundle bundle = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String appId = (bundle == null) ? null : bundle.getString(AD_APP_ID);
            // The meta-data value has one leading character that is dropped; no meta-data, or a
            // null, empty or one-character value, gives an empty string, which callers treat as
            // not configured.
            if ((appId != null) && (appId.length() > 1)) {
                appId = appId.substring(1);
                if (DEBUG) {
                    log("appId: ***");
                }
                return appId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            log(e.getMessage());
        }
        return "";
    }

    private static String getUnitId(SActivityBase activity) {
        try {
            Bundle bundle = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String unitId = (bundle == null) ? null : bundle.getString(AD_UNIT_ID);
            // Same rule as getAppId: one leading character is dropped, and anything shorter than
            // two characters falls back to an empty string.
            if ((unitId != null) && (unitId.length() > 1)) {
                unitId = unitId.substring(1);
                if (DEBUG) {
                    log("unitId: ***");
                }
                return unitId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            log(e.getMessage());
        }
        return "";
    }

    public static boolean tryShowAd(SActivityBase activity, String adStringValue) {
        if (activity == null) {
            return false;
        }

        // Only an ad setting string containing 'T' enables this ad. A null or empty string
        // disables it.
        if (!(adStringValue != null && !adStringValue.isEmpty() && adStringValue.indexOf('T') >= 0)) {
            log("SAdActivity SYS Not allow TC ads");
            return false;
        }

        String appId = getAppId(activity);
        String unitId = getUnitId(activity);
        if ((appId == null) || appId.isEmpty() || (unitId == null) || unitId.isEmpty()) {
            return false;
        }

        log("SAdActivity start TC ads");
        // Starts with request code 10002. onCreate sets result 1, or 2 if the ids are missing at
        // that point.
        activity.startActivityForResult(new Intent(activity, STcSplashActivity.class), 10002);
        activity.overridePendingTransition(R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home are always consumed. They close the activity only once mNeedFinish is set.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            if (mNeedFinish) {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
