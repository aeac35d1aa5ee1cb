/*
 * A SListView whose item types are registered from outside, through two public methods that pass
 * straight to addItemType. The search screen supplies its own layouts and updaters this way.
 * Registering after construction resets the adapter so the new type count takes effect.
 */
package com.velsadex.slib.list;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search screen's result list; its screen sets the item types.
 */
public class SSearchResultListView extends SListView {
    public SSearchResultListView(Context context) {
        super(context);
    }

    public SSearchResultListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSearchResultListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Unlike the base's protected version, the caller supplies the default type's updater.
     */
    public void setDefaultItemType(int layoutResId, ItemUpdater updater) {
        addItemType(DEFAULT_ITEM_TYPE, layoutResId, updater);
    }

    public void setItemType(int type, int layoutResId, ItemUpdater updater) {
        addItemType(type, layoutResId, updater);
    }
}
