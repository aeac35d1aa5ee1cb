package com.velsadex.slib.ad.activity.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows a join ad's cover image.
 */
public class OneshotImageView extends ImageView {
    public OneshotImageView(Context context) {
        super(context);
    }

    /**
     * Shows the image at path; false when there is none.
     */
    public boolean tryCheckOneshotAndInit(String path) {
        Bitmap bm = path == null ? null : BitmapFactory.decodeFile(path);
        if (bm == null) {
            return false;
        }
        setImageBitmap(bm);
        return true;
    }
}
