/*
 * A share screen lays a subclass's content above an info line, then renders both to an image to
 * share. onCreate inflates getLayoutRes() into the content area and fills it after layout through
 * update() and updateInfo(). share() calls hideBeforeShare(), draws the content and the info line
 * into one bitmap, then calls showAfterShare() before it writes the file. The image goes to the
 * system share sheet through a FileProvider URI.
 */
package com.velsadex.slib.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.velsadex.slib.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A screen that shows the content of getLayoutRes() above a foot line and shares both as a PNG.
 */
public abstract class SShareActivityBase extends SActivityBase {
    private static final String TAG = "SShareActivityBase";
    private static final boolean DEBUG = false;

    public interface UpdateCallback {
        void doUpdate();
    }

    public interface UpdateInfoCallback {
        void doUpdate(String text);
    }

    private View mContent;
    private TextView mTvInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slib_activity_share, R.id.slib_share_main_view);
        ViewGroup area = findViewById(R.id.slib_share_lay_content);
        mContent = getLayoutInflater().inflate(getLayoutRes(), area, false);
        area.addView(mContent);
        mTvInfo = findViewById(R.id.slib_share_tv_info);
        findViewById(R.id.slib_share_sib_back).setOnClickListener(v -> finish());
        findViewById(R.id.slib_share_sib_share).setOnClickListener(v -> share());
        // Posted, so the content is laid out (its width known) when it is filled.
        area.post(() -> {
            update(null);
            updateInfo(text -> mTvInfo.setText(text));
        });
    }

    protected abstract int getLayoutRes();

    protected abstract void update(UpdateCallback ready);

    protected abstract void updateInfo(UpdateInfoCallback ready);

    protected abstract void hideBeforeShare();

    protected abstract void showAfterShare();

    protected abstract int mainAreaHeight();

    /**
     * Draws the content, mainAreaHeight() high, and the foot line below it into a PNG in the cache
     * and offers it to the system's share sheet.
     */
    private void share() {
        // Lets the subclass hide parts that must not show in the image before it is drawn.
        hideBeforeShare();
        int height = mainAreaHeight();
        // Width as laid out; the height is the main area plus the info line, e.g. 1200 + 60 =
        // 1260px.
        Bitmap bitmap = Bitmap.createBitmap(mContent.getWidth(), height + mTvInfo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(ContextCompat.getColor(this, R.color.colorFg));
        canvas.save();
        // Cuts the content at mainAreaHeight(), so anything below it stays out of the image.
        canvas.clipRect(0, 0, mContent.getWidth(), height);
        mContent.draw(canvas);
        canvas.restore();
        // Moves the origin down, so the info line is drawn right under the cut.
        canvas.translate(0, height);
        mTvInfo.draw(canvas);
        // The views come back before the file is written, so a write failure still leaves them
        // shown.
        showAfterShare();
        File file = new File(getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // If the PNG can't be written, nothing is shared.
            return;
        }
        // The provider's authority must be the package name plus ".fileprovider", and the cache
        // dir must be among its paths.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.slib_share_with_friends)));
    }

    public static void startActivityForResult(SActivityBase activity, Intent intent) {
        // The cast picks the callback overload, which starts the screen with no result callback.
        activity.startActivityForResult(intent, (SResultCallback) null);
    }
}
