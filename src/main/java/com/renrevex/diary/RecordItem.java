/*
 * A list row that holds a Record plus its date and weekday text and binds them into one of two
 * layouts, a normal record row or a month header. getLayoutResMap() maps each view type to its
 * layout, and the constructor coerces the type into one of those two keys. setupView() fills
 * whichever views the inflated layout contains and hides optional ones with GONE when the record
 * lacks that data. Clicks go to a handler set through setEventHandler().
 */
package com.renrevex.diary;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsadex.slib.widget.listview.SListViewItem;

public class RecordItem extends SListViewItem {
    private static final String TAG = "RecordItem";
    private static final boolean DEBUG = false;

    public interface EventHandler {
        void onClick(RecordItem item);
    }

    final static int ITEM_TYPE_NORMAL = 1;
    final static int ITEM_TYPE_MONTH = 2;

    Record record;
    String date;
    String week;
    private EventHandler mEventHandler;

    static SparseIntArray getLayoutResMap() {
        SparseIntArray map = new SparseIntArray();
        map.put(ITEM_TYPE_NORMAL, R.layout.item_record_unit);
        map.put(ITEM_TYPE_MONTH, R.layout.item_record_month);
        return map;
    }

    public RecordItem(int viewType) {
        this.date = "";
        this.week = "";
        // Any type other than MONTH becomes NORMAL, so a value of 5 binds item_record_unit.
        this.ViewType = viewType == ITEM_TYPE_MONTH ? viewType : ITEM_TYPE_NORMAL;
    }

    @Override
    protected void setupView(View convertView) {
        if (convertView == null)
            return;

        // The handler is read when the click happens, so one set after binding still receives it.
        convertView.setOnClickListener(v -> {
            if (mEventHandler != null) {
                mEventHandler.onClick(this);
            }
        });
        TextView dateView = convertView.findViewById(R.id.item_tv_date);
        // The date view is used without a null check, so both layouts are expected to contain
        // item_tv_date.
        dateView.setText(date);

        TextView weekView = convertView.findViewById(R.id.item_tv_week);
        if (weekView != null) {
            weekView.setText(week);
        }
        TextView contentView = convertView.findViewById(R.id.item_tv_content);
        if (contentView != null && record != null) {
            contentView.setText(record.content);
        }
        ImageView imageView = convertView.findViewById(R.id.item_iv_image);
        if (imageView != null) {
            if (record != null && record.imagesNotEmpty()) {
                record.showImage(imageView);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
        TextView timeView = convertView.findViewById(R.id.item_tv_time);
        if (timeView != null && record != null) {
            timeView.setText(record.getTime());
        }
        ImageView weatherView = convertView.findViewById(R.id.item_iv_weather);
        if (weatherView != null) {
            // Weather and mood values of zero or less count as unset and hide their icons.
            if (record != null && record.weather > 0) {
                weatherView.setVisibility(View.VISIBLE);
                Weather.showSmallImage(weatherView, record.weather);
            } else {
                weatherView.setVisibility(View.GONE);
            }
        }
        ImageView moodView = convertView.findViewById(R.id.item_iv_mood);
        if (moodView != null) {
            if (record != null && record.mood > 0) {
                moodView.setVisibility(View.VISIBLE);
                Mood.showSmallImage(moodView, record.mood);
            } else {
                moodView.setVisibility(View.GONE);
            }
        }
        ImageView posIconView = convertView.findViewById(R.id.item_iv_position);
        TextView posTextView = convertView.findViewById(R.id.item_tv_position);
        // The address must be non-null here; an empty string hides both the icon and the text.
        if (record != null && !record.address.isEmpty()) {
            if (posIconView != null) {
                posIconView.setVisibility(View.VISIBLE);
            }
            if (posTextView != null) {
                posTextView.setVisibility(View.VISIBLE);
                posTextView.setText(record.address);
            }
        } else {
            if (posIconView != null) {
                posIconView.setVisibility(View.GONE);
            }
            if (posTextView != null) {
                posTextView.setVisibility(View.GONE);
                // The text is cleared as well, so a reused row never shows an address from the
                // record it held before.
                posTextView.setText("");
            }
        }

        ImageView draftView = convertView.findViewById(R.id.item_iv_draft);
        if (draftView != null) {
            // Shows the draft marker when Configs reports a buffered record for this record's id.
            if (Configs.hasBufferRecord(record.id)) {
                draftView.setVisibility(View.VISIBLE);
            } else {
                draftView.setVisibility(View.GONE);
            }
        }
    }

    void setEventHandler(EventHandler handler) {
        mEventHandler = handler;
    }

    private static void log(String text) {
    }
}
