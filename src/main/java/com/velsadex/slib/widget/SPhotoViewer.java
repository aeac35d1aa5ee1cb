/*
 * Builds a full-size image view and a bottom-centred position label in code. init stores the path
 * list and handler, but nothing shows until setCurPos is called. setCurPos loads the image and
 * label. Touch handling drags the image, then on release either moves by one image or reports a
 * tap. onRelease drops the image and handler.
 */
package com.velsadex.slib.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsadex.slib.platform.SRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one image of a list at a time with its position; a swipe moves to the next or previous
 * one, a tap tells the handler.
 */
public class SPhotoViewer extends FrameLayout {
    private static final String TAG = "SPhotoViewer";
    private static final boolean DEBUG = false;

    public interface EventHandler {
        void onClick(int index, String path);
    }

    private final ImageView mIv;
    private final TextView mTvPos;
    /**
     * Kept as given, not copied, so later changes to the caller's list change what the viewer
     * indexes.
     */
    private List<String> mPaths = new ArrayList<>();
    private EventHandler mHandler;
    /**
     * Starts at 0 whether or not anything is shown.
     */
    private int mPos;
    private float mDownX;

    public SPhotoViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIv = new ImageView(context);
        addView(mIv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTvPos = new TextView(context);
        mTvPos.setTextColor(Color.WHITE);
        mTvPos.setPadding(0, 0, 0, 40);
        addView(mTvPos, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void init(Activity activity, List<String> paths, EventHandler handler) {
        mPaths = (paths == null) ? new ArrayList<>() : paths;
        mHandler = handler;
    }

    /**
     * An index outside the list changes nothing.
     */
    public void setCurPos(int index) {
        if (index < 0 || index >= mPaths.size()) {
            return;
        }
        mPos = index;
        // Decodes the file on the calling thread, sized to the image view, with no rounding and no
        // placeholder.
        SRecord.loadImage(mIv, mPaths.get(index), 0, 0);
        // Index 2 of 7 reads "3 / 7".
        mTvPos.setText((index + 1) + " / " + mPaths.size());
    }

    public int getCurPos() {
        return mPos;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Computed before the switch. On ACTION_DOWN it uses the previous gesture's start and is
        // not used.
        float dx = e.getX() - mDownX;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                mIv.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
                mIv.setTranslationX(0);
                // A swipe needs more than a sixth of the width: 100 px on a 600 px view. Swiping
                // left moves forward, and at either end setCurPos ignores the move.
                if (Math.abs(dx) > getWidth() / 6f) {
                    setCurPos(dx < 0 ? mPos + 1 : mPos - 1);
                } else if (Math.abs(dx) < ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && mHandler != null && mPos < mPaths.size()) {
                    mHandler.onClick(mPos, mPaths.get(mPos));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mIv.setTranslationX(0);
                break;
        }
        // Consumes every event so that the whole gesture reaches this view.
        return true;
    }

    public void onRelease() {
        mIv.setImageDrawable(null);
        mHandler = null;
    }
}
