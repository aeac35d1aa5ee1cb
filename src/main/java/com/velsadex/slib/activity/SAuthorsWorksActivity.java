package com.velsadex.slib.activity;

import android.app.Activity;

import com.velsadex.slib.R;

/**
 * The author's other works, as text.
 */
public class SAuthorsWorksActivity extends STermsOfUseActivity {
    public static void startActivity(Activity activity) {
        // Opens the text screen with the author's works title and text, and marks red-dot flag
        // 131072 seen.
        startActivity(activity, SAuthorsWorksActivity.class, R.string.slib_authors_works, R.string.slib_authors_works_text, 131072);
    }
}
