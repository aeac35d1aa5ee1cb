// Stand-in for the GDT ad SDK's settings. No ad network here, so no landing page ever opens and
// the listener is not kept.
package com.qq.e.comm.managers.setting;

import com.qq.e.comm.pi.CustomLandingPageListener;

public class GlobalSetting {
    public static void setCustomLandingPageListener(CustomLandingPageListener listener) {
    }
}
