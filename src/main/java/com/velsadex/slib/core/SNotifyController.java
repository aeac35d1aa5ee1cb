package com.velsadex.slib.core;

import android.content.Context;

public class SNotifyController {
    public interface ResLoader {
        int getDefaultTitleStrId();

        int getDefaultContentStrId(String title);

        int getSmallIconId();

        int getLargeIconId();
    }

    public static class Item {
        public int id;
        public int type;
        public int v;
        public int d;
        public int e;
        public int c0;
        public int c1;
    }

    private static SNotifyController sInstance;

    public static void setResLoader(ResLoader loader) {
    }

    public static SNotifyController getInstance() {
        if (sInstance == null) {
            sInstance = new SNotifyController();
        }
        return sInstance;
    }

    public boolean isEmpty() {
        return true;
    }

    public void save(Item item) {
    }

    public static void check(Context context, Class<?> activityClass) {
    }
}
