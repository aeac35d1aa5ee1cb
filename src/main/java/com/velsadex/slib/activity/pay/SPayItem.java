/*
 * A selectable payment-option row in a list. The constructor stores the checked state and the view
 * type, and getLayoutResMap tells the list which layout each type inflates. setupView makes a tap
 * on the option view report this item to whichever EventHandler was last passed to
 * setEventHandler.
 */
package com.velsadex.slib.activity.pay;

import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;

import com.velsadex.slib.R;
import com.velsadex.slib.widget.listview.SListViewItem;

class SPayItem extends SListViewItem {
    private static final String TAG = "SPayItem";
    private static final boolean DEBUG = false;

    static final int ITEM_TYPE_NORMAL = 1;

    static final int ITEM_ID_WECHAT_PAY = 0;
    static final int ITEM_ID_ALIPAY = ITEM_ID_WECHAT_PAY + 1;

    boolean checked;
    int id_2;

    public interface EventHandler {
        void onClick(SPayItem item);
    }
    private EventHandler mEventHandler;

    SPayItem(int type, boolean checked) {
        this.checked = checked;
        super.ViewType = type;
    }

    /**
     * Type 0 and ITEM_TYPE_NORMAL both map to the same pay-option layout, so an item of either
     * type renders the same way.
     */
    static SparseIntArray getLayoutResMap() {
        SparseIntArray map = new SparseIntArray();
        map.put(0, R.layout.slib_item_pay_option);
        map.put(ITEM_TYPE_NORMAL, R.layout.slib_item_pay_option);
        return map;
    }

    @Override
    protected void setupView(View view) {
        if (view != null) {
            view.findViewById(R.id.slib_item_pay_option).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click that arrives before a handler is set, or after it is cleared to
                    // null, is ignored.
                    if (mEventHandler != null) {
                        mEventHandler.onClick(SPayItem.this);
                    }
                }
            });
        }
    }

    public void setEventHandler(EventHandler h) {
        mEventHandler = h;
    }

    private static void log(String msg) {
        if (DEBUG) Log.i(TAG, msg);
    }
}
