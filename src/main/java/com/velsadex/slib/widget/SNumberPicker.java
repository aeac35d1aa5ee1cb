/*
 * Thin NumberPicker subclass whose value-change listener is given this SNumberPicker rather than
 * the base NumberPicker.
 */
package com.velsadex.slib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A NumberPicker whose change listener is handed this class.
 */
public class SNumberPicker extends NumberPicker {
    private static final String TAG = "SNumberPicker";
    private static final boolean DEBUG = false;

    public interface OnValueChangeListener {
        void onValueChange(SNumberPicker picker, int oldVal, int newVal);
    }

    public SNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        // Passing null clears the listener. Otherwise the base listener is wrapped so that it
        // hands on this.
        setOnValueChangedListener(listener == null ? null : (picker, oldVal, newVal) -> listener.onValueChange(this, oldVal, newVal));
    }
}
