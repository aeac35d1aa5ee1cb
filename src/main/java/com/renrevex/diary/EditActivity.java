/*
 * Lets the user write a new diary record or change an existing one, kept in mRecord and edited in
 * place by every listener on the screen. onResume calls update(), which loads the record by id
 * through DataController, or builds a blank one, and then puts a kept draft from Configs in its
 * place. Text and image changes schedule draft writes through a lazily made SHandler. Saving
 * fetches a timestamp from Api, stores the record and clears the draft with result 5. Leaving
 * without saving either asks whether to keep the changes or discards the draft, with result 2.
 */
package com.renrevex.diary;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.SImagePickerActivity;
import com.velsadex.slib.activity.SResultCallback;
import com.velsadex.slib.android.SLocation;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.core.SHandler;
import com.velsadex.slib.dialog.SDatePicker;
import com.velsadex.slib.dialog.STimePickerDlg;
import com.velsadex.slib.utils.SScreen;
import com.velsadex.slib.widget.SImageButton;
import com.velsadex.slib.widget.SImageSwitcher;
import com.velsadex.slib.widget.SPromptWindow;
import com.velsadex.slib.widget.STextEditor;
import com.velsadex.slib.widget.SWaitingWindow;

import java.util.ArrayList;

public class EditActivity extends SActivityBase {
    private static final boolean DEBUG = false;
    private static final String TAG = "EditActivity";

    private static final String EXTRA_ID     = "EXTRA_ID";
    private static final String EXTRA_DEPOCH = "EXTRA_DEPOCH";
    /**
     * Ids above this value name stored records; this value or lower means a new record is being
     * written.
     */
    public static final int ID_TO_CREATE_NEW = -1;
    /**
     * Delay in milliseconds between a text change and the draft write it schedules.
     */
    private static final int SAVE_BUFFER_INTERVAL = 3000;

    /**
     * Two rows for six image slots, so update code treats each row as holding 6 / 2 = 3 slots.
     */
    private static final int[] IMAGE_ROW_ID_RES = new int[] {
        R.id.lay_edit_img_row1,
        R.id.lay_edit_img_row2
    };

    /**
     * Slot order matches the order in which Record.showImages fills mIvArrImages.
     */
    private static final int[] IV_IMG_RES_ID = new int[] {
        R.id.sib_edit_img1,
        R.id.sib_edit_img2,
        R.id.sib_edit_img3,
        R.id.sib_edit_img4,
        R.id.sib_edit_img5,
        R.id.sib_edit_img6,
    };

    private final ImageView[] mIvArrImages = new ImageView[IV_IMG_RES_ID.length];

    private SWaitingWindow mWaitingWindow;
    private SPromptWindow mPromptWindow;
    private Api mApi;
    private Record mRecord;
    private int mEditRecordId = ID_TO_CREATE_NEW;
    /**
     * Copy of the record as loaded, used by needSaveBuffer to detect edits; it stays null for a
     * new record.
     */
    private Record mEditRecord;
    /**
     * Day chosen for a new record, or depNull to use the current moment; parseIntentExtra turns
     * today's value into depNull.
     */
    private int mEditRecordDepoch = STimestamp.depNull();
    private boolean mWeatherBubbleShown = false;
    private boolean mMoodBubbleShown = false;
    /**
     * Created on the first saveBuffer call and set back to null by releaseSaveBufRunnable.
     */
    private SHandler mHandler;
    private SLocation mLoc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passwordProtectLayResId = R.id.lay_edit_password_protect;
        containInterstitialAds = true;
        overrideOpenTransition(R.anim.anim_activity_in_from_right, R.anim.anim_activity_out_to_left);
        setContentView(R.layout.activity_edit, R.id.edit_main_view);

        mLoc = new SLocation(this);
        mApi = new Api(this);

        // Must run before update(), which decides from mEditRecordId whether to load or create.
        parseIntentExtra();

