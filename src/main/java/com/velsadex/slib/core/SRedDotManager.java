package com.velsadex.slib.core;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.View;

import com.velsadex.slib.info.SConfigsBase;
import com.velsadex.slib.widget.SRedDotTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen's red dots: each flag is on until its feature has been opened once (clear).
 */
public class SRedDotManager {
    private static final String TAG = "SRedDotManager";
    private static final boolean DEBUG = false;

    public interface MenuCallback {
        void onUpdate(boolean on);
    }

    private final Activity mActivity;
    private final SparseIntArray mViews = new SparseIntArray();
    private final List<int[]> mMenus = new ArrayList<>();
    private final List<MenuCallback> mMenuCallbacks = new ArrayList<>();

    public SRedDotManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * viewId is an SRedDotTextView, or a view shown only while the flag is on.
     */
    public void register(int flag, int viewId) {
        mViews.put(viewId, flag);
        update();
    }

    public void registerMenu(int menuId, int flag, MenuCallback callback) {
        mMenus.add(new int[] {menuId, flag});
        mMenuCallbacks.add(callback);
        update();
    }

    public static boolean isOn(int flag) {
        return !SConfigsBase.isRedDotSeen(flag);
    }

    /**
     * The feature of flag has been opened: its dots go.
     */
    public void clear(int flag) {
        SConfigsBase.setRedDotSeen(flag);
        update();
    }

    public void update() {
        for (int i = 0; i < mViews.size(); i++) {
            View view = mActivity.findViewById(mViews.keyAt(i));
            boolean on = isOn(mViews.valueAt(i));
            if (view instanceof SRedDotTextView) {
                ((SRedDotTextView) view).showDot(on);
            } else if (view != null) {
                view.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
            }
        }
        for (int i = 0; i < mMenus.size(); i++) {
            mMenuCallbacks.get(i).onUpdate(isOn(mMenus.get(i)[1]));
        }
    }
}
