/*
 * A list view that shows diary records as rows, with month header rows mixed in. Each row carries
 * an ItemData, which getData reads back. The static update methods write its date, week and record
 * fields into the row's views. Each optional part (image, weather, mood, address, draft mark) is
 * shown or hidden explicitly, so a row's look depends only on its data. The update methods are
 * static, so they can be called without a DiaryListView instance.
 */
package com.renrevex.diary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velsadex.slib.list.SListView;

public class DiaryListView extends SListView {
    private static final boolean DEBUG = G.DEBUG && false;
    private static final String TAG = "DiaryListView";

    /**
     * Item type for month header rows. Rows without a type use the record layout set in init.
     */
    static final int ITEM_TYPE_MONTH = 1;

    /**
     * Per-row payload. Month rows use only date, and record rows use all three fields.
     */
    public static class ItemData {
        Record rcd = null;
        String date = "";
        String week = "";
    }

    public DiaryListView(Context context) {
        this(context, null);
    }

    public DiaryListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiaryListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        setDefaultItemType(R.layout.item_record_unit);
        addItemType(ITEM_TYPE_MONTH, R.layout.item_record_month, this::monthItemViewOnUpdate);
        addResizableFontItem(R.id.item_tv_content, 11, 12, 13, 14, 15);
    }

    @Override
    protected EmptyUIConfig emptyUIConfig() {
        String text = getContext().getString(R.string.start_recording);
        int color = ContextCompat.getColor(getContext(), R.color.colorSubText);
        EmptyUIConfig cfg = new EmptyUIConfig(0, text);
        cfg.setup(color, 0.0f);
        return cfg;
    }

    @Override
    protected void itemViewOnUpdate(View view, Item item, String payload) {
        onDefaultItemUpdate(view, item, payload);
    }

    /**
     * Fills a record row from its ItemData. A missing item or data leaves the strings empty and
     * the record null.
     */
    static void onDefaultItemUpdate(View view, Item item, String payload) {
        log("itemViewOnUpdate");
        ItemData data = null;
        if (item != null) {
            data = getData(item);
        }
        Record rcd = null;
        String date = "";
        String week = "";
        if (data != null) {
            rcd = data.rcd;
            date = data.date;
            week = data.week;
        }
        if (view != null) {
            // With no record, no view is touched, so the row keeps whatever it showed before.
            if (rcd != null) {
                TextView tv;
                tv = view.findViewById(R.id.item_tv_date);
                if (tv != null) {
                    tv.setText(date);
                }
                tv = view.findViewById(R.id.item_tv_week);
                if (tv != null) {
                    tv.setText(week);
                }
                tv = view.findViewById(R.id.item_tv_content);
                if (tv != null) {
                    tv.setText(rcd.content);
                }
                ImageView iv = view.findViewById(R.id.item_iv_image);
                if (iv != null) {
                    // Both branches set visibility, so a row that earlier showed an image is
                    // hidden when this record has none.
                    if (rcd.imagesNotEmpty()) {
                        rcd.showImage(iv);
                        iv.setVisibility(View.VISIBLE);
                    } else {
                        iv.setVisibility(View.GONE);
                    }
                }
                tv = view.findViewById(R.id.item_tv_time);
                if (tv != null) {
                    tv.setText(rcd.getClockString());
                }
                iv = view.findViewById(R.id.item_iv_weather);
                if (iv != null) {
                    if (rcd.weather > 0) {
                        iv.setVisibility(View.VISIBLE);
                        Weather.showSmallImage(iv, rcd.weather);
                    } else {
                        iv.setVisibility(View.GONE);
                    }
                }
                iv = view.findViewById(R.id.item_iv_mood);
                if (iv != null) {
                    if (rcd.mood > 0) {
                        iv.setVisibility(View.VISIBLE);
                        Mood.showSmallImage(iv, rcd.mood);
                    } else {
                        iv.setVisibility(View.GONE);
                    }
                }

                ImageView positionIconView = view.findViewById(R.id.item_iv_position);
                TextView positionView = view.findViewById(R.id.item_tv_position);
                // address must not be null here. An empty address hides both the icon and the text
                // and clears the text.
                if (!rcd.address.isEmpty()) {
                    if (positionIconView != null) {
                        positionIconView.setVisibility(View.VISIBLE);
                    }
                    if (positionView != null) {
                        positionView.setVisibility(View.VISIBLE);
                        positionView.setText(rcd.address);
                    }
                } else {
                    if (positionIconView != null) {
                        positionIconView.setVisibility(View.GONE);
                    }
                    if (positionView != null) {
                        positionView.setVisibility(View.GONE);
                        positionView.setText("");
                    }
                }

                iv = view.findViewById(R.id.item_iv_draft);
                if (iv != null) {
                    // Shows the draft icon when Configs reports a buffered, unsaved version of
                    // this record id.
                    if (Configs.hasBufferRecord(rcd.id)) {
                        iv.setVisibility(View.VISIBLE);
                    } else {
                        iv.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    protected void monthItemViewOnUpdate(View view, Item item, String payload) {
        onMonthItemUpdate(view, item, payload);
    }

    /**
     * Month rows show only the date string, which is empty when the item has no data.
     */
    static void onMonthItemUpdate(View view, Item item, String payload) {
        log("monthItemViewOnUpdate");
        ItemData data = null;
        if (item != null) {
            data = getData(item);
        }
        String date = "";
        if (data != null) {
            date = data.date;
        }
        if (view != null) {
            TextView tv;
            tv = view.findViewById(R.id.item_tv_date);
            if (tv != null) {
                tv.setText(date);
            }
        }
    }

    /**
     * Reads the row's payload as ItemData through the base Item. A null item gives null.
     */
    static ItemData getData(Item item) {
        if (item == null) {
            return null;
        }

        return item.getData(ItemData.class);
    }

    private static void log(String msg) {
    }
}
