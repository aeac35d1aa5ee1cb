package com.velsadex.slib.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class STextEditor extends EditText {
    public STextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void open(Activity activity) {
    }
}
