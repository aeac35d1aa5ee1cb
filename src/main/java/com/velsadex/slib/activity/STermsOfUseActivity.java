package com.velsadex.slib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.velsadex.slib.R;
import com.velsadex.slib.info.SConfigsBase;

/**
 * A plain text screen with a back button: the terms of use, or the title and text it is started
 * with.
 */
public class STermsOfUseActivity extends SActivityBase {
    private static final String TAG = "STermsOfUseActivity";
    private static final boolean DEBUG = false;

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_TEXT = "text";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slib_activity_text);
        ((TextView) findViewById(R.id.slib_text_tv_title)).setText(getIntent().getIntExtra(EXTRA_TITLE, R.string.slib_terms_of_use));
        ((TextView) findViewById(R.id.slib_text_tv_text)).setText(getIntent().getIntExtra(EXTRA_TEXT, R.string.slib_terms_text));
        findViewById(R.id.slib_text_back).setOnClickListener(v -> finish());
    }

    /**
     * Opens a text screen of cls; its red-dot flag goes.
     */
    public static void startActivity(Activity activity, Class<? extends STermsOfUseActivity> cls, int titleRes, int textRes, int redDotFlag) {
        SConfigsBase.setRedDotSeen(redDotFlag);
        activity.startActivity(new Intent(activity, cls).putExtra(EXTRA_TITLE, titleRes).putExtra(EXTRA_TEXT, textRes));
    }
}
