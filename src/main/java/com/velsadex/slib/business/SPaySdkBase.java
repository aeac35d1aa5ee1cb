package com.velsadex.slib.business;

/**
 * The app's billing SDK, as its Application names it.
 */
public abstract class SPaySdkBase {
    /**
     * True when a payment can be made.
     */
    public abstract boolean available();
}
