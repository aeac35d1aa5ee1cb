package com.velsadex.slib.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

public class SScreen {
    private static final String TAG = "SScreen";
    private static final boolean DEBUG = false;

    public interface KeyboardCallback {
        void onKeyboardChanged(boolean isStartShowingKeyboard);
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dp2Px(int dp) {
        return Math.round(dpToPx(dp));
    }

    /**
     * Watches the window's visible frame: when it shrinks by more than a quarter of the screen
     * the keyboard is showing. view, when given, is moved up above the keyboard; the callback
     * hears each change.
     */
    public static void putAboveKeyboard(Activity activity, View view, KeyboardCallback callback) {
        final View root = activity.getWindow().getDecorView();
        final boolean[] shown = {false};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect frame = new Rect();
            root.getWindowVisibleDisplayFrame(frame);
            int hidden = root.getRootView().getHeight() - frame.bottom;
            boolean showing = hidden > root.getRootView().getHeight() / 4;
            if (showing == shown[0]) {
                return;
            }
            shown[0] = showing;
            if (view != null) {
                view.setTranslationY(showing ? -hidden : 0);
            }
            if (callback != null) {
                callback.onKeyboardChanged(showing);
            }
        });
    }
}
