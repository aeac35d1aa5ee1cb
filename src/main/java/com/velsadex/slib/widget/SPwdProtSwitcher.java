/*
 * Shows a label and an on/off switch, and runs a PIN pad laid over the host activity's content
 * view to change a lock PIN kept in SConfigsBase. Tapping the row or flipping the switch opens the
 * pad. The stored PIN decides both what the switch shows and which flow the pad runs, so the
 * switch moves only after a flow succeeds. setHost must come first, because no pad opens without a
 * host.
 */
package com.velsadex.slib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velsadex.slib.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.info.SConfigsBase;
import com.velsadex.slib.utils.SScreen;

/**
 * The lock's switch row: a tap shows a PIN pad over the screen; switching on asks a new PIN twice,
 * switching off asks the PIN.
 */
public class SPwdProtSwitcher extends FrameLayout {
    private static final String TAG = "SPwdProtSwitcher";
    private static final boolean DEBUG = false;

    public interface Callback {
        void onChanged(boolean on);
    }

    private final SImageSwitcher mSwitcher;
    private SActivityBase mActivity;
    private Callback mCallback;
    /**
     * Non-null exactly while the pad is attached; onBackPressed is the one place that detaches it.
     */
    private SPinPad mPad;
    /**
     * The first entry of a new PIN while switching on; null before that entry, and after a
     * mismatch or a close.
     */
    private String mFirstPin;

    public SPwdProtSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView tv = new TextView(context);
        tv.setText(R.string.slib_pwd_lock);
        tv.setTextSize(15);
        tv.setTextColor(ContextCompat.getColor(context, R.color.colorMajorText));
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        mSwitcher = new SImageSwitcher(context, null);
        addView(mSwitcher, new LayoutParams(SScreen.dp2Px(48), SScreen.dp2Px(28), Gravity.CENTER_VERTICAL | Gravity.END));
        mSwitcher.setOnSideChangedListener(isOnSideA -> openPad());
        setOnClickListener(v -> openPad());
    }

    public void setHost(SActivityBase activity, Callback callback) {
        mActivity = activity;
        mCallback = callback;
        update();
    }

    public void update() {
        // An empty stored PIN means the lock is off (side A).
        if (SConfigsBase.getPassword().isEmpty()) {
            mSwitcher.setToSideA();
        } else {
            mSwitcher.setToSideB();
        }
    }

    /**
     * Closes the PIN pad when it is open.
     */
    public boolean onBackPressed() {
        if (mPad == null) {
            return false;
        }
        ((ViewGroup) mPad.getParent()).removeView(mPad);
        mPad = null;
        mFirstPin = null;
        return true;
    }

    private void openPad() {
        // The switch shows the kept state until the PIN is done.
        update();
        if (mPad != null || mActivity == null) {
            return;
        }
        // Read once per pad, so a whole session runs a single flow.
        boolean on = !SConfigsBase.getPassword().isEmpty();
        mPad = new SPinPad(getContext(), on ? R.string.slib_pwd_enter : R.string.slib_pwd_new, (pad, pin) -> {
            if (on && !pin.equals(SConfigsBase.getPassword())) {
                pad.setPrompt(R.string.slib_pwd_wrong);
                return;
            }
            if (!on && mFirstPin == null) {
                mFirstPin = pin;
                pad.setPrompt(R.string.slib_pwd_again);
                return;
            }
            // A mismatch drops the first entry, so the next one starts over: 1234 then 1243
            // prompts that they differ, and the following entry is taken as a new first.
            if (!on && !pin.equals(mFirstPin)) {
                mFirstPin = null;
                pad.setPrompt(R.string.slib_pwd_differ);
                return;
            }
            // Switching off stores the empty string, which update and the next openPad read as
            // off.
            SConfigsBase.setPassword(on ? "" : pin);
            onBackPressed();
            update();
            if (mCallback != null) {
                mCallback.onChanged(!on);
            }
        });
        ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(mPad);
    }
}
