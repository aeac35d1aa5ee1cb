/*
 * Keeps one unsaved diary record draft in shared preferences as a record id plus its encoded JSON,
 * in a main slot and a temp slot. saveBufferRecord fills the main slot and empties temp,
 * saveBufferRecordTemp fills only temp, and checkoutBufferRecord prefers a matching temp slot over
 * the main one. An empty slot holds ID_NA with an empty string, and ID_TO_CREATE_NEW stands for a
 * record not yet created, so it is the lowest id a slot accepts. A guide flag, which is true until
 * set, is stored alongside.
 */
package com.renrevex.diary;

import android.content.SharedPreferences;
import android.util.Log;

import com.velsadex.slib.info.SConfigsBase;

class Configs extends SConfigsBase {
    private static final String TAG = "Configs";
    private static final boolean DEBUG = false;

    /**
     * The constant names, through toString, are the preference keys, so renaming a constant loses
     * its stored value.
     */
    private enum CFG {
        BUFFER_RECORD_ID,
        BUFFER_RECORD_JSON,
        BUFFER_RECORD_ID_TEMP,
        BUFFER_RECORD_JSON_TEMP,
        GUIDE_ON,
    }

    /**
     * -1 marks a record still to be created; -2 marks an empty slot and is also the default when a
     * key was never written.
     */
    static final int ID_TO_CREATE_NEW = -1;
    static final int ID_NA = -2;

    static int getBufferRecordId() {
        return sSp.getInt(CFG.BUFFER_RECORD_ID.toString(), ID_NA);
    }
    static void setBufferRecordId(int recordId) {
        SharedPreferences.Editor editor = sSp.edit();
        editor.putInt(CFG.BUFFER_RECORD_ID.toString(), recordId);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next getter already sees the new value.
        editor.apply();
    }

    static String getBufferRecordJson() {
        return sSp.getString(CFG.BUFFER_RECORD_JSON.toString(), "");
    }
    static void setBufferRecordJson(String json) {
        SharedPreferences.Editor editor = sSp.edit();
        editor.putString(CFG.BUFFER_RECORD_JSON.toString(), json);
        editor.apply();
    }

    static int getBufferRecordIdTemp() {
        return sSp.getInt(CFG.BUFFER_RECORD_ID_TEMP.toString(), ID_NA);
    }
    static void setBufferRecordIdTemp(int recordId) {
        SharedPreferences.Editor editor = sSp.edit();
        editor.putInt(CFG.BUFFER_RECORD_ID_TEMP.toString(), recordId);
        editor.apply();
    }

    static String getBufferRecordJsonTemp() {
        return sSp.getString(CFG.BUFFER_RECORD_JSON_TEMP.toString(), "");
    }
    static void setBufferRecordJsonTemp(String json) {
        SharedPreferences.Editor editor = sSp.edit();
        editor.putString(CFG.BUFFER_RECORD_JSON_TEMP.toString(), json);
        editor.apply();
    }

    static Record checkoutBufferRecord(int recordId) {
        // Ids below -1, ID_NA included, are rejected before any slot is read.
        if (recordId < ID_TO_CREATE_NEW) {
            return null;
        }

        log("checkoutBufferRecord " + recordId);

        int bufferRecordIdTemp = getBufferRecordIdTemp();
        Record record = new Record();

        // Temp is checked first, so a temp draft for the same id wins over the main draft.
        if (bufferRecordIdTemp == recordId) {
            String json = getBufferRecordJsonTemp();
            log("checkoutBufferRecord TEMP: " + json);
            return record.decode(json);
        }

        // No slot holds this id: checking out 7 while main holds 5 and temp holds -2 returns null.
        if (getBufferRecordId() != recordId) {
            return null;
        }

        String json = getBufferRecordJson();
        log("checkoutBufferRecord: " + json);
        return record.decode(json);
    }

    static void saveBufferRecord(Record record) {
        if ((record == null) || (record.id < ID_TO_CREATE_NEW)) {
            return;
        }

        log("saveBufferRecord " + record.id);

        // The id and the JSON are written by two separate apply calls, the id first.
        setBufferRecordId(record.id);
        setBufferRecordJson(record.encode());

        // Remove temp
        setBufferRecordIdTemp(ID_NA);
        setBufferRecordJsonTemp("");
    }

    static void saveBufferRecordTemp(Record record) {
        if ((record == null) || (record.id < ID_TO_CREATE_NEW)) {
            return;
        }

        log("saveBufferRecordTemp " + record.id);

        setBufferRecordIdTemp(record.id);
        setBufferRecordJsonTemp(record.encode());
    }

    /**
     * The main slot is cleared only when it holds this id, while the temp slot is cleared whatever
     * it holds.
     */
    static void clearBufferRecord(int recordId) {
        log("clearBufferRecord");
        if (getBufferRecordId() == recordId) {
            setBufferRecordId(ID_NA);
            setBufferRecordJson("");
        }
        setBufferRecordIdTemp(ID_NA);
        setBufferRecordJsonTemp("");
    }

    /**
     * Same steps as clearBufferRecord: main is cleared only on a matching id, temp always.
     */
    static void clearBufferRecordTemp(int recordId) {
        log("clearBufferRecordTemp");
        if (getBufferRecordId() == recordId) {
            setBufferRecordId(ID_NA);
            setBufferRecordJson("");
        }
        setBufferRecordIdTemp(ID_NA);
        setBufferRecordJsonTemp("");
    }

    /**
     * Leaves the main slot alone and clears temp only when it holds this id.
     */
    static void clearBufferRecordSelfTemp(int recordId) {
        log("clearBufferRecordSelfTemp");
        if (getBufferRecordIdTemp() == recordId) {
            setBufferRecordIdTemp(ID_NA);
            setBufferRecordJsonTemp("");
        }
    }

    static boolean hasBufferRecord(int recordId) {
        log("hasBufferRecord ----- " + recordId);
        // Ids of -2 or lower are never stored, but -1 can be, because both save methods accept it.
        if (recordId <= ID_NA) {
            return false;
        }
        log("hasBufferRecord " + getBufferRecordId());
        log("hasBufferRecord " + getBufferRecordIdTemp());
        boolean result = getBufferRecordId() == recordId;
        boolean resultTemp = getBufferRecordIdTemp() == recordId;
        log("hasBufferRecord " + result + " || " + resultTemp);
        return result || resultTemp;
    }

    static boolean isGuideOn() {
        // Defaults to true, so the guide stays on until setGuideOn(false) has been stored.
        return sSp.getBoolean(CFG.GUIDE_ON.toString(), true);
    }
    static void setGuideOn(boolean on) {
        SharedPreferences.Editor editor = sSp.edit();
        editor.putBoolean(CFG.GUIDE_ON.toString(), on);
        editor.apply();
    }

    private static void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
