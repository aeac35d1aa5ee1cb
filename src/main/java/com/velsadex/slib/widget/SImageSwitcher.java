package com.velsadex.slib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SImageSwitcher extends ImageView {
    public interface OnSideChangedListener {
        void onSideChanged(boolean isOnSideA);
    }

    private boolean mOnSideA = true;

    public SImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSideChangedListener(OnSideChangedListener listener) {
    }

    public void setToSideA() {
        mOnSideA = true;
    }

    public void setToSideB() {
        mOnSideA = false;
    }

    public boolean isOnSideA() {
        return mOnSideA;
    }
}
