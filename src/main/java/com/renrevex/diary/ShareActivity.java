/*
 * Fills the share layout with one diary record and reports the height of its main area to the base
 * class through mainAreaHeight. The record id comes in as an intent extra. update queries the
 * record, then fills the date, weather, mood, draft marker, text, address and image grid, and each
 * step returns the pixels it adds. updateInfo supplies the footer line, built from the number of
 * days the user has been with the app.
 */
package com.renrevex.diary;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.SShareActivityBase;
import com.velsadex.slib.utils.SScreen;
import com.velsadex.slib.widget.STextView;

public class ShareActivity extends SShareActivityBase {
    private static final boolean DEBUG = false;
    private static final String TAG = "ShareActivity";

    private static void log(String s) {
        if (DEBUG) Log.d(TAG, s);
    }

    /**
     * Extra key under which startActivityForResult passes the record id.
     */
    private static final String EXTRA_ID = "EXTRA_ID";

    /**
     * Database id of the record; it stays 0 when no extras were passed, and then update does
     * nothing.
     */
    private int mRecordId;

    private static final int[] IMAGE_ROW_ID_RES = {
            R.id.lay_share_img_row1,
            R.id.lay_share_img_row2,
            R.id.lay_share_img_row3,
    };

    private static final int[] IV_IMG_RES_ID = {
            R.id.sib_share_img1,
            R.id.sib_share_img2,
            R.id.sib_share_img3,
            R.id.sib_share_img4,
            R.id.sib_share_img5,
            R.id.sib_share_img6,
    };

    /**
     * Pixel height built up in the query callback and returned by mainAreaHeight; it is 0 until
     * that callback runs.
     */
    private int mMainAreaHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parseIntentExtra();
    }

    private void parseIntentExtra() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            // A missing extra reads as -1, and any id of 0 or less finishes the activity.
            mRecordId = bundle.getInt(EXTRA_ID, -1);
            if (mRecordId <= 0) {
                finish();
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.lay_diary_share;
    }

    @Override
    protected void update(UpdateCallback ready) {
        if (mRecordId <= 0) {
            return;
        }

        addResizableFontItem(R.id.tv_share_text);

        // The height is a 26 dp top margin, plus the text height, plus 26 dp if there is an
        // address, plus 140 dp per visible image row, plus a 20 dp bottom margin. Example: with
        // 300 px of text, an address and 4 images filling two rows, it is dp2Px(26) + 300 +
        // dp2Px(26) + 2 × dp2Px(140) + dp2Px(20).
        DataController.getInstance(this).queryRecord(mRecordId, record -> {
            updateInfo(record);
            mMainAreaHeight = SScreen.dp2Px(26);
            mMainAreaHeight += updateContent(record);
            mMainAreaHeight += updateImages(record);
            mMainAreaHeight += SScreen.dp2Px(20);
        });
    }

    @Override
    protected void hideBeforeShare() {
    }

    @Override
    protected void showAfterShare() {
    }

    @Override
    protected int mainAreaHeight() {
        return mMainAreaHeight;
    }

    private void updateInfo(Record record) {
        if (record == null) {
            return;
        }

        TextView tv = findViewById(R.id.tv_share_date);
        tv.setText(record.getTimeString(true));

        ImageView iv = findViewById(R.id.iv_share_weather);
        // Zero means no weather was chosen, so the icon is removed from the layout rather than
        // left blank.
        if (record.weather > 0) {
            iv.setVisibility(View.VISIBLE);
            Weather.showImage(iv, record.weather);
        } else {
            iv.setVisibility(View.GONE);
        }

        iv = findViewById(R.id.iv_share_mood);
        if (record.mood > 0) {
            iv.setVisibility(View.VISIBLE);
            Mood.showImage(iv, record.mood);
        } else {
            iv.setVisibility(View.GONE);
        }

        iv = findViewById(R.id.iv_share_draft);
        //noinspection ConstantConditions
        if (iv != null) {
            if (Configs.hasBufferRecord(record.id)) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
        }
    }

    private int updateContent(Record record) {
        if (record == null) {
            return 0;
        }

        int spaceHeight = 0;
        STextView tv = findViewById(R.id.tv_share_text);
        tv.setText(record.content);
        // The text height as the view calculates it is the first part of the returned value.
        spaceHeight += tv.calcActualHeight();

        View layout = findViewById(R.id.lay_share_position);
        if (record.address.isEmpty()) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            TextView tvAddr = findViewById(R.id.tv_share_position);
            tvAddr.setText(record.address);
            spaceHeight += SScreen.dp2Px(26);
        }

        return spaceHeight;
    }

    private int updateImages(Record record) {
        if (record == null) {
            return 0;
        }

        ImageView[] imageViews = new ImageView[IV_IMG_RES_ID.length];
        for (int i = 0; i < IV_IMG_RES_ID.length; i++) {
            imageViews[i] = findViewById(IV_IMG_RES_ID[i]);
        }
        // showImages fills the views and returns how many hold images; those views are shown and
        // the rest made invisible, so the grid keeps its spacing.
        int showImages = record.showImages(imageViews);
        for (int i = 0; i < imageViews.length; i++) {
            ImageView view = imageViews[i];
            if (i < showImages) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }

        // Six views over three rows gives two per row, and row i shows only when its first slot, i
        // × 2, is below the image count. With 3 images, rows 0 and 1 show (0 and 2 are below 3),
        // row 2 is gone, and 2 × 140 dp is added.
        int rowImages = IV_IMG_RES_ID.length / IMAGE_ROW_ID_RES.length;
        int spaceHeight = 0;
        for (int i = 0; i < IMAGE_ROW_ID_RES.length; i++) {
            View view = findViewById(IMAGE_ROW_ID_RES[i]);
            if (view == null) {
                continue;
            }
            if (showImages <= 0 || i * rowImages >= showImages) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                spaceHeight += SScreen.dp2Px(140);
            }
        }

        return spaceHeight;
    }

    @Override
    protected void updateInfo(UpdateInfoCallback ready) {
        DataController.getInstance(this).getWithYouDays(days -> {
            // One day or less shows the logo text; otherwise XX in the template is replaced by the
            // day count, so 12 days puts 12 in its place.
            String showContent=days<=1?getString(R.string.text_logo):getString(R.string.slib_with_you_info).replace("XX", ""+days);
            if (ready!=null) {
                ready.doUpdate(showContent);
            }
        });
    }

    public static void startActivityForResult(SActivityBase activity, int recordId) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(EXTRA_ID, recordId);
        startActivityForResult(activity, intent);
    }
}
