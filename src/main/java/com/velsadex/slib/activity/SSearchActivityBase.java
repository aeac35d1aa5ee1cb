/*
 * A search screen runs the keyword from its field through paged queries into a result list that
 * loads more as it scrolls. Subclasses set up the list, run each query, turn the rows into list
 * items and pick how many to preload. Each search hands the list a new data callback, so a new
 * keyword restarts the results from the first page.
 */
package com.velsadex.slib.activity;

import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velsadex.slib.R;
import com.velsadex.slib.list.SListView;
import com.velsadex.slib.list.SSearchResultListView;

import java.util.List;

/**
 * A search screen: a keyword field and a result list that loads page by page.
 */
public abstract class SSearchActivityBase<T> extends SActivityBase {
    private static final String TAG = "SSearchActivityBase";
    private static final boolean DEBUG = false;

    /**
     * Rows asked per query and the preload distance, both passed to the list.
     */
    private static final int PAGE_SIZE = 30;
    private static final int PRELOAD_DISTANCE = 5;

    public interface QueryResultsCallback<T> {
        void onDone(List<T> results);
    }

    private EditText mEtKeyword;
    private SSearchResultListView mLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slib_activity_search, R.id.slib_search_main_view);
        mEtKeyword = findViewById(R.id.slib_search_et_keyword);
        mLv = findViewById(R.id.slib_search_slv_result);
        findViewById(R.id.slib_search_sib_back).setOnClickListener(v -> finish());
        findViewById(R.id.slib_search_sib_search).setOnClickListener(v -> search());
        // Any editor action on the field, such as the keyboard's search key, starts the search.
        mEtKeyword.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
        resultListInit(mLv);
    }

    protected void setHint(String hint) {
        mEtKeyword.setHint(hint);
    }

    protected abstract void resultListInit(SSearchResultListView lv);

    /**
     * Lists the results for the keyword in the field, from the first page; an empty keyword
     * searches nothing.
     */
    protected void search() {
        final String keyword = mEtKeyword.getText().toString().trim();
        // A blank or all-space keyword leaves the current results as they are.
        if (keyword.isEmpty()) {
            return;
        }
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEtKeyword.getWindowToken(), 0);
        // The keyword is captured at this moment, so later pages use it even if the field changes;
        // each page's offset and count reach queryResults, and its rows go back to the list as
        // items.
        mLv.setDataCallback(PAGE_SIZE, PRELOAD_DISTANCE, (offset, count, callback) ->
                queryResults(keyword, offset, count, results -> callback.onDataLoad(makeResultItems(results))),
                this::resultListPreload);
    }

    protected abstract void queryResults(String keyword, int offset, int count, QueryResultsCallback<T> callback);

    protected abstract List<SListView.Item> makeResultItems(List<T> results);

    protected abstract int resultListPreload(List<SListView.Item> items);
}
