package com.qq.e.comm.managers.setting;

import com.qq.e.comm.pi.CustomLandingPageListener;

public class GlobalSetting {
    public static void setCustomLandingPageListener(CustomLandingPageListener listener) {
    }
}
