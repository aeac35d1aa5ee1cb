package com.velsadex.slib.widget;

import android.app.Activity;

public class SPromptWindow {
    public interface OnWindowClosed {
        void onClosed(int result);
    }

    public SPromptWindow(Activity activity) {
    }

    public void setupButtons(String text1, int look1, String text2, int look2) {
    }

    public void setOnWindowClosed(OnWindowClosed listener) {
    }

    public void open(int iconRes, String info, String more) {
    }

    public void close() {
    }

    public boolean isShowing() {
        return false;
    }
}
