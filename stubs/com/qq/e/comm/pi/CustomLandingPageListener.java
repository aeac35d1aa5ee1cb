// Stand-in for the GDT ad SDK's landing page hook; with no ad shown it is never called.
package com.qq.e.comm.pi;

import android.content.Context;

public interface CustomLandingPageListener {
    boolean jumpToCustomLandingPage(Context context, String landingPageUrl, String webReportUrl);
}
