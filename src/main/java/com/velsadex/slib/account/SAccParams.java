package com.velsadex.slib.account;

import com.google.gson.Gson;
import com.velsadex.slib.activity.SActivityBase;

/**
 * Settings that follow the account: load() reads the device's settings into the fields, save()
 * writes them back; the account service gets and gives them as encode()d JSON.
 */
public abstract class SAccParams {
    private static final String TAG = "SAccParams";
    private static final boolean DEBUG = false;

    protected abstract SAccParams decode(String string);

    protected String encode() {
        return new Gson().toJson(this);
    }

    protected void load() {
    }

    protected void save() {
    }

    /**
     * Hands the device's current settings to the account service.
     */
    public void upload() {
        load();
        SLogin.send(encode());
    }

    /**
     * Takes in the settings of the account uuid and writes them to the device.
     */
    public void onUpdated(SActivityBase activity, String uuid) {
        String data = SLogin.fetch(uuid);
        SAccParams p = data == null ? null : decode(data);
        if (p != null) {
            p.save();
        }
    }
}
