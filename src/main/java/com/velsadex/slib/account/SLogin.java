package com.velsadex.slib.account;

import com.velsadex.slib.activity.SActivityBase;

public class SLogin {
    public interface Callback {
        void onLogin(String uuid);
    }

    public static void init(SActivityBase activity, Callback callback) {
    }

    public static void onResume(SActivityBase activity) {
    }
}
