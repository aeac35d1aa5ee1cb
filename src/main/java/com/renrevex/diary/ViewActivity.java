/*
 * Shows one diary record full page, with its date, weather, mood, draft marker, text, address and
 * up to six images, and lets the user step to the previous or next record. queryThenUpdate is the
 * only loader: it asks DataController for the record and its neighbour ids, then redraws when the
 * callback returns. The option menu edits, shares or deletes the record now in view. Result code 3
 * is set at creation and again on the back button.
 */
package com.renrevex.diary;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.dialog.SOptionMenu;
import com.velsadex.slib.widget.SPromptWindow;

import java.util.ArrayList;
import java.util.List;

public class ViewActivity extends SActivityBase {
    private static final boolean DEBUG = false;
    private static final String TAG = "ViewActivity";

    private static void log(String s) {
        if (DEBUG) Log.d(TAG, s);
    }

    private static final String EXTRA_ID = "EXTRA_ID";

    /**
     * The record in view; it is null until the first query returns, and update and the click
     * handlers that read it check for that first.
     */
    private Record mRecord;
    /**
     * Neighbour ids from the last query; 0 or less means there is no record in that direction.
     */
    private int mPrevId = 0;
    private int mNextId = 0;
    /**
     * Id of the record in view. It is set before each query, so edit and share target that record
     * even while its data is still loading.
     */
    private int mViewRecordId;

    private static final int[] IMAGE_ROW_ID_RES = {
            R.id.lay_view_img_row1,
            R.id.lay_view_img_row2,
            R.id.lay_view_img_row3,
    };

    private static final int[] IV_IMG_RES_ID = {
            R.id.sib_view_img1,
            R.id.sib_view_img2,
            R.id.sib_view_img3,
            R.id.sib_view_img4,
            R.id.sib_view_img5,
            R.id.sib_view_img6,
    };

