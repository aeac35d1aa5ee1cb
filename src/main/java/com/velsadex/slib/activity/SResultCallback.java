/*
 * Receives the result code and data of one started screen.
 */
package com.velsadex.slib.activity;

import android.content.Intent;

public interface SResultCallback {
    void onResult(int resultCode, Intent data);
}
