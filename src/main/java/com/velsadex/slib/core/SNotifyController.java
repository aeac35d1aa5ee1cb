/*
 * Keeps the list of daily reminder items, saved as JSON in SConfigsBase and loaded once into the
 * singleton. save replaces an item by id and writes the whole list back. nextTime finds the next
 * window start for scheduling. check posts at most one notification a day, for the first item
 * whose window holds the current local time, using the strings and icons of the ResLoader set
 * beforehand.
 */
package com.velsadex.slib.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.velsadex.slib.android.SNotification;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.info.SConfigsBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Daily reminders, kept in SConfigsBase: at most one notification a day, inside an item's window.
 */
public class SNotifyController {
    private static final String TAG = "SNotifyController";
    private static final boolean DEBUG = false;

    public interface ResLoader {
        int getDefaultTitleStrId();

        int getDefaultContentStrId(String title);

        int getSmallIconId();

        int getLargeIconId();
    }

    /**
     * A daily reminder from day d to day e (depNull: open), in the minutes of the day [c0, c1).
     */
    public static class Item {
        /**
         * id keys save, the notification and its PendingIntent. d and e are depochs; c0 and c1 are
         * minutes since local midnight.
         */
        public int id;
        public int type;
        public int v;
        public int d;
        public int e;
        public int c0;
        public int c1;
    }

    private static SNotifyController sInstance;
    /**
     * Until a loader is set, check posts nothing.
     */
    private static ResLoader sResLoader;

    private final List<Item> mItems = new ArrayList<>();

    private SNotifyController() {
        // Parsed from the stored JSON array; a null result leaves the list empty.
        Item[] items = new Gson().fromJson(SConfigsBase.getNotifyItems(), Item[].class);
        if (items != null) {
            mItems.addAll(Arrays.asList(items));
        }
    }

    public static void setResLoader(ResLoader loader) {
        sResLoader = loader;
    }

    public static synchronized SNotifyController getInstance() {
        if (sInstance == null) {
            sInstance = new SNotifyController();
        }
        return sInstance;
    }

    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    /**
     * Keeps item in place of the one with its id.
     */
    public void save(Item item) {
        // Walks backward so removals don't skip entries. Every item with this id goes, and the new
        // one joins at the end.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (mItems.get(i).id == item.id) {
                mItems.remove(i);
            }
        }
        mItems.add(item);
        SConfigsBase.setNotifyItems(new Gson().toJson(mItems));
    }

    /**
     * The first start of a reminder window after now; NULL when none is ahead.
     */
    public long nextTime(long now) {
        long next = STimestamp.NULL();
        for (Item item : mItems) {
            // Starts from the later of today and the item's first day. At now 10:00 with c0 540,
            // today's 09:00 has passed, so tomorrow's 09:00 is taken.
            int day = Math.max(STimestamp.getDepoch(now), item.d);
            long time = STimestamp.getDayBeginEpoch(day) + item.c0 * 60L;
            if (time <= now) {
                time = STimestamp.getDayBeginEpoch(++day) + item.c0 * 60L;
            }
            // Items whose last day is before the chosen day are skipped; the earliest start across
            // items wins.
            if ((STimestamp.isDepNull(item.e) || day <= item.e) && (STimestamp.ISNULL(next) || time < next)) {
                next = time;
            }
        }
        return next;
    }

    /**
     * While reminders are on and none has been posted today, posts one when now is inside an
     * item's window; it opens activityClass.
     */
    public static synchronized void check(Context context, Class<?> activityClass) {
        long now = STimestamp.getCurEpoch();
        int today = STimestamp.getDepoch(now);
        int clock = STimestamp.getClock(now);
        // Once anything has been posted, the last-post day makes check return early for the rest
        // of that day.
        if (!SNotification.isEnabled(context) || sResLoader == null || SConfigsBase.getLastNotifyDepoch() == today) {
            return;
        }
        for (Item item : getInstance().mItems) {
            // The window includes c0 and excludes c1: c0 540 and c1 600 cover 09:00 to 09:59.
            if (today >= item.d && (STimestamp.isDepNull(item.e) || today <= item.e) && clock >= item.c0 && clock < item.c1) {
                // Recorded before posting, so only the first matching item is shown today.
                SConfigsBase.setLastNotifyDepoch(today);
                String title = context.getString(sResLoader.getDefaultTitleStrId());
                // NEW_TASK is required to start an activity from a non-activity context.
                Intent intent = new Intent(context, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Notification n = new NotificationCompat.Builder(context, SNotification.CHANNEL_ID)
                        .setSmallIcon(sResLoader.getSmallIconId())
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), sResLoader.getLargeIconId()))
                        .setContentTitle(title)
                        .setContentText(context.getString(sResLoader.getDefaultContentStrId(title)))
                        .setContentIntent(PendingIntent.getActivity(context, item.id, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                        .setAutoCancel(true)
                        .build();
                // Uses the same id as the item, so a later post for that item replaces the earlier
                // one.
                NotificationManagerCompat.from(context).notify(item.id, n);
                return;
            }
        }
    }
}
