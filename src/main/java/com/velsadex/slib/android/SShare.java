/*
 * Wraps a text in a plain-text ACTION_SEND intent and opens the system chooser under the given
 * title.
 */
package com.velsadex.slib.android;

import android.content.Context;
import android.content.Intent;

/**
 * Shares a text through the system's share sheet.
 */
public class SShare {
    private static final String TAG = "SShare";
    private static final boolean DEBUG = false;

    private final Context mContext;

    public SShare(Context context) {
        mContext = context;
    }

    public void share(String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content);
        // Wrapping the intent in a chooser makes the system offer the list of apps each time
        // instead of reusing a default app.
        mContext.startActivity(Intent.createChooser(intent, title));
    }
}
