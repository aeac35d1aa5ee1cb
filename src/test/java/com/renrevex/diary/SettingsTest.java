/*
 * Robolectric tests that open the settings screen from the main screen and check that each setting
 * reaches the rest of the app: font size, the PIN lock, the daily reminder, backup and restore,
 * and the remaining rows. Helpers.reset runs before each test builds any activity. Helpers.settle
 * is called after actions whose results arrive later, before the test asserts. Reminder tests move
 * the local clock with clock(), which swaps the JVM-wide default time zone, so tearDown puts the
 * zone captured at construction back. Notifications and alarms are read from Robolectric shadows
 * of the system services rather than from a device.
 */
package com.renrevex.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.velsadex.slib.activity.STermsOfUseActivity;
import com.velsadex.slib.android.SAlarmService;
import com.velsadex.slib.android.SNotification;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.core.SNotifyController;
import com.velsadex.slib.core.SRedDotManager;
import com.velsadex.slib.info.SConfigsBase;
import com.velsadex.slib.platform.SBackupRestoreTask;
import com.velsadex.slib.widget.SImageSwitcher;
import com.velsadex.slib.widget.SNumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNumberPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The running application cast to this package's Application, whose notifyWorkName and
     * NotifyWorker the reminder tests use.
     */
    private final Application app = (Application) RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before any clock() call, so tearDown can restore
     * the zone the JVM started with.
     */
    private final TimeZone mZone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        Helpers.reset();
    }

    @After
    public void tearDown() {
        // clock() changes the default zone for the whole JVM, so without this later tests would
        // see a shifted "today" and local time.
        TimeZone.setDefault(mZone);
    }

    /** Local time h:m:30 today, through the time zone. */
    private static void clock(int h, int m) {
        // Offset is the wanted milliseconds since midnight minus the current UTC milliseconds
        // since midnight, so UTC now plus offset lands on h:m:30. Example: UTC 10:00:00 is
        // 36,000,000 ms into the day, and 19:00:30 is 68,430,000, so the offset is 32,430,000 ms
        // (+9h00m30s). A target earlier than UTC gives a negative offset. The magnitude stays
        // under 86,400,000, which fits the int cast. The :30 seconds leave half a minute before
        // the faked minute rolls over.
        long offset = (h * 3600L + m * 60 + 30) * 1000 - System.currentTimeMillis() % 86400000L;
        // A SimpleTimeZone without daylight rules, so the offset holds all year and the faked
        // local time depends only on this offset.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "T"));
    }

    private ActivityController<SettingsActivity> openSettings(MainActivity main) {
        // Clicking the main screen's settings button only queues an intent on the shadow. The
        // settings activity is then built from that intent and taken through setup, which runs
        // create, start and resume.
        main.findViewById(R.id.sib_main_setting).performClick();
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /**
     * Each record has id -1 and a createdAt of 1000 plus its index, so the records differ in
     * creation order. All are saved under today's day number. Helpers.settle runs once, after the
     * whole loop.
     */
    private void addRecords(String... contents) throws Exception {
        for (int i = 0; i < contents.length; i++) {
            Record r = new Record();
            r.id = -1;
            r.content = contents[i];
            r.createdAt = 1000 + i;
            DataController.getInstance(app).saveRecord(STimestamp.getDepoch(), r, null);
        }
        Helpers.settle();
    }

    private List<Record> records() throws Exception {
        List<Record> out = new ArrayList<>();
        // The query hands its results to a callback that fills out, so settle must run before the
        // list is returned or it may still be empty.
        DataController.getInstance(app).queryRecords("", 0, 0, out::addAll);
        Helpers.settle();
        return out;
    }

    /**
     * Each character is typed by clicking the pad child whose tag is that character, so the pad's
     * keys must carry their digits as tags.
     */
    private static void enterPin(View root, String pin) {
        View pad = root.findViewById(R.id.slib_pin_pad);
        for (char c : pin.toCharArray()) {
            pad.findViewWithTag(String.valueOf(c)).performClick();
        }
    }

    private static String prompt(View root) {
        // The pad's prompt line is read as its first child, which the cast requires to be a
        // TextView.
        return ((TextView) ((ViewGroup) root.findViewById(R.id.slib_pin_pad)).getChildAt(0)).getText().toString();
    }

    /**
     * The list row, the entry screen and the editor must all follow the size picked in the
     * settings dialog. The baseline sizes are measured before the change, so the later checks
     * compare against them.
     */
    @Test
    public void fontSizePickedFollowsInRowAndList() throws Exception {
        addRecords("hello");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsActivity set = openSettings(main).get();
        TextView row = set.findViewById(R.id.tv_set_font_set);
        assertEquals("Medium", row.getText().toString());
        // Baselines at the default level: entry 1 on the entry screen, and the editor opened with
        // id -1.
        float view0 = textSize(ViewActivity.class, 1, R.id.tv_view_text);
        float edit0 = textSize(EditActivity.class, -1, R.id.ste_edit_input);

        set.findViewById(R.id.lay_set_font).performClick();
        // The click commits the picker fragment; idling the main looper lets it attach so
        // findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dlg = ((DialogFragment) set.getFragmentManager().findFragmentByTag("SNumberPickerDialog")).getDialog();
        SNumberPicker np = dlg.findViewById(R.id.slib_dlg_np_npk_picker);
        // Medium is value 2 among five displayed levels, and index 4 is Largest, which is two
        // levels above.
        assertEquals(2, np.getValue());
        assertEquals("Largest", np.getDisplayedValues()[4]);
        ((ShadowNumberPicker) Shadow.extract(np)).getOnValueChangeListener().onValueChange(np, 2, 4);
        assertEquals("Largest", row.getText().toString());
        assertEquals(4, Configs.getFontSize());

        DiaryListView lv = main.findViewById(R.id.slv_main_list);
        Helpers.settle();
        // Row 1 of the adapter holds the record added above, and it is built after settle so it
        // uses the new size.
        TextView content = lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_tv_content);
        // Pixels per one sp on this display, so the expected sizes can be written in sp: Largest
        // is 15sp in the list and 2sp above the baseline on the other two screens.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, main.getResources().getDisplayMetrics());
        assertEquals(15 * sp, content.getTextSize(), 0.01);
        // The entry screen and the editor: their own size, 1sp more a level above the middle.
        assertEquals(view0 + 2 * sp, textSize(ViewActivity.class, 1, R.id.tv_view_text), 0.01);
        assertEquals(edit0 + 2 * sp, textSize(EditActivity.class, -1, R.id.ste_edit_input), 0.01);
    }

    private static float textSize(Class<? extends Activity> cls, int id, int viewId) throws Exception {
        // EXTRA_ID picks which entry the screen opens. The size is read after settle, once the
        // loaded text is in place.
        Activity a = Robolectric.buildActivity(cls, new Intent().putExtra("EXTRA_ID", id)).setup().get();
        Helpers.settle();
        return ((TextView) a.findViewById(viewId)).getTextSize();
    }

    /**
     * Sets a PIN from settings, then checks that the lock shows on both activities when they come
     * back, that the lock is shared, and that switching it off needs the PIN.
     */
    @Test
    public void pinLockAsksPinWhenAppComesBack() throws Exception {
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        ActivityController<SettingsActivity> sc = openSettings(main);
        SettingsActivity set = sc.get();
        View root = set.getWindow().getDecorView();
        ViewGroup pps = set.findViewById(R.id.pps_set_password);
        // Child 1 of the protect row is its switch; clicking it opens the pad asking for a new
        // PIN.
        pps.getChildAt(1).performClick();
        assertEquals(set.getString(R.string.slib_pwd_new), prompt(root));
        enterPin(root, "1234");
        enterPin(root, "5678");
        // A second entry that differs from the first shows the "differ" prompt and stores nothing,
        // so the password stays empty.
        assertEquals(set.getString(R.string.slib_pwd_differ), prompt(root));
        assertEquals("", SConfigsBase.getPassword());
        enterPin(root, "1234");
        enterPin(root, "1234");
        assertEquals("1234", SConfigsBase.getPassword());
        assertNull(root.findViewById(R.id.slib_pin_pad));
        // Side B of the switch means the lock is on; after the lock is switched off at the end it
        // returns to side A.
        assertFalse(((SImageSwitcher) pps.getChildAt(1)).isOnSideA());

        // Left and back: the pad covers the screen, refuses a wrong PIN; Back leaves.
        mc.pause().stop();
        // Settings is stopped and resumed while main is stopped too, which brings up the lock
        // layer over the settings content.
        sc.pause().stop().start().resume();
        View lay = set.findViewById(R.id.lay_set_password_protect);
        assertEquals(View.VISIBLE, lay.getVisibility());
        assertEquals(View.INVISIBLE, set.findViewById(R.id.settings_main_view).getVisibility());
        enterPin(lay, "0000");
        assertEquals(set.getString(R.string.slib_pwd_wrong), prompt(lay));
        // A full down and up of Back on the lock moves the task to the back instead of letting the
        // user past the pad.
        set.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        set.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(set).isTaskMovedToBack());

        // Back on the main screen: the right PIN opens it.
        sc.pause().stop();
        // Main returns to the foreground with its own lock layer; the right PIN there hides it and
        // shows the main content.
        mc.start().resume();
        lay = main.findViewById(R.id.lay_main_password_protect);
        assertEquals(View.VISIBLE, lay.getVisibility());
        enterPin(lay, "1234");
        assertEquals(View.GONE, lay.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_main_view).getVisibility());

        // Unlocked; switching off asks the PIN.
        sc.start().resume();
        // Settings is resumed after main was unlocked and shows no lock, so the unlocked state set
        // on main also holds for settings.
        assertEquals(View.GONE, set.findViewById(R.id.lay_set_password_protect).getVisibility());
        pps.performClick();
        assertEquals(set.getString(R.string.slib_pwd_enter), prompt(root));
        // The wrong PIN leaves the password as it is; only the right one clears it and flips the
        // switch back.
        enterPin(root, "9999");
        assertEquals("1234", SConfigsBase.getPassword());
        enterPin(root, "1234");
        assertEquals("", SConfigsBase.getPassword());
        assertTrue(((SImageSwitcher) pps.getChildAt(1)).isOnSideA());
    }

    /**
     * Builds NotifyWorker directly with empty input and calls doWork on this thread, bypassing
     * WorkManager. It returns every notification now posted, not only new ones, so callers cancel
     * old ones before counting.
     */
    private List<Notification> runWorker() {
        new Application.NotifyWorker(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, new ArrayList<>(), null, 0, null, null, null, null, null)).doWork();
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** Notifications there after a check at h:m:30. */
    private int checkAt(int h, int m) {
        // The count is the total in the notification manager, including earlier posts, which is
        // why the tests cancel all between checks.
        clock(h, m);
        DataController.checkForNotification(app);
        return shadowOf(app.getSystemService(NotificationManager.class)).size();
    }

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        // The earliest alarm still scheduled on the shadow alarm manager, or null when none is
        // set.
        return shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }

    /**
     * Checks the reminder switch: when it is off nothing is posted and no alarm is set; when it is
     * on one notification is posted per day and the next alarm is set.
     */
    @Test
    public void remindersPostOnceADayInsideTheWindow() throws Exception {
        // Starting the app enqueues exactly one unique work under notifyWorkName. Cancelling it
        // leaves only the explicit runWorker calls to post.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork(app.notifyWorkName()).get().size());
        WorkManager.getInstance(app).cancelUniqueWork(app.notifyWorkName()).getResult().get();

        // 19:00 lies inside the 18:30 window that the alarm checks below rely on.
        clock(19, 0);
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(SNotifyController.getInstance().isEmpty());
        // Switched off: no post, no alarm.
        SImageSwitcher sw = openSettings(mc.get()).get().findViewById(R.id.sis_set_notification);
        // The switch starts on side B (enabled), so the first click turns notifications off.
        assertFalse(sw.isOnSideA());
        sw.performClick();
        assertFalse(SNotification.isEnabled(app));
        // Pausing and resuming main makes it reschedule, and with notifications off no alarm may
        // be set.
        mc.pause().resume();
        assertNull(alarm());
        assertTrue(runWorker().isEmpty());

        // On: one notification, opening the editor; once a day.
        sw.performClick();
        assertTrue(SNotification.isEnabled(app));
        List<Notification> posted = runWorker();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.notify_content), posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(EditActivity.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // After the first post is cleared, a second run on the same day posts nothing, which is
        // the once-a-day rule.
        app.getSystemService(NotificationManager.class).cancelAll();
        assertTrue(runWorker().isEmpty());

        // In today's window the alarm is tomorrow's 18:30; it runs the work once.
        mc.pause().resume();
        // 1110 minutes is 18:30, i.e. 66,600 s after tomorrow's day start; the epoch seconds are
        // multiplied by 1000 to compare with the alarm's milliseconds.
        assertEquals((STimestamp.getDayBeginEpoch(STimestamp.getDepoch() + 1) + 1110 * 60) * 1000, alarm().triggerAtTime);
        String tag = Application.NotifyWorker.class.getName();
        int before = WorkManager.getInstance(app).getWorkInfosByTag(tag).get().size();
        // The alarm receiver must enqueue exactly one more NotifyWorker-tagged work; the count
        // before it is taken so earlier work does not matter.
        new SAlarmService.Receiver().onReceive(app, new Intent());
        assertEquals(before + 1, WorkManager.getInstance(app).getWorkInfosByTag(tag).get().size());
    }

    /**
     * Walks the clock across the window edges of one day, then checks that a saved item's day
     * range can silence reminders.
     */
    @Test
    public void reminderWindowAndDays() throws Exception {
        WorkManager.getInstance(app).cancelUniqueWork(app.notifyWorkName()).getResult().get();
        DataController.getInstance(app).loadNotifyItems();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        int today = STimestamp.getDepoch();
        // 18:29:30 is before the window, so nothing posts, and starting the alarm service sets the
        // alarm to today's 18:30.
        assertEquals(0, checkAt(18, 29));
        new SAlarmService().start(app);
        assertEquals((STimestamp.getDayBeginEpoch(today) + 1110 * 60) * 1000, alarm().triggerAtTime);
        assertEquals(1, checkAt(18, 30));
        nm.cancelAll();
        // 20:59 is still in the window, but today has already posted, so nothing new.
        assertEquals(0, checkAt(20, 59));

        // A new day: 21:00 is past the window, 20:59 inside.
        SConfigsBase.setLastNotifyDepoch(today - 1);
        // Marking yesterday as the last post makes today postable again; 21:00 already falls
        // outside while 20:59 does not.
        assertEquals(0, checkAt(21, 0));
        assertEquals(1, checkAt(20, 59));

        // Kept and read back: an item from tomorrow, or ended yesterday, is silent.
        SConfigsBase.setLastNotifyDepoch(today - 1);
        nm.cancelAll();
        SNotifyController.Item item = new SNotifyController.Item();
        item.id = 1;
        item.d = today + 1;
        item.e = STimestamp.depNull();
        item.c0 = 1110;
        item.c1 = 1260;
        SNotifyController.getInstance().save(item);
        // Reset after the save, so the check below uses the item as read back from storage.
        Helpers.reset();
        assertEquals(0, checkAt(19, 0));
        item.d = today - 9;
        item.e = today - 1;
        SNotifyController.getInstance().save(item);
        assertEquals(0, checkAt(19, 0));
        new SAlarmService().start(app);
        // With only this item's out-of-range days, starting the alarm service schedules nothing.
        assertNull(alarm());
    }

    /**
     * Backs up three entries, deletes one, and restores the backup twice, so the deleted entry
     * returns once and no duplicates appear. It also checks the main screen's red dot before and
     * after.
     */
    @Test
    public void backupRestoreBringsDeletedEntryBackOnce() throws Exception {
        addRecords("one", "two", "three");
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.VISIBLE, mc.get().findViewById(R.id.lay_main_red_dot).getVisibility());
        SettingsActivity set = openSettings(mc.get()).get();
        set.findViewById(R.id.lay_set_backup).performClick();
        // Opening backup turns off the red-dot flag that the main screen's dot shows, as checked
        // after the resume at the end.
        assertFalse(SRedDotManager.isOn(196608));
        Dialog dlg = ShadowDialog.getLatestDialog();
        ListView lv = dlg.findViewById(R.id.slib_backup_lv);
        TextView status = dlg.findViewById(R.id.slib_backup_tv_status);
        dlg.findViewById(R.id.slib_backup_btn).performClick();
        Helpers.settle();
        // Status reports the three records saved, and the backup list holds a single backup.
        assertEquals(set.getString(R.string.slib_backup_done, 3), status.getText().toString());
        assertEquals(1, lv.getAdapter().getCount());

        // The second record of the query is deleted, leaving two.
        Record two = records().get(1);
        DataController.getInstance(app).delRecord(two, null);
        Helpers.settle();
        assertEquals(2, records().size());
        // Restoring the same backup twice: the first pass brings back 1 record, the second 0,
        // because everything in it already exists.
        for (int i = 0; i < 2; i++) {
            lv.performItemClick(null, 0, 0);
            Helpers.settle();
            assertEquals(set.getString(R.string.slib_restore_done, 1 - i), status.getText().toString());
        }
        List<String> contents = new ArrayList<>();
        for (Record r : records()) {
            contents.add(r.content);
        }
        // Sorted so the check does not depend on the order the query returns records in.
        contents.sort(null);
        assertEquals("[one, three, two]", contents.toString());

        // Back is taken by the backup task, which closes its dialog; the main screen's dot is
        // hidden after the next resume.
        assertTrue(SBackupRestoreTask.getInstance().onBackPressed());
        assertFalse(dlg.isShowing());
        mc.pause().resume();
        assertEquals(View.INVISIBLE, mc.get().findViewById(R.id.lay_main_red_dot).getVisibility());
    }

    /**
     * The version label, the hidden rows, and the intents started by the share, rate, FAQ and
     * terms rows.
     */
    @Test
    public void otherRowsOpenWhatTheyName() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsActivity set = openSettings(main).get();
        assertEquals("V1.0.45", ((TextView) set.findViewById(R.id.tv_set_ver)).getText().toString());
        // These four rows are hidden in this build.
        for (int id : new int[] {R.id.lay_set_icp, R.id.lay_set_thanks, R.id.lay_set_privacy_settings, R.id.lay_set_authors_works}) {
            assertEquals(View.GONE, set.findViewById(id).getVisibility());
        }

        set.findViewById(R.id.lay_set_share).performClick();
        // Share is wrapped in a chooser whose EXTRA_INTENT is a SEND with the share text.
        Intent chooser = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(set.getString(R.string.share_content), send.getStringExtra(Intent.EXTRA_TEXT));

        set.findViewById(R.id.lay_set_score).performClick();
        assertEquals("market://details?id=com.renrevex.diary", shadowOf(set).getNextStartedActivity().getDataString());

        // Each pair holds a row and the text resource that row's STermsOfUseActivity must show;
        // its back button must finish it.
        int[][] rows = {{R.id.lay_set_faq, R.string.slib_faq_text}, {R.id.lay_set_terms_of_use, R.string.slib_terms_text}};
        for (int[] row : rows) {
            set.findViewById(row[0]).performClick();
            Intent next = shadowOf(set).getNextStartedActivity();
            assertEquals(STermsOfUseActivity.class.getName(), next.getComponent().getClassName());
            STermsOfUseActivity text = Robolectric.buildActivity(STermsOfUseActivity.class, next).setup().get();
            assertEquals(set.getString(row[1]), ((TextView) text.findViewById(R.id.slib_text_tv_text)).getText().toString());
            text.findViewById(R.id.slib_text_back).performClick();
            assertTrue(text.isFinishing());
        }
        // After visiting these rows, the red-dot flag 65536 reads off.
        assertFalse(SRedDotManager.isOn(65536));
    }
}
