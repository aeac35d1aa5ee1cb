package com.velsadex.slib.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.utils.SScreen;

/**
 * Base of an app's record: the fields every table row carries, and image display.
 */
public abstract class SRecord {
    private static final String TAG = "SRecord";
    private static final boolean DEBUG = false;

    /**
     * Images are decoded no larger than this many pixels a side when the view has no size yet.
     */
    private static final int DEFAULT_IMAGE_SIDE = 720;

    public int id;
    public int usrId;
    public String flag = "";
    public long createdAt;
    public long updatedAt;

    public SRecord() {
        createdAt = updatedAt = STimestamp.getCurEpoch();
    }

    public SRecord(SRecord from) {
        this();
        if (from == null) {
            return;
        }
        id = from.id;
        usrId = from.usrId;
        flag = from.flag;
        createdAt = from.createdAt;
        updatedAt = from.updatedAt;
    }

    public abstract SRecord decode(String string);

    public abstract String encode();

    public void showImage(ImageView imageView, String id) {
        showImage(imageView, id, 0, 0);
    }

    /**
     * Loads the image file at path id into the view, scaled down to the view, corners rounded.
     * A file that can't be read shows placeholderRes (0: nothing).
     */
    public void showImage(ImageView imageView, String id, int cornerRadiusDp, int placeholderRes) {
        loadImage(imageView, id, cornerRadiusDp, placeholderRes);
    }

    /**
     * What showImage does, for screens that show image files without a record.
     */
    public static void loadImage(ImageView imageView, String id, int cornerRadiusDp, int placeholderRes) {
        if (imageView == null) {
            return;
        }
        int side = Math.max(imageView.getWidth(), imageView.getHeight());
        if (side <= 0) {
            side = DEFAULT_IMAGE_SIDE;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(id, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= side) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = (id == null) ? null : BitmapFactory.decodeFile(id, options);
        if (bitmap == null) {
            imageView.setImageResource(placeholderRes);
            return;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
        drawable.setCornerRadius(SScreen.dpToPx(cornerRadiusDp));
        imageView.setImageDrawable(drawable);
    }
}
