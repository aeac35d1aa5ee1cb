/*
 * Process-wide singleton of account settings built on SAccParams, holding a guide flag and a font
 * size. load and save run the base logic first, then copy these two fields from and to Configs.
 * decode turns a JSON string into a new Params via Gson and returns null if parsing throws.
 */
package com.renrevex.diary;

import com.google.gson.Gson;
import com.velsadex.slib.account.SAccParams;

class Params extends SAccParams {
    private static final boolean DEBUG = false;
    private static final String TAG = "Params";

    boolean isGuideOn;
    int fontSize;

    private static Params sInstance = null;

    private Params() {
    }

    /**
     * Created lazily on first call; later calls return the same instance.
     */
    public static Params current() {
        if (sInstance == null) {
            sInstance = new Params();
        }
        return sInstance;
    }

    @Override
    protected SAccParams decode(String string) {
        try {
            return new Gson().fromJson(string, Params.class);
        } catch (Exception ex) {
            log("Exception: " + ex.getMessage());
        }
        return null;
    }

    @Override
    protected void load() {
        super.load();

        isGuideOn = Configs.isGuideOn();
        fontSize = Configs.getFontSize();
    }

    @Override
    protected void save() {
        super.save();

        Configs.setGuideOn(isGuideOn);
        Configs.setFontSize(fontSize);
    }

    private static void log(String msg) {}
}
