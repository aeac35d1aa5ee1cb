package com.velsadex.slib.account;

import com.google.gson.Gson;
import com.velsadex.slib.activity.SActivityBase;

public abstract class SAccParams {
    protected abstract SAccParams decode(String string);

    protected String encode() {
        return new Gson().toJson(this);
    }

    protected void load() {
    }

    protected void save() {
    }

    public void upload() {
    }

    public void onUpdated(SActivityBase activity, String uuid) {
    }
}
