package com.velsadex.slib.activity;

import android.content.Intent;

public abstract class SShareActivityBase extends SActivityBase {
    public interface UpdateCallback {
        void doUpdate();
    }

    public interface UpdateInfoCallback {
        void doUpdate(String text);
    }

    protected abstract int getLayoutRes();

    protected abstract void update(UpdateCallback ready);

    protected abstract void updateInfo(UpdateInfoCallback ready);

    protected abstract void hideBeforeShare();

    protected abstract void showAfterShare();

    protected abstract int mainAreaHeight();

    public static void startActivityForResult(SActivityBase activity, Intent intent) {
        activity.startActivityForResult(intent, (SResultCallback) null);
    }
}
