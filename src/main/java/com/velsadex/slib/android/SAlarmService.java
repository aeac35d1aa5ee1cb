package com.velsadex.slib.android;

import android.content.Context;

public class SAlarmService {
    public void start(Context context) {
    }

    public void stop() {
    }
}
