package com.velsadex.slib.business;

import com.velsadex.slib.activity.SActivityBase;

/**
 * The app's ad SDK, as its Application names it.
 */
public abstract class SAdSdkBase {
    /**
     * Starts the splash ad screen for a result and returns true, or returns false when no splash
     * is shown.
     */
    public abstract boolean tryShowSplash(SActivityBase activity);
}
