package com.velsadex.slib.ad.business;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.business.SAdSdkBase;

public class SAdSdk extends SAdSdkBase {
    @Override
    public boolean tryShowSplash(SActivityBase activity) {
        return false;
    }
}
