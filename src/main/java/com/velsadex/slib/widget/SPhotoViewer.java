package com.velsadex.slib.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

public class SPhotoViewer extends FrameLayout {
    public interface EventHandler {
        void onClick(int index, String path);
    }

    public SPhotoViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Activity activity, List<String> paths, EventHandler handler) {
    }

    public void setCurPos(int index) {
    }

    public void onRelease() {
    }
}
