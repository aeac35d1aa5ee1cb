/*
 * Adds to EditText a way to take focus and raise the soft keyboard in one call.
 */
package com.velsadex.slib.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class STextEditor extends EditText {
    public STextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Focuses the editor and shows the keyboard once it is on screen.
     */
    public void open(Activity activity) {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard request is posted to the view's queue, so it runs after the focus change
        // has gone through.
        post(() -> imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT));
    }
}
