package com.velsadex.slib.ad.activity.ad;

import android.content.Context;
import android.widget.ImageView;

public class OneshotImageView extends ImageView {
    public OneshotImageView(Context context) {
        super(context);
    }

    public boolean tryCheckOneshotAndInit(String path) {
        return false;
    }
}
