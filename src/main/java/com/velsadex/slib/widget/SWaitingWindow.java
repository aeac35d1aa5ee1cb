package com.velsadex.slib.widget;

import android.app.Activity;
import android.view.ViewGroup;

public class SWaitingWindow {
    public SWaitingWindow(ViewGroup parent, int style) {
    }

    public void open(Activity activity, String title) {
    }

    public void close() {
    }
}
