/*
 * Builds a vertical layout in code: a prompt line, a line of dots and four rows of three keys.
 * Digit keys add to mPin and the backspace key removes the last digit. When PIN_LEN digits are in,
 * the pad clears itself and then hands the PIN to the listener.
 */
package com.velsadex.slib.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velsadex.slib.R;
import com.velsadex.slib.utils.SScreen;

/**
 * A PIN pad: a prompt, the digits entered as dots and a keypad; each PIN of PIN_LEN digits goes to
 * the listener and the pad starts over. Each key is tagged with its text.
 */
public class SPinPad extends LinearLayout {
    private static final String TAG = "SPinPad";
    private static final boolean DEBUG = false;

    private static final int PIN_LEN = 4;
    /**
     * Twelve keys in rows of three. The blank key, bottom left, does nothing; the last key is
     * backspace.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};

    public interface Listener {
        void onPin(SPinPad pad, String pin);
    }

    private final TextView mTvPrompt;
    private final TextView mTvDots;
    /**
     * Never holds more than PIN_LEN digits, because it is cleared on reaching that length.
     */
    private final StringBuilder mPin = new StringBuilder();

    public SPinPad(Context context, int promptRes, Listener listener) {
        super(context);
        // The same fixed id is used for every pad.
        setId(R.id.slib_pin_pad);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Being clickable keeps touches on the pad from reaching views beneath it.
        setClickable(true);
        setBackgroundResource(R.color.colorBg);
        mTvPrompt = addText(this, "", 16);
        mTvDots = addText(this, "", 28);
        setPrompt(promptRes);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // A new row is started every three keys, so row is set before the first key is added.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER);
                addView(row);
            }
            String key = KEYS[i];
            TextView tv = addText(row, key, 26);
            tv.setLayoutParams(new LayoutParams(SScreen.dp2Px(80), SScreen.dp2Px(64)));
            tv.setTag(key);
            tv.setOnClickListener(v -> {
                if (key.equals("\u232B")) {
                    // Backspace on an empty PIN leaves it empty.
                    mPin.setLength(Math.max(0, mPin.length() - 1));
                } else if (!key.isEmpty()) {
                    mPin.append(key);
                }
                // Shows one dot per digit. This needs PIN_LEN to be no more than the four dots in
                // the string.
                mTvDots.setText("\u25CF\u25CF\u25CF\u25CF".substring(0, mPin.length()));
                if (mPin.length() == PIN_LEN) {
                    String pin = mPin.toString();
                    // Cleared before the listener call, so the listener sees an empty pad and can
                    // set a new prompt.
                    mPin.setLength(0);
                    mTvDots.setText("");
                    // listener must not be null.
                    listener.onPin(this, pin);
                }
            });
        }
    }

    public void setPrompt(int promptRes) {
        mTvPrompt.setText(promptRes);
    }

    /**
     * Text size is in sp. The minimum height of 40 dp keeps the empty prompt and dot lines from
     * collapsing.
     */
    private static TextView addText(LinearLayout parent, String text, int sizeSp) {
        TextView tv = new TextView(parent.getContext());
        tv.setText(text);
        tv.setTextSize(sizeSp);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.colorMajorText));
        tv.setMinHeight(SScreen.dp2Px(40));
        parent.addView(tv);
        return tv;
    }
}
