/*
 * Adds to TextView a helper that toggles underlining, and a measure of the text's laid-out height
 * at the current width.
 */
package com.velsadex.slib.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

public class STextView extends TextView {
    private static final String TAG = "STextView";
    private static final boolean DEBUG = false;

    public STextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setUnderline(TextView tv, boolean on) {
        int flags = tv.getPaintFlags();
        // Sets or clears only the underline bit, leaving the other paint flags as they were.
        tv.setPaintFlags(on ? flags | Paint.UNDERLINE_TEXT_FLAG : flags & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * The height of the text laid out at the view's width, without its padding.
     */
    public int calcActualHeight() {
        // Clamped at zero because a view not yet laid out has width 0, and subtracting the padding
        // would make it negative.
        int width = Math.max(0, getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight());
        return new StaticLayout(getText(), getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding()).getHeight();
    }
}
