/*
 * A ListView that owns its adapter and its item list. Subclasses register item types, a layout and
 * an updater per type, in init, and callers hand in a loader through setDataCallback. Pages come
 * from the loader as the user scrolls near the end and are appended. A generation counter drops
 * results that arrive after the list was reset. When a finished load leaves the list empty and
 * emptyUIConfig returns a config, the adapter shows one full-height text view in place of rows.
 * Registered text views also follow the saved font size level.
 */
package com.velsadex.slib.list;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velsadex.slib.info.SConfigsBase;
import com.velsadex.slib.utils.SScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView with its own adapter: item types by layout, paged loading as the user scrolls, and a
 * text shown while the list is empty.
 */
public class SListView extends ListView {
    private static final String TAG = "SListView";
    private static final boolean DEBUG = false;

    public static final int DEFAULT_ITEM_TYPE = 0;

    public static class Item {
        /**
         * Selects the layout and updater in the adapter; a type never registered uses the default
         * type's layout and gets no updater call.
         */
        final int type;
        final Object data;

        public Item(Object data) {
            this(DEFAULT_ITEM_TYPE, data);
        }

        public Item(int type, Object data) {
            this.type = type;
            this.data = data;
        }

        /**
         * Null when the data is of another class.
         */
        public <T> T getData(Class<T> cls) {
            // Lets a row read its data without a cast that could throw.
            return cls.isInstance(data) ? cls.cast(data) : null;
        }
    }

    public interface ItemUpdater {
        /**
         * This adapter always passes a null payload.
         */
        void onUpdate(View view, Item item, String payload);
    }

    /**
     * dir is 0 for a tap; item is null for a tap on the empty view.
     */
    public interface ItemClickCallback {
        void onClick(int dir, Item item);
    }

    public interface DataCallback {
        void onDataLoad(List<Item> items);
    }

    public interface DataLoader {
        /**
         * The loader answers through callback, possibly later. Only answers for the latest
         * setDataCallback are applied, and a page shorter than count ends paging.
         */
        void load(int offset, int count, DataCallback callback);
    }

    /**
     * Returns the offset of the next page from the items already listed.
     */
    public interface DataPreloader {
        int preload(List<Item> items);
    }

    public static class EmptyUIConfig {
        final int imageRes;
        final String text;
        int color = 0xFF999999;
        float textSizeSp = 0f;

        public EmptyUIConfig(int imageRes, String text) {
            this.imageRes = imageRes;
            this.text = text;
        }

        /**
         * textSizeSp 0 keeps the default size.
         */
        public EmptyUIConfig setup(int color, float textSizeSp) {
            this.color = color;
            this.textSizeSp = textSizeSp;
            return this;
        }
    }

    /**
     * Types in registration order. A type's index here is its view type id in the adapter, and the
     * id right after the last one is the empty view's.
     */
    private final List<Integer> mTypes = new ArrayList<>();
    private final SparseIntArray mLayouts = new SparseIntArray();
    private final SparseArray<ItemUpdater> mUpdaters = new SparseArray<>();
    /**
     * View id to text sizes in sp, one entry per font size level.
     */
    private final SparseArray<int[]> mResizableFonts = new SparseArray<>();
    private final List<Item> mItems = new ArrayList<>();
    private final Adapter mAdapter = new Adapter();
    private ItemClickCallback mItemClickCallback;
    private DataLoader mLoader;
    private DataPreloader mPreloader;
    private int mPageSize;
    private int mPreloadDistance;
    /**
     * Bumped on each reset; a load callback whose captured value differs from it is ignored.
     */
    private int mGeneration = 0;
    private boolean mLoading = false;
    /**
     * True once a page of the current data has arrived, so paging and the empty view wait for the
     * first answer.
     */
    private boolean mLoaded = false;
    /**
     * True while the last page came back full.
     */
    private boolean mHasMore = false;

    public SListView(Context context) {
        this(context, null);
    }

