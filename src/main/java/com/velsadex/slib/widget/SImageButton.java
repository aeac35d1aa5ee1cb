package com.velsadex.slib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SImageButton extends ImageView {
    public SImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