        ViewGroup mainView = findViewById(R.id.edit_main_view);
        // Tapping any free area of the screen hides an open weather or mood bubble.
        mainView.setOnClickListener(v -> closeAllBubbles());

        mWaitingWindow = new SWaitingWindow(mainView, 1);

        setupPromptWindow();

        for (int i = 0; i < IV_IMG_RES_ID.length; i++) {
            mIvArrImages[i] = findViewById(IV_IMG_RES_ID[i]);
            // Filled slots and the blank slot after them all open the same picker.
            mIvArrImages[i].setOnClickListener(v -> openGallery());
        }

        findViewById(R.id.sib_edit_back).setOnClickListener(v -> cancel());
        findViewById(R.id.tv_edit_title).setOnClickListener(v -> editDate());

        findViewById(R.id.sib_edit_save).setOnClickListener(v -> toSave());
        findViewById(R.id.sib_edit_img).setOnClickListener(v -> openGallery());

        STextEditor ste = findViewById(R.id.ste_edit_input);
        ste.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // mRecord stays null until update() has run, so text changes before that are
                // ignored.
                if (null == mRecord) return;

                mRecord.content = arg0.toString();

                updateSaveBtn();

                // Each change posts its own delayed write and leaves earlier ones queued, so the
                // draft is written about 3000 ms after every change.
                saveBuffer(SAVE_BUFFER_INTERVAL);
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The 10 ms delay lets the editor lay out the new text before updateMaxLines reads
                // its height and line count.
                SHandler h = new SHandler();
                h.postDelayed(EditActivity.this::updateMaxLines, 10);
            }
        });
        ste.open(this);

        SImageSwitcher sis = findViewById(R.id.sis_edit_pos);
        // The location switch is hidden when SLocation reports it is disabled.
        if (mLoc == null || mLoc.disabled()) {
            sis.setVisibility(View.GONE);
        } else {
            sis.setVisibility(View.VISIBLE);
        }
        // Side A turns location off and clears the address; side B shows the position row and
        // starts locating.
        sis.setOnSideChangedListener(isOnSideA -> {
            View vPos = findViewById(R.id.lay_edit_position);
            if (isOnSideA) {
                locateSwitchOff();
                mRecord.address = "";
                vPos.setVisibility(View.GONE);
            } else {
                vPos.setVisibility(View.VISIBLE);
                locateSwitchOn();
            }
        });
        // Tapping the position text starts a fresh location request.
        findViewById(R.id.tv_edit_position).setOnClickListener(v -> locateSwitchOn());

        setupWeatherBubble();
        setupMoodBubble();

        closeAllBubbles();

        // Default result, so any exit that does not save reports 2; a successful save replaces it
        // with 5.
        setResult(2);

        addResizableFontItem(R.id.ste_edit_input);
        updateResizableFonts();

        // Showing or hiding the keyboard changes the room left for the editor, so the line limit
        // is worked out again.
        SScreen.putAboveKeyboard(this, null, isStartShowingKeyboard -> {
            closeAllBubbles();
            SHandler h = new SHandler();
            h.postDelayed(EditActivity.this::updateMaxLines, 10);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    @Override
    public void onPause() {
        super.onPause();
        overrideCloseTransition(R.anim.anim_activity_stay_put, R.anim.anim_activity_out_to_left);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending draft write, since it would read mRecord after the screen is gone.
        releaseSaveBufRunnable();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open prompt; only when none is open does it go through
            // cancel().
            if (mPromptWindow != null && mPromptWindow.isShowing()) {
                mPromptWindow.close();
            } else {
                cancel();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void parseIntentExtra() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mEditRecordId = extras.getInt(EXTRA_ID, ID_TO_CREATE_NEW);
            mEditRecordDepoch = extras.getInt(EXTRA_DEPOCH, STimestamp.depNull());
            int today = STimestamp.getDepoch();
            // A day equal to today counts as no day, so a new record takes the exact current time
            // rather than being rebuilt from the day start.
            if (mEditRecordDepoch == today) mEditRecordDepoch = STimestamp.depNull();
        }
    }

    /**
     * Sets the editor's line limit so it fits between the frame top and the tool bar. Example at 3
     * px per dp: a 927 px gap minus 27 gives 900, minus 150 when images show gives 750, minus
     * another 27 gives 723; a 300 px editor showing 5 lines gives 60 px per line, and 723 / 60 +
     * 0.5 rounds down to 12 lines.
     */
    private void updateMaxLines() {
        TextView et = findViewById(R.id.ste_edit_input);
        View lay = findViewById(R.id.lay_edit_frame);
        View layTools = findViewById(R.id.lay_edit_tools);

        // Height is zero before the first layout pass, when no line height can be derived.
        if (et.getHeight() <= 0) {
            log("updateMaxLines ========================== xxxxxx");
            return;
        }

        log("updateMaxLines toolBar.getY() " + layTools.getY());

        float h0 = layTools.getY() - lay.getY();
        log("updateMaxLines h0 " + h0);
        h0 -= SScreen.dpToPx(9f);

        int maxLines;
        float h;
        if (mRecord != null && mRecord.getImageCount() > 0) h = h0 - SScreen.dpToPx(50f);
        else h = h0;
        log("updateMaxLines h " + h);

        log("updateMaxLines et.getMaxLines() " + et.getMaxLines());
        log("updateMaxLines et.getHeight() " + et.getHeight());
        log("updateMaxLines et.getLineHeight() " + et.getLineHeight());
        int num = et.getLineCount();
        // Clamps the count to the lines actually shown, so dividing the height by it gives one
        // line's height.
        if (num < et.getMinLines()) num = et.getMinLines();
        if (num > et.getMaxLines()) num = et.getMaxLines();
        log("updateMaxLines et.getLineCount() " + num);

        if (num > 0) {
            int ltH = et.getHeight() / num;
            if (ltH > 0) {
                h = h - SScreen.dpToPx(9f);
                maxLines = (int) (h / ltH + 0.5f);
            } else {
                // Falls back to 4 lines when the per-line height rounds down to zero.
                maxLines = 4;
            }
            if (maxLines < 1) maxLines = 1;
        } else {
            maxLines = 4;
        }
        log("updateMaxLines maxLines " + maxLines);
        if (maxLines != et.getMaxLines()) et.setMaxLines(maxLines);
    }

    /**
     * The first call either starts an async load, whose callback calls update() again once mRecord
     * is set, or builds a new record at once; both paths then refresh every view.
     */
    private void update() {
        if (mRecord == null) {
            if (mEditRecordId > ID_TO_CREATE_NEW) {
                DataController.getInstance(this).queryRecord(mEditRecordId, data -> {
                    mRecord = data;
                    // The requested record no longer exists, so the screen closes with the cancel
                    // result.
                    if (data == null) {
                        setResult(2);
                        finish();
                        return;
                    }
                    // This keeps an untouched copy so needSaveBuffer can tell whether the loaded
                    // record was changed. A kept draft of this entry is then shown in its place.
                    mEditRecord = new Record(mRecord);
                    Record buf = Configs.checkoutBufferRecord(mEditRecordId);
                    if (buf != null) mRecord = new Record(buf);
                    update();
                });
                return;
            }
            mRecord = new Record();
            mRecord.id = ID_TO_CREATE_NEW;
            // A draft kept for an unsaved new record is stored under id -1 and replaces the blank
            // record.
            Record r = Configs.checkoutBufferRecord(mRecord.id);
            if (r != null) {
                mRecord = new Record(r);
            }
            if (mEditRecordId < 0) {
                long epoch = STimestamp.getCurEpoch();
                // Keeps today's clock time on the chosen day: at 14:30, getClock gives 870 and the
                // time becomes day start + 870 * 60 seconds.
                if (!STimestamp.isDepNull(mEditRecordDepoch)) {
                    int m = STimestamp.getClock(epoch);
                    mRecord.time = STimestamp.getDayBeginEpoch(mEditRecordDepoch) + m * 60L;
                } else {
                    mRecord.time = epoch;
                }
            }
        }

        updateInfo();
        updateContent();
        updateImages();
        updateLoc();
        updateSaveBtn();
    }

    private void updateInfo() {
        if (null == mRecord) return;

        TextView tv = findViewById(R.id.tv_edit_title);
        tv.setText(mRecord.getTimeString(false));

        // Weather and mood icons come from the record's stored values.
        Weather.showImage(findViewById(R.id.sib_edit_weather), mRecord.weather);
        Mood.showImage(findViewById(R.id.sib_edit_mood), mRecord.mood);
    }

    private void updateContent() {
        if (null == mRecord) return;

        STextEditor ste = findViewById(R.id.ste_edit_input);
        ste.setText(mRecord.content);
    }

    private void updateLoc() {
        if (null == mRecord) return;
        if (null == mLoc || mLoc.disabled()) return;

        TextView tv = findViewById(R.id.tv_edit_position);
        // Shows the saved address if there is one, otherwise the current location text.
        if (tv != null) tv.setText((mRecord != null) && (mRecord.address != null) && (!mRecord.address.isEmpty()) ? mRecord.address : mLoc.getLocInfo("{F}, {T}"));

        SImageSwitcher sis = findViewById(R.id.sis_edit_pos);

        // A saved address moves the switch to side B; this method never moves it back to side A.
        if (mRecord != null && mRecord.address != null && !mRecord.address.isEmpty()) {
            sis.setToSideB();
        }

        View vPos = findViewById(R.id.lay_edit_position);
        if (sis.isOnSideA()) {
            vPos.setVisibility(View.GONE);
        } else {
            vPos.setVisibility(View.VISIBLE);
        }
    }

    private void locateSwitchOff() {
        if (null == mRecord) return;
        if (null == mLoc || mLoc.disabled()) return;
        // While locating, the switch does nothing.
        if (mLoc.getState() == SLocation.STATE_LOCATING) return;

        if (mRecord.address != null && !mRecord.address.isEmpty()) {
            mRecord.address = "";
            // Updates are stopped only once a position has been reported.
            if (mLoc.getState() == SLocation.STATE_LOC_UPDATED) mLoc.stop();
            updateLoc();
        }
    }

    private void updateSaveBtn() {
        if (null == mRecord) return;

        View btn = findViewById(R.id.sib_edit_save);
        // The save button is hidden while the record counts as empty.
        if (mRecord.isEmpty()) btn.setVisibility(View.INVISIBLE);
        else btn.setVisibility(View.VISIBLE);
    }

    private void locateSwitchOn() {
        if (null == mRecord) return;
        if (null == mLoc || mLoc.disabled()) return;
        if (mLoc.getState() == SLocation.STATE_LOCATING) return;

        // The address stays empty until the callback reports STATE_LOC_UPDATED. Any other state
        // leaves it empty.
        mRecord.address = "";
        // Every state report calls updateLoc, so the label follows the locating progress.
        mLoc.start((state, errorResId) -> {
            log("state " + state);
            if (mRecord != null) {
                // Reads the current state from mLoc rather than the callback's state argument.
                if (mLoc.getState() == SLocation.STATE_LOC_UPDATED) mRecord.address = mLoc.getLocInfo("{F}, {T}");
                else mRecord.address = "";
            }
            updateLoc();
        }, 0);
    }

    private void updateImages() {
        if (mRecord == null) return;

        // showImages returns how many slots it filled, and the rest of this method sizes the
        // layout from that count.
        int num = mRecord.showImages(mIvArrImages);
        View lay = findViewById(R.id.lay_edit_images);
        View line = findViewById(R.id.lay_edit_images_line);
        if (num > 0) {
            lay.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            lay.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        for (int i = 0; i < mIvArrImages.length; i++) {
            final ImageView iv = mIvArrImages[i];
            if (i < num) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.INVISIBLE);
            }
        }
        // With at least one image and room for more, the slot after the last image is cleared and
        // shown as a blank slot; with none, the whole image area is hidden instead.
        if ((num > 0) && (num < Record.IMG_MAX)) {
            log("num " + num);
            if (num < mIvArrImages.length) {
                ImageView iv = mIvArrImages[num];
                iv.setImageResource(0);
                iv.setVisibility(View.VISIBLE);
            }
        }

        // Row i is shown when i * 3 <= num: with 3 images, row 1 is shown because it holds the
        // blank slot at index 3.
        int ratio = IV_IMG_RES_ID.length / IMAGE_ROW_ID_RES.length;
        for (int i = 0; i < IMAGE_ROW_ID_RES.length; i++) {
            View lr = findViewById(IMAGE_ROW_ID_RES[i]);
            if (lr != null) {
                if (i * ratio <= num) {
                    lr.setVisibility(View.VISIBLE);
                } else {
                    lr.setVisibility(View.GONE);
                }
            }
        }
    }

    private void openGallery() {
        String images = (mRecord != null) ? mRecord.getImagesJson() : "";
        // The picker gets the current images as JSON and the limit IMG_MAX; result 1 carries the
        // chosen paths under EXTRA_RESULT_LIST.
        SImagePickerActivity.startActivityForResult(this, Record.IMG_MAX, images, (result, data) -> {
            if (result == 1 && data != null) {
                ArrayList<String> imagePaths = data.getStringArrayListExtra("EXTRA_RESULT_LIST");
                if (imagePaths != null) {
                    if (mRecord != null) {
                        mRecord.setImages(imagePaths);
                        updateImages();
                        updateSaveBtn();
                        // Image changes write the draft at once instead of after the text delay.
                        saveBuffer(0);
                    }
                }
            }
        });
    }

    /**
     * An interval of 0 or less posts the write right away.
     */
    private void saveBuffer(int intervalMills) {
        if (null == mHandler) mHandler = new SHandler();
        if (intervalMills > 0) {
            mHandler.postDelayed(mSaveBufRunnable, intervalMills);
        } else {
            mHandler.post(mSaveBufRunnable);
        }
    }

    private void releaseSaveBufRunnable() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mSaveBufRunnable);
            // Dropping the handler means a later saveBuffer call builds a new one.
            mHandler = null;
        }
    }

    /**
     * Writes mRecord as it stands when the runnable runs, not as it was when posted.
     */
    private final Runnable mSaveBufRunnable = () -> Configs.saveBufferRecordTemp(mRecord);

    /**
     * Shows the waiting window while Api supplies the timestamp that save() stores with the
     * record.
     */
    private void toSave() {
        String title = getString(R.string.slib_saving);
        mWaitingWindow.open(this, title);
        mApi.getTimestamp(time -> {
            save(time);
            mWaitingWindow.close();
        });
    }

    private void save(int time) {
        log("timestamp: " + time);
        // Cancels queued draft writes so none runs after the record is saved.
        releaseSaveBufRunnable();
        DataController.getInstance(this).saveRecord(time, mRecord, () -> {
            // The draft is cleared only once saveRecord reports completion.
            Configs.clearBufferRecord(mEditRecordId);

            setResult(5);
            finish();
        });
    }

    private void setupPromptWindow() {
        if (mPromptWindow == null) {
            mPromptWindow = new SPromptWindow(this);
        }
        String btnKeepText = getString(R.string.keep);
        String btnDelText = getString(R.string.do_not_keep);
        mPromptWindow.setupButtons(btnKeepText, 0,
                btnDelText, 1);
        // Result 1 keeps the edits as a draft and result 2 drops the temporary draft; both close
        // the screen, and any other result leaves it open.
        mPromptWindow.setOnWindowClosed(result -> {
            if (result == 1) {
                releaseSaveBufRunnable();
                Configs.saveBufferRecord(mRecord);
            } else if (result == 2) {
                releaseSaveBufRunnable();
                Configs.clearBufferRecordTemp(mEditRecordId);
            } else {
                return;
            }
            setResult(2);
            finish();
        });
    }

    private void cancel() {
        // Asks only when there is something worth keeping; otherwise the draft is discarded and
        // the screen closes.
        if (needSaveBuffer()) {
            String info = getString(R.string.keep_modification_question);
            mPromptWindow.open(0, info, null);
        } else {
            releaseSaveBufRunnable();
            Configs.clearBufferRecordSelfTemp(mEditRecordId);

            setResult(2);
            finish();
        }
    }

    /**
     * A new record needs a prompt only when it is not empty. An existing one needs it when a kept
     * draft for its id exists or it no longer matches the copy taken at load.
     */
    private boolean needSaveBuffer() {
        if (mRecord == null) return false;

        if (mEditRecordId <= ID_TO_CREATE_NEW) {
            if (mRecord.isEmpty()) return false;
        } else {
            if (Configs.getBufferRecordId() == mRecord.id) return true;
            if (mRecord.sameWith(mEditRecord)) return false;
        }
        return true;
    }

    /**
     * Wires the weather bubble. The button toggles it, closing both bubbles first so only one is
     * open at a time. Each choice sets the icon and the record's weather, then closes the bubble.
     */
    private void setupWeatherBubble() {
        View vBubble = findViewById(R.id.lay_edit_weather_bub);
        SImageButton sib = findViewById(R.id.sib_edit_weather);
        sib.setOnClickListener(v -> {
            if (mWeatherBubbleShown) {
                closeAllBubbles();
            } else {
                closeAllBubbles();
                vBubble.setVisibility(View.VISIBLE);
                mWeatherBubbleShown = true;
            }
        });
        findViewById(R.id.sib_edit_w_sunny).setOnClickListener(v -> {
            if (null == mRecord) return;
            sib.setImageResource(R.drawable.img_weather_sunny);
            mRecord.weather = Weather.SUNNY;
            closeAllBubbles();
        });
        findViewById(R.id.sib_edit_w_fine).setOnClickListener(v -> {
            if (null == mRecord) return;
            sib.setImageResource(R.drawable.img_weather_fine);
            mRecord.weather = Weather.FINE;
            closeAllBubbles();
        });
        findViewById(R.id.sib_edit_w_cloudy).setOnClickListener(v -> {
            if (null == mRecord) return;
            sib.setImageResource(R.drawable.img_weather_cloudy);
            mRecord.weather = Weather.CLOUDY;
            closeAllBubbles();
        });
        findViewById(R.id.sib_edit_w_rainy).setOnClickListener(v -> {
            if (null == mRecord) return;
            sib.setImageResource(R.drawable.img_weather_rainy);
            mRecord.weather = Weather.RAINY;
            closeAllBubbles();
        });
        findViewById(R.id.sib_edit_w_snow).setOnClickListener(v -> {
            if (null == mRecord) return;
            sib.setImageResource(R.drawable.img_weather_snow);
            mRecord.weather = Weather.SNOW;
            closeAllBubbles();
        });
        findViewById(R.id.sib_edit_w_thunder).setOnClickListener(v -> {
            if (null == mRecord) return;
            sib.setImageResource(R.drawable.img_weather_thunder);
            mRecord.weather = Weather.THUNDER;
            closeAllBubbles();
        });
    }

    /**
     * Same toggle-and-pick wiring as the weather bubble, applied to the record's mood.
     */
    private void setupMoodBubble() {
        View vBubble = findViewById(R.id.lay_edit_mood_bub);
        SImageButton sib = findViewById(R.id.sib_edit_mood);
        sib.setOnClickListener(v -> {
            if (mMoodBubbleShown) {
                closeAllBubbles();
            } else {
                closeAllBubbles();
                vBubble.setVisibility(View.VISIBLE);
                mMoodBubbleShown = true;
            }
        });
        findViewById(R.id.sib_edit_m_devil).setOnClickListener(v -> {
            if (null == mRecord) return;
            sib.setImageResource(R.drawable.img_mood_devil);
            mRecord.mood = Mood.DEVIL;
            closeAllBubbles();
        });
        findViewById(R.id.sib_edit_m_sad).setOnClickListener(v -> {
            if (null == mRecord) return;
            sib.setImageResource(R.drawable.img_mood_sad);
            mRecord.mood = Mood.SAD;
            closeAllBubbles();
        });
        findViewById(R.id.sib_edit_m_daze).setOnClickListener(v -> {
            if (null == mRecord) return;
            sib.setImageResource(R.drawable.img_mood_daze);
            mRecord.mood = Mood.DAZE;
            closeAllBubbles();
        });
        findViewById(R.id.sib_edit_m_smile).setOnClickListener(v -> {
            if (null == mRecord) return;
            sib.setImageResource(R.drawable.img_mood_smile);
            mRecord.mood = Mood.SMILE;
            closeAllBubbles();
        });
        findViewById(R.id.sib_edit_m_cute).setOnClickListener(v -> {
            if (null == mRecord) return;
            sib.setImageResource(R.drawable.img_mood_cute);
            mRecord.mood = Mood.CUTE;
            closeAllBubbles();
        });
        findViewById(R.id.sib_edit_m_laugh).setOnClickListener(v -> {
            if (null == mRecord) return;
            sib.setImageResource(R.drawable.img_mood_laugh);
            mRecord.mood = Mood.LAUGH;
            closeAllBubbles();
        });
    }

    /**
     * Resets both flags along with visibility, so the next tap on either button opens its bubble.
     */
    private void closeAllBubbles() {
        findViewById(R.id.lay_edit_weather_bub).setVisibility(View.INVISIBLE);
        mWeatherBubbleShown = false;

        findViewById(R.id.lay_edit_mood_bub).setVisibility(View.INVISIBLE);
        mMoodBubbleShown = false;
    }

    /**
     * The picker starts at the record's date, or today when there is no record; a picked date then
     * leads straight to the time picker.
     */
    private void editDate() {
        String todayStr = STimestamp.getConfigDateString(STimestamp.getCurEpoch());
        String str = (mRecord == null) ? todayStr : mRecord.getConfigDateString();
        log("todayStr " + todayStr);
        SDatePicker.showDialog(this, str, null, todayStr, (year, month, day) -> {
            if (null == mRecord) return;
            // The callback's month is one lower than what setTime takes, so a month of 0 is passed
            // on as 1.
            mRecord.setTime(year, month + 1, day);
            updateInfo();
            editTime();
        });
    }

    /**
     * Splits the record's clock minutes into hour and minute, e.g. 870 gives 14:30; without a
     * record the picker starts at 0:00.
     */
    private void editTime() {
        int h = 0;
        int m = 0;
        if (mRecord != null) {
            int t = mRecord.getClock();
            h = t / 60;
            m = t % 60;
        }
        STimePickerDlg.showDialog(this, h, m, (hour, minute) -> {
            if (null == mRecord) return;
            mRecord.setTime(hour, minute);
            updateInfo();
        });
    }

    /**
     * Pass ID_TO_CREATE_NEW as recordId for a new record and depoch to choose its day; a null
     * activity starts nothing.
     */
    public static void startActivityForResult(SActivityBase activity, int recordId, int depoch, SResultCallback callback) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra(EXTRA_ID, recordId);
        intent.putExtra(EXTRA_DEPOCH, depoch);
        activity.startActivityForResult(intent, callback);
    }

    /**
     * Discards every message, so the log calls in this class have no effect.
     */
    private static void log(String info) {
    }
}
