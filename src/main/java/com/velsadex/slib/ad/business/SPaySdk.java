package com.velsadex.slib.ad.business;

import com.velsadex.slib.business.SPaySdkBase;

public class SPaySdk extends SPaySdkBase {
    @Override
    public boolean available() {
        return false;
    }
}
