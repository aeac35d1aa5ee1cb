/*
 * Overlays an 8dp dot on the top end corner of a text label. The dot starts hidden and showDot
 * toggles it, while setText styles the label.
 */
package com.velsadex.slib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velsadex.slib.R;
import com.velsadex.slib.utils.SScreen;

/**
 * A text with a red dot at its top end, shown while its feature is new.
 */
public class SRedDotTextView extends FrameLayout {
    private static final String TAG = "SRedDotTextView";
    private static final boolean DEBUG = false;

    private final TextView mTv;
    private final View mDot;

    public SRedDotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTv = new TextView(context);
        // The 10dp end padding keeps the text from running under the 8dp dot.
        mTv.setPadding(0, 0, SScreen.dp2Px(10), 0);
        addView(mTv);
        mDot = new View(context);
        mDot.setBackgroundResource(R.drawable.shape_red_dot);
        mDot.setVisibility(INVISIBLE);
        addView(mDot, new LayoutParams(SScreen.dp2Px(8), SScreen.dp2Px(8), Gravity.TOP | Gravity.END));
    }

    public void setText(String text, int sizeSp, int colorRes) {
        mTv.setText(text);
        mTv.setTextSize(sizeSp);
        // colorRes is a color resource id resolved here, not a color value.
        mTv.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void showDot(boolean on) {
        mDot.setVisibility(on ? VISIBLE : INVISIBLE);
    }
}
