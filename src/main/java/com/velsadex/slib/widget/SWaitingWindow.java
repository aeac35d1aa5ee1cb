/*
 * Inflates a waiting view with a title into a given parent and removes it again; at most one view
 * from this instance is attached at a time.
 */
package com.velsadex.slib.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsadex.slib.R;

/**
 * A spinner with a title laid over the parent view, taking its taps while open.
 */
public class SWaitingWindow {
    private static final String TAG = "SWaitingWindow";
    private static final boolean DEBUG = false;

    private final ViewGroup mParent;
    private View mView;

    public SWaitingWindow(ViewGroup parent, int style) {
        mParent = parent;
    }

    public void open(Activity activity, String title) {
        // Closing first makes a second open replace the shown view rather than stack a new one on
        // it.
        close();
        mView = activity.getLayoutInflater().inflate(R.layout.slib_waiting_window, mParent, false);
        ((TextView) mView.findViewById(R.id.slib_ww_tv_title)).setText(title);
        mParent.addView(mView);
    }

    public void close() {
        if (mView != null) {
            mParent.removeView(mView);
            mView = null;
        }
    }
}
