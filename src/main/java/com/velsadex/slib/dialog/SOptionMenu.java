/*
 * Shows a plain Dialog that lists items as centered text rows under an optional title, at a fixed
 * width in dp and a height that follows the content. Each row's text, size and color come from its
 * Item, and a gap of lineSizeDp follows each row. Tapping a row dismisses the dialog first and
 * then reports the row's index to the callback, if one was given.
 */
package com.velsadex.slib.dialog;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsadex.slib.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.utils.SScreen;

import java.util.List;

/**
 * A list of choices under an optional title; a tap closes it and reports the item's position.
 */
public class SOptionMenu {
    private static final String TAG = "SOptionMenu";
    private static final boolean DEBUG = false;

    public static class Item {
        public final int textRes;
        public int fontSizeDp = 16;
        /**
         * ARGB color, opaque dark gray unless changed.
         */
        public int fontColor = 0xFF333333;
        /**
         * The gap below the item.
         */
        public int lineSizeDp = 1;

        public Item(int textRes) {
            this.textRes = textRes;
        }
    }

    public interface Callback {
        void onSelected(int which);
    }

    public static void showDialog(SActivityBase activity, String title, List<Item> items, int widthDp, Callback callback) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.slib_dialog_option_menu);
        TextView tvTitle = dialog.findViewById(R.id.slib_om_tv_title);
        tvTitle.setText(title);
        // A null or empty title hides the title view, so no blank strip is left above the items.
        tvTitle.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        LinearLayout lay = dialog.findViewById(R.id.slib_om_lay_items);
        // 14 dp of padding on every side of each row, converted to pixels once for all rows.
        int pad = SScreen.dp2Px(14);
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            TextView tv = new TextView(activity);
            tv.setText(item.textRes);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.fontSizeDp);
            tv.setTextColor(item.fontColor);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pad, pad, pad, pad);
            tv.setBackgroundResource(R.color.colorFg);
            // Copied into a final local so each row's listener keeps its own index.
            final int which = i;
            tv.setOnClickListener(v -> {
                dialog.dismiss();
                if (callback != null) {
                    callback.onSelected(which);
                }
            });
            lay.addView(tv);
            // The spacer is 1 px wide and only adds vertical space; with lineSizeDp 0 the rows
            // touch.
            lay.addView(new View(activity), new LinearLayout.LayoutParams(1, SScreen.dp2Px(item.lineSizeDp)));
        }
        // Setting the window's layout makes widthDp the dialog's width, while its height follows
        // the content.
        dialog.getWindow().setLayout(SScreen.dp2Px(widthDp), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
