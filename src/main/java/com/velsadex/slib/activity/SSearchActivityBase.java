package com.velsadex.slib.activity;

import android.os.Bundle;

import com.velsadex.slib.list.SListView;
import com.velsadex.slib.list.SSearchResultListView;

import java.util.List;

public abstract class SSearchActivityBase<T> extends SActivityBase {
    public interface QueryResultsCallback<T> {
        void onDone(List<T> results);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void setHint(String hint) {
    }

    protected abstract void resultListInit(SSearchResultListView lv);

    protected void search() {
    }

    protected abstract void queryResults(String keyword, int offset, int count, QueryResultsCallback<T> callback);

    protected abstract List<SListView.Item> makeResultItems(List<T> results);

    protected abstract int resultListPreload(List<SListView.Item> items);
}
