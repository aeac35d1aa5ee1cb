/*
 * Lets the user keep or change the images of one entry, up to the count it is started with. The
 * paths passed in as JSON fill mPaths, and update() redraws the whole grid from mPaths after each
 * change. pick() gets content URIs from the system picker, and copy() turns each one into a file
 * path under the app's files dir. Callers start it through the static startActivityForResult, and
 * the path list comes back to their callback.
 */
package com.velsadex.slib.activity;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velsadex.slib.R;
import com.velsadex.slib.platform.SRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Shows an entry's images: a tap on one drops it, the add tile picks more from the system's
 * picker and copies them into the app's files. Done returns result 1 with the paths (at most
 * max) in EXTRA_RESULT_LIST.
 */
public class SImagePickerActivity extends SActivityBase {
    private static final String TAG = "SImagePickerActivity";
    private static final boolean DEBUG = false;

    public static final String EXTRA_RESULT_LIST = "EXTRA_RESULT_LIST";
    private static final String EXTRA_MAX = "EXTRA_MAX";
    private static final String EXTRA_IMAGES = "EXTRA_IMAGES";

    private final ArrayList<String> mPaths = new ArrayList<>();
    private int mMax;
    private View mAddTile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slib_activity_image_picker);
        // Without the extra, at most one image.
        mMax = getIntent().getIntExtra(EXTRA_MAX, 1);
        // A null or missing JSON gives null, which the loop guard covers, and paths beyond mMax
        // are dropped.
        String[] paths = new Gson().fromJson(getIntent().getStringExtra(EXTRA_IMAGES), String[].class);
        for (int i = 0; paths != null && i < paths.length && i < mMax; i++) {
            mPaths.add(paths[i]);
        }
        mAddTile = findViewById(R.id.slib_ipa_tv_add);
        mAddTile.setOnClickListener(v -> pick());
        findViewById(R.id.slib_ipa_tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.slib_ipa_tv_done).setOnClickListener(v -> {
            // The result code is 1, not RESULT_OK, so callers must test for 1.
            setResult(1, new Intent().putStringArrayListExtra(EXTRA_RESULT_LIST, mPaths));
            finish();
        });
        update();
    }

    private void update() {
        ((TextView) findViewById(R.id.slib_ipa_tv_title)).setText(getString(R.string.write_images_count, mPaths.size(), mMax));
        GridLayout grid = findViewById(R.id.slib_ipa_grid);
        // The add tile is removed with the rest and added back at the end, so it always comes
        // after the images.
        grid.removeAllViews();
        for (int i = 0; i < mPaths.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setBackgroundResource(R.color.colorLine);
            SRecord.loadImage(iv, mPaths.get(i), 0, 0);
            final int index = i;
            // The grid is rebuilt after each removal, so each captured index still matches mPaths.
            iv.setOnClickListener(v -> {
                mPaths.remove(index);
                update();
            });
            // Copies the add tile's layout params, so each image takes the tile's size.
            grid.addView(iv, new GridLayout.LayoutParams((GridLayout.LayoutParams) mAddTile.getLayoutParams()));
        }
        // The add tile shows only while there is room: with mMax 3 and 3 paths, it is left out.
        if (mPaths.size() < mMax) {
            grid.addView(mAddTile);
        }
    }

    private void pick() {
        // The picker may return one URI or several.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, (result, data) -> {
            if (result != RESULT_OK || data == null) {
                return;
            }
            ClipData clip = data.getClipData();
            // A single pick comes as getData() with no ClipData, so it counts as 1 item.
            int count = (clip == null) ? 1 : clip.getItemCount();
            // Stops at mMax: with 2 paths, a max of 3 and 4 images picked, only the first is
            // added.
            for (int i = 0; i < count && mPaths.size() < mMax; i++) {
                String path = copy(clip == null ? data.getData() : clip.getItemAt(i).getUri());
                if (path != null) {
                    mPaths.add(path);
                }
            }
            update();
        });
    }

    /**
     * Copies the picked image into the app's files, so its path lasts; null when it can't be read.
     */
    private String copy(Uri uri) {
        File dir = new File(getFilesDir(), "images");
        dir.mkdirs();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // A new file with a unique name for each copy, so earlier copies are never
            // overwritten.
            File file = File.createTempFile("img_", ".jpg", dir);
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // read() returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return file.getPath();
        } catch (Exception e) {
            // Any failure to open, create or copy gives null, and pick() skips that image.
            return null;
        }
    }

    public static void startActivityForResult(SActivityBase activity, int max, String imagesJson, SResultCallback callback) {
        Intent intent = new Intent(activity, SImagePickerActivity.class);
        intent.putExtra(EXTRA_MAX, max);
        intent.putExtra(EXTRA_IMAGES, imagesJson);
        activity.startActivityForResult(intent, callback);
    }
}
