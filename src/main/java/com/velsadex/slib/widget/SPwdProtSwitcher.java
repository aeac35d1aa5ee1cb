package com.velsadex.slib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velsadex.slib.activity.SActivityBase;

public class SPwdProtSwitcher extends FrameLayout {
    public interface Callback {
        void onChanged(boolean on);
    }

    public SPwdProtSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHost(SActivityBase activity, Callback callback) {
    }

    public void update() {
    }

    public boolean onBackPressed() {
        return false;
    }
}
