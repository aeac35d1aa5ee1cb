package com.velsadex.slib.android;

import android.content.Context;

public class SShare {
    private final Context mContext;

    public SShare(Context context) {
        mContext = context;
    }

    public void share(String title, String content) {
    }
}
