/*
 * Shows one diary record's images full-screen in a swipeable pager, opened on a chosen image. The
 * launcher passes a record id and an image index as extras. onCreate reads them and asks
 * DataController for the record. Both the query callback and onResume call update, which does
 * nothing until the record is set, then fills the pager and jumps to mIndex. onPause saves the
 * pager position back into mIndex. Tapping any image closes the screen.
 */
package com.renrevex.diary;

import android.content.Intent;
import android.os.Bundle;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.widget.SPhotoViewer;

public class FullViewActivity extends SActivityBase {
    private static final boolean DEBUG = false;
    private static final String TAG = "FullViewActivity";

    private static final String EXTRA_DIARY_ID = "EXTRA_DIARY_ID";
    private static final String EXTRA_INDEX = "EXTRA_INDEX";

    /**
     * Set only by the query callback; while null, update is a no-op and onPause keeps mIndex.
     */
    private Record mRecord;
    private int mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These base-class flags are set after super.onCreate but before setContentView.
        fullscreen = true;
        passwordProtectLayResId = R.id.lay_fvw_password_protect;

        overrideOpenTransition(R.anim.anim_activity_zoom_enter, 0);

        setContentView(R.layout.activity_full_view, R.id.full_view_main_view);

        parseIntentExtra();
    }

    @Override
    public void onResume() {
        super.onResume();

        update();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The pager is rebuilt on resume, so it reopens at the image shown now.
        if (mRecord != null) {
            SPhotoViewer spv = findViewById(R.id.spv_fvw_pager);
            mIndex = spv.getCurPos();
        }

        overrideCloseTransition(0, R.anim.anim_activity_zoom_exit);
    }

    @Override
    public void onDestroy() {
        SPhotoViewer spv = findViewById(R.id.spv_fvw_pager);
        spv.onRelease();

        super.onDestroy();
    }

    private void parseIntentExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing id reads as -1, so no query runs, mRecord stays null and the pager is
            // never filled.
            int diaryId = bundle.getInt(EXTRA_DIARY_ID, -1);
            mIndex = bundle.getInt(EXTRA_INDEX, 0);

            if (diaryId >= 0) {
                DataController.getInstance(this).queryRecord(diaryId, rcd -> {
                    mRecord = rcd;
                    // An unknown id leaves nothing to show, so the screen closes instead of
                    // staying blank.
                    if (mRecord == null) {
                        finish();
                        return;
                    }

                    update();
                });
            }
        }
    }

    private void update() {
        if (mRecord == null) {
            return;
        }

        SPhotoViewer spv = findViewById(R.id.spv_fvw_pager);
        spv.init(this, mRecord.images, new SPhotoViewer.EventHandler() {
            @Override
            public void onClick(int index, String url) {
                finish();
            }
        });
        // The position is applied after init, so the pager starts on the requested or saved image
        // instead of its own start.
        spv.setCurPos(mIndex);
    }

    /**
     * Does nothing when activity is null; the index is read back in parseIntentExtra with 0 as
     * default.
     */
    public static void startActivityForResult(SActivityBase activity, int diaryId, int index) {
        if (activity != null) {
            Intent intent = new Intent(activity, FullViewActivity.class);
            intent.putExtra(EXTRA_DIARY_ID, diaryId);
            intent.putExtra(EXTRA_INDEX, index);
            activity.startActivityForResult(intent, null);
        }
    }

    private static void log(String msg) {}
}
