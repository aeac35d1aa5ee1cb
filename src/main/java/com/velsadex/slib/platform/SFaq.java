/*
 * Opens the shared STermsOfUseActivity with the FAQ title and text strings, and 65536 as its last
 * argument.
 */
package com.velsadex.slib.platform;

import android.app.Activity;

import com.velsadex.slib.R;
import com.velsadex.slib.activity.STermsOfUseActivity;

/**
 * The FAQ, a text screen.
 */
public class SFaq {
    public static void startActivity(Activity activity) {
        STermsOfUseActivity.startActivity(activity, STermsOfUseActivity.class, R.string.slib_faq, R.string.slib_faq_text, 65536);
    }
}