    public SListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs from this base constructor, before any subclass field initializers and before
        // setAdapter. getAdapter is therefore still null, and addItemType does not reset it.
        init();
        setAdapter(mAdapter);
        setOnItemClickListener((parent, view, position, id) -> {
            if (mItemClickCallback != null) {
                // While the empty view shows it is the only row, so a tap on it reports a null
                // item.
                mItemClickCallback.onClick(0, isEmpty() ? null : mItems.get(position));
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires when at most mPreloadDistance rows remain below the visible ones. With 20
                // rows, the first visible at 12 and 5 visible, 3 remain, so a distance of 5 calls
                // loadMore.
                if (total - (first + visible) <= mPreloadDistance) {
                    loadMore();
                }
            }
        });
    }

    /**
     * Sets up item types; called while constructing.
     */
    protected void init() {
    }

    protected void setDefaultItemType(int layoutResId) {
        // Binds the default type to itemViewOnUpdate, which subclasses override to fill their
        // rows.
        addItemType(DEFAULT_ITEM_TYPE, layoutResId, this::itemViewOnUpdate);
    }

    protected void addItemType(int type, int layoutResId, ItemUpdater updater) {
        // Registering a type again keeps its position and replaces its layout and updater.
        if (!mTypes.contains(type)) {
            mTypes.add(type);
        }
        mLayouts.put(type, layoutResId);
        mUpdaters.put(type, updater);
        if (getAdapter() != null) {
            // The adapter's type count is read when it is set.
            setAdapter(mAdapter);
        }
    }

    /**
     * The default type's updater.
     */
    protected void itemViewOnUpdate(View view, Item item, String payload) {
    }

    /**
     * The view follows the font size level: sizesSp[level], in sp.
     */
    protected void addResizableFontItem(int viewId, int... sizesSp) {
        mResizableFonts.put(viewId, sizesSp);
    }

    protected EmptyUIConfig emptyUIConfig() {
        return null;
    }

    public void setItemClickCallback(ItemClickCallback callback) {
        mItemClickCallback = callback;
    }

    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    /**
     * Clears the list and loads its first page; the next page loads when the user scrolls within
     * preloadDistance items of the end of a full page.
     */
    public void setDataCallback(int pageSize, int preloadDistance, DataLoader loader, DataPreloader preloader) {
        mPageSize = pageSize;
        mPreloadDistance = preloadDistance;
        mLoader = loader;
        mPreloader = preloader;
        // Invalidates answers still pending from an earlier loader before the list is cleared.
        mGeneration++;
        mItems.clear();
        mLoaded = false;
        mHasMore = false;
        mAdapter.notifyDataSetChanged();
        load(0);
    }

    private void loadMore() {
        if (mLoaded && !mLoading && mHasMore) {
            // Without a preloader the next offset is the number of items already listed. The
            // preloader gets a copy, so changes it makes to that list do not reach mItems.
            load(mPreloader == null ? mItems.size() : mPreloader.preload(new ArrayList<>(mItems)));
        }
    }

    private void load(int offset) {
        if (mLoader == null) {
            return;
        }
        final int generation = mGeneration;
        // Set before the loader is called, so scroll events during the load do not start a second
        // one.
        mLoading = true;
        mLoader.load(offset, mPageSize, items -> {
            if (generation != mGeneration) {
                return;
            }
            mLoading = false;
            mLoaded = true;
            int n = (items == null) ? 0 : items.size();
            if (n > 0) {
                mItems.addAll(items);
            }
            // A short or empty page ends paging: with pageSize 20, a page of 20 allows another
            // load and a page of 7 does not.
            mHasMore = n >= mPageSize;
            mAdapter.notifyDataSetChanged();
        });
    }

    private View makeEmptyView(ViewGroup parent) {
        EmptyUIConfig cfg = emptyUIConfig();
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        int padding = SScreen.dp2Px(60);
        // 60 dp above and below the text, 30 dp at the sides.
        tv.setPadding(padding / 2, padding, padding / 2, padding);
        // Takes the list's height once it has been measured, so the text centers in the visible
        // area; before that it wraps its content.
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight() > 0 ? parent.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT));
        if (cfg != null) {
            tv.setText(cfg.text);
            tv.setTextColor(cfg.color);
            if (cfg.textSizeSp > 0) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, cfg.textSizeSp);
            }
            // The image goes above the text; a resource id of 0 sets no drawable.
            tv.setCompoundDrawablesWithIntrinsicBounds(0, cfg.imageRes, 0, 0);
        }
        return tv;
    }

    private class Adapter extends BaseAdapter {
        private boolean showsEmptyView() {
            // Requires a finished load, so the empty text does not appear while the first page is
            // still loading.
            return mItems.isEmpty() && mLoaded && emptyUIConfig() != null;
        }

        @Override
        public int getCount() {
            return showsEmptyView() ? 1 : mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return showsEmptyView() ? null : mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // One extra type for the empty view, whose id is mTypes.size().
            return mTypes.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // A type missing from mTypes gives indexOf -1, which is raised to 0, the first
            // registered type.
            return showsEmptyView() ? mTypes.size() : Math.max(0, mTypes.indexOf(mItems.get(position).type));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (showsEmptyView()) {
                return makeEmptyView(parent);
            }
            Item item = mItems.get(position);
            View view = convertView;
            if (view == null) {
                // Inflates only when no recycled view is passed. A recycled row keeps whatever its
                // last updater set, so updaters must set every field they show.
                view = LayoutInflater.from(getContext()).inflate(mLayouts.get(item.type, mLayouts.get(DEFAULT_ITEM_TYPE)), parent, false);
            }
            ItemUpdater updater = mUpdaters.get(item.type);
            if (updater != null) {
                updater.onUpdate(view, item, null);
            }
            // The level is read for each row, so a changed setting applies as rows are redrawn.
            int level = SConfigsBase.getFontSize();
            for (int i = 0; i < mResizableFonts.size(); i++) {
                View v = view.findViewById(mResizableFonts.keyAt(i));
                int[] sizes = mResizableFonts.valueAt(i);
                // The level is clamped to the array: level 4 with sizes {14, 16, 18} uses 18 sp,
                // and a negative level uses the first size.
                if (v instanceof TextView && sizes.length > 0) {
                    ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_SP, sizes[Math.max(0, Math.min(level, sizes.length - 1))]);
                }
            }
            return view;
        }
    }
}
