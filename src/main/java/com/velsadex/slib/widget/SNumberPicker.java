package com.velsadex.slib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class SNumberPicker extends NumberPicker {
    public interface OnValueChangeListener {
        void onValueChange(SNumberPicker picker, int oldVal, int newVal);
    }

    public SNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
    }
}
