package com.velsadex.slib.account;

import com.velsadex.slib.activity.SActivityBase;

/**
 * Sign-in to the account service. No account service belongs to this build: nobody is ever signed
 * in, no params are sent and none arrive.
 */
public class SLogin {
    private static final String TAG = "SLogin";
    private static final boolean DEBUG = false;

    public interface Callback {
        void onLogin(String uuid);
    }

    /**
     * callback would get the uuid of the account signed in to; never called here.
     */
    public static void init(SActivityBase activity, Callback callback) {
    }

    /**
     * Refreshes the sign-in state: never signed in.
     */
    public static void onResume(SActivityBase activity) {
    }

    /**
     * Sends the params of the signed-in account: nothing is sent.
     */
    static void send(String params) {
    }

    /**
     * The params stored for the account uuid: none.
     */
    static String fetch(String uuid) {
        return null;
    }
}
