package com.velsadex.slib.dialog;

import com.velsadex.slib.activity.SActivityBase;

import java.util.List;

public class SOptionMenu {
    public static class Item {
        public final int textRes;
        public int fontSizeDp = 16;
        public int fontColor = 0xFF333333;
        public int lineSizeDp = 1;

        public Item(int textRes) {
            this.textRes = textRes;
        }
    }

    public interface Callback {
        void onSelected(int which);
    }

    public static void showDialog(SActivityBase activity, String title, List<Item> items, int widthDp, Callback callback) {
    }
}