    /**
     * Image views looked up once in onCreate and reused by updateImages and by the full-screen
     * click handlers.
     */
    private final ImageView[] mIvArrImages = new ImageView[IV_IMG_RES_ID.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passwordProtectLayResId = R.id.lay_view_password_protect;
        containInterstitialAds = true;
        overrideOpenTransition(R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out);

        setContentView(R.layout.activity_view, R.id.view_main_view);
        parseIntentExtra();

        for (int i = 0; i < IV_IMG_RES_ID.length; i++) {
            mIvArrImages[i] = findViewById(IV_IMG_RES_ID[i]);
            // A copy of the loop index, so each click opens the full-screen view at that image's
            // position.
            final int index = i;
            mIvArrImages[i].setOnClickListener((v) -> openFullScreenView(index));
        }

        findViewById(R.id.sib_view_back).setOnClickListener((v) -> {
            setResult(3);
            finish();
        });
        findViewById(R.id.sib_view_more).setOnClickListener((v) -> openOptionMenu());
        findViewById(R.id.sib_view_prev).setOnClickListener((v) -> {
            // Prev and next load the neighbour in place rather than starting a new activity; an id
            // of 0 or less does nothing, and updateButtons hides the button in that case.
            if (mPrevId > 0) {
                queryThenUpdate(mPrevId);
            }
        });
        findViewById(R.id.sib_view_next).setOnClickListener((v) -> {
            if (mNextId > 0) {
                queryThenUpdate(mNextId);
            }
        });
        setResult(3);

        addResizableFontItem(R.id.tv_view_text);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume; if the first query has not returned yet, mRecord is null and
        // update returns at once.
        update();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void parseIntentExtra() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            mViewRecordId = bundle.getInt(EXTRA_ID, -1);
            // An id of 0 or less finishes with result 3, while a valid id starts the first query.
            if (mViewRecordId <= 0) {
                setResult(3);
                finish();
            } else {
                queryThenUpdate(mViewRecordId);
            }
        }
    }

    private void queryThenUpdate(int dbId) {
        mViewRecordId = dbId;
        // The callback replaces the record and both neighbour ids together before redrawing, so
        // the buttons match the record shown.
        DataController.getInstance(this).queryRecordWithPrevNextIds(mViewRecordId, (record, prevId, nextId) -> {
            mRecord = record;
            mPrevId = prevId;
            mNextId = nextId;
            update();
        });
    }

    private void update() {
        if (mRecord == null) {
            return;
        }

        updateInfo();
        updateContent();
        updateImages();
        updateButtons();
    }

    private void updateInfo() {
        TextView tv = findViewById(R.id.tv_view_date);
        tv.setText(mRecord.getTimeString(true));

        ImageView iv = findViewById(R.id.iv_view_weather);
        if (mRecord.weather > 0) {
            iv.setVisibility(View.VISIBLE);
            Weather.showImage(iv, mRecord.weather);
        } else {
            iv.setVisibility(View.GONE);
        }

        iv = findViewById(R.id.iv_view_mood);
        if (mRecord.mood > 0) {
            iv.setVisibility(View.VISIBLE);
            Mood.showImage(iv, mRecord.mood);
        } else {
            iv.setVisibility(View.GONE);
        }

        iv = findViewById(R.id.iv_view_draft);
        //noinspection ConstantConditions
        if (iv != null) {
            if (Configs.hasBufferRecord(mRecord.id)) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
        }
    }

    private void updateContent() {
        TextView tv = findViewById(R.id.tv_view_text);
        tv.setText(mRecord.content);

        View layout = findViewById(R.id.lay_view_position);
        if (mRecord.address.isEmpty()) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            TextView tvAddr = findViewById(R.id.tv_view_position);
            tvAddr.setText(mRecord.address);
        }
    }

    private void updateImages() {
        // Views that hold images are shown and the rest made invisible, so the grid keeps its
        // cells; a row that holds no image is then set to GONE. With two per row and 5 images, all
        // three rows show because 0, 2 and 4 are below 5; with 0 images every row is gone.
        int showImages = mRecord.showImages(mIvArrImages);

        for (int i = 0; i < mIvArrImages.length; i++) {
            ImageView view = mIvArrImages[i];
            if (i < showImages) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }

        int rowImages = IV_IMG_RES_ID.length / IMAGE_ROW_ID_RES.length;
        for (int i = 0; i < IMAGE_ROW_ID_RES.length; i++) {
            View view = findViewById(IMAGE_ROW_ID_RES[i]);
            if (view == null) {
                continue;
            }
            if (showImages <= 0 || i * rowImages >= showImages) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateButtons() {
        View view = findViewById(R.id.sib_view_prev);
        if (mPrevId > 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }

        view = findViewById(R.id.sib_view_next);
        if (mNextId > 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void openOptionMenu() {
        if (mRecord == null) {
            return;
        }

        List<SOptionMenu.Item> items = new ArrayList<>();
        SOptionMenu.Item item = new SOptionMenu.Item(R.string.slib_edit);
        item.fontSizeDp = 17;
        item.fontColor = 0xFF333333;
        items.add(item);
        item = new SOptionMenu.Item(R.string.slib_share_with_friends);
        item.fontSizeDp = 17;
        item.fontColor = 0xFF333333;
        items.add(item);
        item = new SOptionMenu.Item(R.string.slib_delete);
        item.fontSizeDp = 17;
        item.fontColor = 0xFFFF001F;
        item.lineSizeDp = 7;
        items.add(item);
        item = new SOptionMenu.Item(R.string.slib_cancel);
        item.fontSizeDp = 17;
        item.fontColor = 0xFF333333;
        item.lineSizeDp = 0;
        items.add(item);

        // which is the position of the tapped item in the list above; position 3, cancel, matches
        // no case and does nothing here.
        SOptionMenu.showDialog(this, "", items, 230, which -> {
            switch (which) {
                case 0: // edit
                    if (mRecord == null) {
                        return;
                    }

                    // Only result code 5 from the editor re-queries the same id; any other code
                    // leaves the view as it is.
                    EditActivity.startActivityForResult(this, mViewRecordId, STimestamp.depNull(), (resultCode, data) -> {
                        if (resultCode == 5) {
                            queryThenUpdate(mViewRecordId);
                        }
                    });

                    break;
                case 1: // share
                    share();
                    break;
                case 2: // delete
                    tryDelete();
                    break;
            }
        });
    }

    private void share() {
        ShareActivity.startActivityForResult(this, mViewRecordId);
    }

    private void tryDelete() {
        if (mRecord == null) {
            return;
        }

        SPromptWindow window = new SPromptWindow(this);
        // OK returns 1 and cancel returns 0; only 1 deletes the record, and the activity finishes
        // once the deletion reports back.
        window.setupButtons(getString(R.string.slib_ok), 1, getString(R.string.slib_cancel), 0);
        window.setOnWindowClosed(result -> {
            if (result == 1) {
                DataController.getInstance(this).delRecord(mRecord, this::finish);
            }
        });
        window.open(0, getString(R.string.remove_diary_question), null);
    }

    private void openFullScreenView(int index) {
        if (mRecord == null) {
            return;
        }
        // Passes the record id and the tapped position, which is the image's place in
        // mIvArrImages.
        FullViewActivity.startActivityForResult(this, mRecord.id, index);
    }

    /**
     * A null activity is ignored; the record id travels under EXTRA_ID with a null result handler.
     */
    public static void startActivityForResult(SActivityBase activity, int recordId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ViewActivity.class);
        intent.putExtra(EXTRA_ID, recordId);
        activity.startActivityForResult(intent, null);
    }
}
