package com.velsadex.slib.ad.business;

import com.velsadex.slib.business.SPaySdkBase;

/**
 * The ad library's billing SDK. No billing service belongs to this build: nothing can be paid.
 */
public class SPaySdk extends SPaySdkBase {
    @Override
    public boolean available() {
        return false;
    }
}
