package com.velsadex.slib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class STextView extends TextView {
    public STextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setUnderline(TextView tv, boolean on) {
    }

    public int calcActualHeight() {
        return 0;
    }
}
