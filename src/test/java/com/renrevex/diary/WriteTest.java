/*
 * Robolectric tests for the diary's core flows: writing an entry with date, time, weather and
 * mood, picking images, keeping drafts, reading with previous and next, editing, deleting, and the
 * full-screen image pager. Plain tests of Configs draft buffers, Record rules and DataController's
 * neighbour queries follow. setUp builds a fresh main screen for each test. The helpers at the end
 * click, open the activity an intent names, and call Helpers.settle after each step so callbacks
 * land before the asserts. refresh pauses and resumes main so its list reloads, and rows are then
 * read from adapter position 1.
 */
package com.renrevex.diary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.velsadex.slib.activity.SImagePickerActivity;
import com.velsadex.slib.calendar.SStatusController;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.list.SListView;
import com.velsadex.slib.widget.STextEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WriteTest {
    /**
     * Short names for the visibilities checked most often by is().
     */
    private static final int V = View.VISIBLE, I = View.INVISIBLE;
    private ActivityController<MainActivity> mc;
    private MainActivity main;
    private DiaryListView lv;
    /**
     * Running counter that gives each faked picked image its own content URI within a test.
     */
    private int uris;

    @Before
    public void setUp() throws Exception {
        Helpers.reset();
        mc = Robolectric.buildActivity(MainActivity.class).setup();
        main = mc.get();
        lv = main.findViewById(R.id.slv_main_list);
        // Settled so the list has finished its first load before any test reads it.
        Helpers.settle();
    }

    /**
     * Types an entry, checks when save is offered, picks weather and mood, sets the date to
     * yesterday and the time to 09:05, then saves and reads the record back from the list.
     */
    @Test
    public void write() throws Exception {
        EditActivity ed = newEntry();
        // A new entry's title starts with today's date followed by a space.
        assertTrue(text(ed, R.id.tv_edit_title).startsWith(STimestamp.getConfigDateString(STimestamp.getCurEpoch()) + " "));
        is(I, ed, R.id.sib_edit_save);
        type(ed, "A day");
        is(V, ed, R.id.sib_edit_save);
        // Only whitespace counts as empty, so save is hidden again.
        type(ed, "   ");
        is(I, ed, R.id.sib_edit_save);
        type(ed, "A day");
        click(ed, R.id.sib_edit_weather);
        is(V, ed, R.id.lay_edit_weather_bub);
        // Opening the mood bubble closes the weather bubble, and choosing an option closes its
        // bubble.
        click(ed, R.id.sib_edit_mood);
        is(I, ed, R.id.lay_edit_weather_bub);
        is(V, ed, R.id.lay_edit_mood_bub);
        click(ed, R.id.sib_edit_m_smile);
        click(ed, R.id.sib_edit_weather);
        click(ed, R.id.sib_edit_w_rainy);
        is(I, ed, R.id.lay_edit_weather_bub);

        click(ed, R.id.tv_edit_title);
        DatePickerDialog dd = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The latest date offered is the start of today in milliseconds, so future days cannot be
        // chosen.
        assertEquals(STimestamp.getDayBeginEpoch(STimestamp.getDepoch()) * 1000, dd.getDatePicker().getMaxDate());
        long day = STimestamp.getDayBeginEpoch(STimestamp.getDepoch() - 1);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day * 1000);
        // Calendar supplies the fields in DatePicker's order, with months counted from 0.
        dd.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Helpers.settle();
        // Accepting the date shows a time picker fragment, and pending transactions are executed
        // so the tag lookup finds it.
        ed.getFragmentManager().executePendingTransactions();
        Dialog td = ((DialogFragment) ed.getFragmentManager().findFragmentByTag("SNumberPicker")).getDialog();
        NumberPicker hp = td.findViewById(R.id.slib_dlg_np_npk_picker1), mp = td.findViewById(R.id.slib_dlg_np_npk_picker2);
        assertEquals(23, hp.getMaxValue());
        assertEquals(59, mp.getMaxValue());
        shadowOf(hp).getOnValueChangeListener().onValueChange(hp, hp.getValue(), 9);
        shadowOf(mp).getOnValueChangeListener().onValueChange(mp, mp.getValue(), 5);
        // Yesterday's start plus 9 h 5 min: 32,400 + 300 = 32,700 seconds after the start of the
        // day.
        long time = day + 9 * 3600 + 5 * 60;
        assertEquals(STimestamp.getTimeString(time, false, false), text(ed, R.id.tv_edit_title));

        click(ed, R.id.sib_edit_save);
        // Result code 5 is what saving reports to the caller.
        assertEquals(5, shadowOf(ed).getResultCode());
        assertTrue(ed.isFinishing());
        refresh();
        Record r = DiaryListView.getData((SListView.Item) lv.getAdapter().getItem(1)).rcd;
        assertEquals(time, r.time);
        assertEquals(Weather.RAINY, r.weather);
        assertEquals(Mood.SMILE, r.mood);
        is(V, row(), R.id.item_iv_weather, R.id.item_iv_mood);
    }

    /**
     * Drives the image picker through fake gallery results up to the limit of six, then checks the
     * thumbnails in the list row and the entry screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void images() throws Exception {
        EditActivity ed = newEntry();
        click(ed, R.id.sib_edit_img);
        Intent pi = next(ed);
        SImagePickerActivity pk = open(pi);
        ViewGroup grid = pk.findViewById(R.id.slib_ipa_grid);
        pick(pk, 2);
        // Counts as traced: 2 picks give 3 children; removing child 0 leaves 2; 3 more give 5 and
        // "4/6"; 5 more fill it to 6 and "6/6".
        assertEquals(3, grid.getChildCount());
        grid.getChildAt(0).performClick();
        assertEquals(2, grid.getChildCount());
        pick(pk, 3);
        assertEquals(5, grid.getChildCount());
        assertEquals("Images 4/6", text(pk, R.id.slib_ipa_tv_title));
        pick(pk, 5);
        assertEquals(6, grid.getChildCount());
        assertEquals("Images 6/6", text(pk, R.id.slib_ipa_tv_title));
        click(pk, R.id.slib_ipa_tv_done);
        Intent res = shadowOf(pk).getResultIntent();
        List<String> paths = res.getStringArrayListExtra(SImagePickerActivity.EXTRA_RESULT_LIST);
        assertEquals(6, paths.size());
        // The returned paths lie under the app's files directory, not at the content URIs picked.
        assertTrue(paths.get(0).startsWith(pk.getFilesDir().getPath()));
        shadowOf(ed).receiveResult(pi, 1, res);
        // Six images fill the second image row in the editor.
        is(V, ed, R.id.lay_edit_img_row2, R.id.sib_edit_img6, R.id.sib_edit_save);
        click(ed, R.id.sib_edit_save);
        refresh();
        is(V, row(), R.id.item_iv_image);
        assertTrue(((ImageView) row().findViewById(R.id.item_iv_image)).getDrawable() instanceof RoundedBitmapDrawable);
        ViewActivity v = view(1);
        is(V, v, R.id.sib_view_img1, R.id.sib_view_img6, R.id.lay_view_img_row3);
        assertTrue(((ImageView) v.findViewById(R.id.sib_view_img6)).getDrawable() instanceof RoundedBitmapDrawable);
    }

    /**
     * Autosave timing, keeping or dropping a draft on back, and drafts of an existing entry shown
     * as a marker until it is saved.
     */
    @Test
    public void drafts() throws Exception {
        EditActivity ed = newEntry();
        type(ed, "Draft one");
        // Two seconds after typing no draft is stored yet; it appears within the next second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(Configs.checkoutBufferRecord(-1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Draft one", Configs.checkoutBufferRecord(-1).content);
        // Button 1 keeps the draft and returns result code 2; the next new entry opens with the
        // kept text.
        prompt(ed, R.id.sib_edit_back, R.id.slib_pw_tv_btn1);
        assertEquals(2, shadowOf(ed).getResultCode());
        assertTrue(ed.isFinishing());
        ed = newEntry();
        assertEquals("Draft one", text(ed, R.id.ste_edit_input));
        // Button 2 drops it, and the buffer for id -1 is then gone.
        prompt(ed, R.id.sib_edit_back, R.id.slib_pw_tv_btn2);
        assertTrue(ed.isFinishing());
        assertFalse(Configs.hasBufferRecord(-1));
        ed = newEntry();
        // With nothing typed, back finishes at once without a prompt.
        click(ed, R.id.sib_edit_back);
        assertTrue(ed.isFinishing());

        Record r = save(rec("Old", STimestamp.getCurEpoch()));
        EditActivity.startActivityForResult(main, r.id, STimestamp.depNull(), null);
        ed = open(next(main));
        // Opening an existing entry and leaving it unchanged needs no prompt either.
        click(ed, R.id.sib_edit_back);
        assertTrue(ed.isFinishing());
        EditActivity.startActivityForResult(main, r.id, STimestamp.depNull(), null);
        ed = open(next(main));
        type(ed, "Old, changed");
        prompt(ed, R.id.sib_edit_back, R.id.slib_pw_tv_btn1);
        refresh();
        // A kept draft of an existing entry marks its list row and its entry screen.
        is(V, row(), R.id.item_iv_draft);
        is(V, view(1), R.id.iv_view_draft);
        EditActivity.startActivityForResult(main, r.id, STimestamp.depNull(), null);
        ed = open(next(main));
        assertEquals("Old, changed", text(ed, R.id.ste_edit_input));
        click(ed, R.id.sib_edit_save);
        refresh();
        assertEquals("Old, changed", DiaryListView.getData((SListView.Item) lv.getAdapter().getItem(1)).rcd.content);
        // Saving the edited entry clears its draft buffer.
        assertFalse(Configs.hasBufferRecord(r.id));
    }

    /**
     * Opens the middle of three entries from today and steps through them with previous and next.
     */
    @Test
    public void read() throws Exception {
        // 9000 s is 02:30, so the three entries fall at 00:30, 01:30 and 02:30 today.
        long t = STimestamp.getDayBeginEpoch(STimestamp.getDepoch()) + 9000;
        Record a = save(rec("first", t - 7200));
        Record b = rec("second", t - 3600);
        b.weather = Weather.SNOW;
        b.mood = Mood.CUTE;
        b.address = "Park, Town";
        b.setImages(Arrays.asList("/x/1.jpg", "/x/2.jpg", "/x/3.jpg"));
        save(b);
        save(rec("third", t));
        refresh();
        ViewActivity v = view(2);
        assertEquals(b.getTimeString(true), text(v, R.id.tv_view_date));
        assertEquals("second", text(v, R.id.tv_view_text));
        assertEquals("Park, Town", text(v, R.id.tv_view_position));
        // With three images, the third slot and the second row are shown, slot four is invisible
        // and the third row is gone.
        is(V, v, R.id.iv_view_weather, R.id.iv_view_mood, R.id.lay_view_position, R.id.sib_view_img3,
                R.id.lay_view_img_row2, R.id.sib_view_prev, R.id.sib_view_next);
        is(I, v, R.id.sib_view_img4);
        is(View.GONE, v, R.id.lay_view_img_row3);
        click(v, R.id.sib_view_prev);
        assertEquals(a.content, text(v, R.id.tv_view_text));
        // At the first entry, previous is hidden; its weather icon is gone because no weather was
        // set.
        is(I, v, R.id.sib_view_prev);
        is(View.GONE, v, R.id.iv_view_weather);
        click(v, R.id.sib_view_next);
        click(v, R.id.sib_view_next);
        assertEquals("third", text(v, R.id.tv_view_text));
        is(I, v, R.id.sib_view_next);
        is(V, v, R.id.sib_view_prev);
    }

    /**
     * Saving in the editor and delivering result 5 back to the entry screen makes that screen
     * reload the new text.
     */
    @Test
    public void edit() throws Exception {
        save(rec("before", STimestamp.getCurEpoch()));
        refresh();
        ViewActivity v = view(1);
        menu(v, "Edit");
        Intent ei = next(v);
        EditActivity ed = open(ei);
        assertEquals("before", text(ed, R.id.ste_edit_input));
        type(ed, "after");
        click(ed, R.id.sib_edit_save);
        assertEquals(5, shadowOf(ed).getResultCode());
        shadowOf(v).receiveResult(ei, 5, null);
        Helpers.settle();
        assertEquals("after", text(v, R.id.tv_view_text));
    }

    /**
     * Delete from the entry screen's menu: button 2 cancels and button 1 confirms; the day's
     * status count drops from 1 to 0.
     */
    @Test
    public void delete() throws Exception {
        Record r = save(rec("bye", STimestamp.getCurEpoch()));
        int day = STimestamp.getDepoch(r.time);
        assertEquals(1, SStatusController.getInstance().get(day));
        refresh();
        ViewActivity v = view(1);
        menu(v, "Delete");
        prompt(v, 0, R.id.slib_pw_tv_btn2);
        assertFalse(v.isFinishing());
        menu(v, "Delete");
        prompt(v, 0, R.id.slib_pw_tv_btn1);
        assertTrue(v.isFinishing());
        refresh();
        assertTrue(lv.isEmpty());
        assertEquals(0, SStatusController.getInstance().get(day));
    }

    /**
     * Opens the pager at image 2, swipes left and right across the three images, then taps to
     * close it.
     */
    @Test
    public void fullScreen() throws Exception {
        Record r = rec("pics", STimestamp.getCurEpoch());
        r.setImages(Arrays.asList("/x/1.jpg", "/x/2.jpg", "/x/3.jpg"));
        save(r);
        refresh();
        ViewActivity v = view(1);
        click(v, R.id.sib_view_img2);
        FullViewActivity fv = open(next(v));
        View spv = fv.findViewById(R.id.spv_fvw_pager);
        assertNotNull(find(spv, "2 / 3"));
        // A drag from x 300 to 20 goes to the next image; three drags back from 3 go past the
        // first and stay at 1.
        touch(spv, 300, 20);
        assertNotNull(find(spv, "3 / 3"));
        touch(spv, 20, 300);
        touch(spv, 20, 300);
        touch(spv, 20, 300);
        assertNotNull(find(spv, "1 / 3"));
        assertFalse(fv.isFinishing());
        // A touch that does not move acts as a tap and finishes the viewer.
        touch(spv, 100, 100);
        assertTrue(fv.isFinishing());
    }

    /**
     * Traces the draft buffers: a temp copy shadows the main one for the same id and is dropped by
     * clearBufferRecordSelfTemp only for that id. clearBufferRecord(6) leaves the main buffer of 5
     * in place. Saving the main buffer resets the temp id to ID_NA. An id of -2 is not stored, so
     * the buffer id stays 5.
     */
    @Test
    public void configsBuffers() {
        Record r = rec("main", 1000);
        r.id = 5;
        Configs.saveBufferRecord(r);
        r.content = "temp";
        Configs.saveBufferRecordTemp(r);
        assertEquals("temp", Configs.checkoutBufferRecord(5).content);
        Configs.clearBufferRecordSelfTemp(6);
        assertEquals("temp", Configs.checkoutBufferRecord(5).content);
        Configs.clearBufferRecordSelfTemp(5);
        assertEquals("main", Configs.checkoutBufferRecord(5).content);
        assertNull(Configs.checkoutBufferRecord(6));
        Configs.saveBufferRecordTemp(r);
        Configs.clearBufferRecord(6);
        assertEquals("main", Configs.checkoutBufferRecord(5).content);
        Configs.saveBufferRecordTemp(r);
        Configs.saveBufferRecord(r);
        assertEquals(Configs.ID_NA, Configs.getBufferRecordIdTemp());
        r.id = -2;
        Configs.saveBufferRecord(r);
        Configs.saveBufferRecordTemp(r);
        assertEquals(5, Configs.getBufferRecordId());
        assertFalse(Configs.hasBufferRecord(-2));
        assertNull(Configs.checkoutBufferRecord(-2));
    }

    /**
     * Record rules: whitespace-only content counts as empty. The list form of setImages drops ""
     * and null and keeps the first 4. sameWith ignores time but compares images in order. A copy's
     * image list is separate from the original. A null string keeps the images, "null" clears
     * them, and a JSON array of 7 keeps 6.
     */
    @Test
    public void recordRules() {
        Record r = rec(" \n ", 1000);
        assertTrue(r.isEmpty());
        r.setImages(Arrays.asList("a", "", null, "b", "c", "d", "e", "f"));
        assertEquals(Arrays.asList("a", "b", "c", "d"), r.images);
        assertFalse(r.isEmpty());
        Record copy = new Record(r);
        copy.time = 2000;
        assertTrue(copy.sameWith(r));
        copy.images.add("e");
        assertEquals(4, r.getImageCount());
        assertFalse(copy.sameWith(r));
        copy.setImages("[\"b\",\"a\",\"c\",\"d\"]");
        assertFalse(copy.sameWith(r));
        assertFalse(r.sameWith(null));
        copy.setImages((String) null);
        assertEquals(4, copy.getImageCount());
        copy.setImages("null");
        assertEquals(0, copy.getImageCount());
        copy.setImages("[\"1\",\"2\",\"3\",\"4\",\"5\",\"6\",\"7\"]");
        assertEquals(6, copy.getImageCount());
    }

    /**
     * a is 10:00 on day d, b 23:00 the day before and c 01:00 on d. Entries are added to one list
     * in callback order: for b its content, previous a.id and next c.id; for a 0 and b.id; for c
     * b.id and 0; for missing id 99 null, 0 and 0. The four first-id queries then add a.id, b.id
     * and 0.
     */
    @Test
    public void neighboursAndFirstIdOfDay() throws Exception {
        int d = STimestamp.getDepoch() - 10;
        long begin = STimestamp.getDayBeginEpoch(d);
        Record a = save(rec("a", begin + 36000)), b = save(rec("b", begin - 3600)), c = save(rec("c", begin + 3600));
        List<Object> got = new ArrayList<>();
        DataController dc = DataController.getInstance(main);
        dc.queryRecordWithPrevNextIds(b.id, (rcd, prev, next) -> got.addAll(Arrays.asList(rcd.content, prev, next)));
        dc.queryRecordWithPrevNextIds(a.id, (rcd, prev, next) -> got.addAll(Arrays.asList(prev, next)));
        dc.queryRecordWithPrevNextIds(c.id, (rcd, prev, next) -> got.addAll(Arrays.asList(prev, next)));
        dc.queryRecordWithPrevNextIds(99, (rcd, prev, next) -> got.addAll(Arrays.asList(rcd, prev, next)));
        dc.queryFirstRecordId(d, got::add);
        dc.queryFirstRecordId(d - 1, got::add);
        dc.queryFirstRecordId(d + 1, got::add);
        dc.queryFirstRecordId(STimestamp.depNull(), got::add);
        Helpers.settle();
        assertEquals(Arrays.asList("b", a.id, c.id, 0, b.id, b.id, 0, null, 0, 0, a.id, b.id, 0), got);
    }

    /**
     * Id -1 marks the record as new for saveRecord.
     */
    private static Record rec(String text, long time) {
        Record r = new Record();
        r.id = -1;
        r.content = text;
        r.time = time;
        return r;
    }

    /**
     * Callers read r.id afterwards, so the id assigned on save is expected on this same object;
     * the record's own time is passed as the day argument.
     */
    private Record save(Record r) throws Exception {
        DataController.getInstance(main).saveRecord(r.time, r, null);
        Helpers.settle();
        return r;
    }

    private void refresh() throws Exception {
        // Pausing and resuming main makes the list reload, and settle lets that load finish.
        mc.pause().resume();
        Helpers.settle();
    }

    private ViewActivity view(int pos) throws Exception {
        // The list item at pos opens its entry screen, which is then built from the queued intent.
        lv.performItemClick(null, pos, 0);
        return open(next(main));
    }

    private EditActivity newEntry() throws Exception {
        click(main, R.id.sib_main_add);
        return open(next(main));
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // The class named in the intent's component is cast to the caller's expected type, so a
        // mismatch fails only where the result is used.
        T a = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        Helpers.settle();
        return a;
    }

    private static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        Helpers.settle();
    }

    private static void type(Activity a, String text) {
        ((STextEditor) a.findViewById(R.id.ste_edit_input)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void is(int vis, Activity a, int... ids) {
        is(vis, a.getWindow().getDecorView(), ids);
    }

    private static void is(int vis, View v, int... ids) {
        // Each id must exist under v, or findViewById returns null and the check throws.
        for (int id : ids) assertEquals(vis, v.findViewById(id).getVisibility());
    }

    private View row() {
        // Position 1 is the row the tests read the newest saved entry from.
        return lv.getAdapter().getView(1, null, lv);
    }

    /** Opens the prompt with the view opener (0: already open) and taps its button. */
    private static void prompt(Activity a, int opener, int button) throws Exception {
        // With opener 0 the latest dialog is used as it stands; it must be showing before its
        // button is clicked.
        if (opener != 0) click(a, opener);
        Dialog p = ShadowDialog.getLatestDialog();
        assertTrue(p.isShowing());
        p.findViewById(button).performClick();
        Helpers.settle();
    }

    private static void menu(Activity a, String item) throws Exception {
        // The menu dialog's item is found by its visible text, so the labels passed in must match
        // exactly.
        click(a, R.id.sib_view_more);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
        Helpers.settle();
    }

    private static View find(View v, String text) {
        // Depth first; returns the first TextView whose text matches, or null.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Fakes the gallery: checks the GET_CONTENT request for several images, registers n 8×8 PNGs
     * under fresh URIs, and returns them all in one ClipData with RESULT_OK.
     */
    private void pick(SImagePickerActivity pk, int n) throws Exception {
        click(pk, R.id.slib_ipa_tv_add);
        Intent get = next(pk);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        assertTrue(get.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        ClipData clip = null;
        for (int i = 0; i < n; i++) {
            Uri uri = Uri.parse("content://media/img/" + uris++);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            shadowOf(pk.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
            // ClipData is created with the first URI, and each further URI is added as an item.
            if (clip == null) clip = ClipData.newRawUri("", uri);
            else clip.addItem(new ClipData.Item(uri));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(pk).receiveResult(get, Activity.RESULT_OK, data);
    }

    private static void touch(View v, float from, float to) {
        // A down at x=from and an up at x=to 50 ms later, both at y 100, so equal values make a
        // tap and different ones a horizontal drag.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, 100, 0));
    }
}
