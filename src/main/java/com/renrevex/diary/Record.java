/*
 * Diary entry holding text, like and mood values, weather, address, image ids, background and a
 * timestamp. It is stored as JSON through Gson. Every path that fills images, whether copying,
 * JSON or list, keeps at most IMG_MAX entries. Date and time helpers format the time field through
 * STimestamp. The two setTime methods each replace either the date or the time of day and keep the
 * other.
 */
package com.renrevex.diary;

import android.widget.ImageView;

import com.google.gson.Gson;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.platform.SRecord;
import com.velsadex.slib.utils.SText;

import java.util.ArrayList;
import java.util.List;

public class Record extends SRecord {
    private static final boolean DEBUG = false;
    private static final String TAG = "Record";

    private static final int IMG_CORNER_RADIUS_DP = 3;
    static final int IMG_MAX = 6;

    /**
     * The no-arg constructor overwrites this with the current epoch; with a null source the copy
     * constructor keeps it.
     */
    long time = STimestamp.NULL();
    String content;
    int like;
    int mood;
    int weather;
    String address;
    List<String> images;
    int bg;

    /**
     * A new entry starts empty, with no images, and is stamped with the current time.
     */
    Record() {
        content = "";
        like = 0;
        mood = 0;
        weather = 0;
        address = "";
        images = new ArrayList<>();
        bg = 0;

        time = STimestamp.getCurEpoch();
    }

    /**
     * With a null source only field initializers apply: time stays STimestamp.NULL() and images
     * stays null.
     */
    Record(Record from) {
        super(from);
        if (from == null) {
            return;
        }

        content = from.content;
        like = from.like;
        mood = from.mood;
        weather = from.weather;
        address = from.address;

        // A new list, so changing this copy's images does not touch the source's list.
        images = new ArrayList<>();
        for (int i = 0; i < from.images.size() && i < IMG_MAX; i++) {
            images.add(from.images.get(i));
        }

        bg = from.bg;
        time = from.time;
    }

    @Override
    public Record decode(String string) {
        return new Gson().fromJson(string, Record.class);
    }

    @Override
    public String encode() {
        return new Gson().toJson(this);
    }

    boolean isEmpty() {
        // Whitespace-only text with no images counts as empty.
        return content.trim().isEmpty() && images.size() <= 0;
    }

    boolean sameWith(Record rcd) {
        if (rcd == null) return false;

        // Time is not compared, and images are compared as JSON, so their order matters.
        return content.equals(rcd.content) &&
                like == rcd.like &&
                mood == rcd.mood &&
                weather == rcd.weather &&
                bg == rcd.bg &&
                address.equals(rcd.address) &&
                getImagesJson().equals(rcd.getImagesJson());
    }

    String getImagesJson() {
        if (images == null || images.size() <= 0) {
            // Null and empty lists both give "[]", so sameWith treats them as equal.
            return "[]";
        }
        return new Gson().toJson(images.toArray());
    }

    void setImages(String json) {
        // A null argument leaves images unchanged, while the JSON text null gives an empty list.
        // Empty ids are kept here, unlike in the list overload.
        if (json != null) {
            String[] array = new Gson().fromJson(json, String[].class);
            images = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length && i < IMG_MAX; i++) {
                    images.add(array[i]);
                }
            }
        }
    }

    void setImages(List<String> idList) {
        images = new ArrayList<>();
        if (idList != null) {
            // The cap counts input positions, not kept ids. With 8 ids whose second is empty,
            // positions 0 to 5 are checked and 5 ids are kept.
            for (int i = 0; i < idList.size() && i < IMG_MAX; i++) {
                String id = idList.get(i);
                if (id == null || id.isEmpty()) continue;
                images.add(idList.get(i));
            }
        }
    }

    boolean imagesNotEmpty() {
        if (images != null) {
            for (String id : images) {
                if (id != null && !id.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    int getImageCount() {
        return images == null ? 0 : images.size();
    }

    void showImage(ImageView imageView) {
        // Always uses the first image, so images must not be empty.
        showImage(imageView, images.get(0), IMG_CORNER_RADIUS_DP, 0);
    }

    int showImages(ImageView[] imageViews) {
        if (imageViews == null) return 0;

        int displayCount = 0;
        // Pairs views and ids by index up to the shorter length. A null view or id skips that slot
        // without shifting the rest. The return counts only slots actually shown.
        for (int i = 0; i < images.size() && i < imageViews.length; i++) {
            ImageView iv = imageViews[i];
            if (iv == null) continue;
            String id = images.get(i);
            if (id == null) continue;
            displayCount++;

            showImage(iv, id);
        }

        return displayCount;
    }

    String getTimeString(boolean use12h) {
        return STimestamp.getTimeString(time, use12h, false);
    }

    String getDateString() {
        return STimestamp.getDateString(time, false);
    }

    String getYearString() {
        return STimestamp.getYearString(time, true);
    }

    String getMonthString() {
        return STimestamp.getMonthString(time);
    }

    String getDayString() {
        return SText.getNumberString(STimestamp.getTime(time).getDay());
    }

    String getWeekdayString() {
        return STimestamp.getWeekdayString(time, false);
    }

    String getYearMonthString() {
        return STimestamp.getYearMonthString(time, false);
    }

    String getClockString() {
        return STimestamp.getClockString(getClock());
    }

    String getConfigDateString() {
        return STimestamp.getConfigDateString(time);
    }

    int getClock() {
        return STimestamp.getClock(time);
    }

    void setTime(int year, int month_1_12, int date) {
        int depoch = STimestamp.getDepoch(year, month_1_12, date);
        int clock = STimestamp.getClock(time);
        // getClock's value is multiplied by 60 to seconds, matching the other setter's
        // hour*60+minute, so the time of day survives a date change.
        time = STimestamp.getDayBeginEpoch(depoch) + clock * 60L;
    }

    void setTime(int hour, int minute) {
        int depoch = STimestamp.getDepoch(time);
        // Keeps the date and replaces the time of day. Example: hour 9, minute 30 gives
        // (540+30)*60 = 34200 seconds after day start.
        time = STimestamp.getDayBeginEpoch(depoch) + (hour * 60 + minute) * 60L;
    }

    private static void log(String msg) {}
}
