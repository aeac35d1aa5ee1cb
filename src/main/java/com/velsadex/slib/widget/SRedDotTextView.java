package com.velsadex.slib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SRedDotTextView extends FrameLayout {
    public SRedDotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text, int sizeSp, int colorRes) {
    }

    public void showDot(boolean on) {
    }
}
