/*
 * Draws itself as a pill-shaped toggle whose look depends only on mOnSideA. A tap goes through
 * performClick, which flips the side, redraws and notifies the listener. The setters redraw
 * without notifying. onDraw does not call super, so any image given to this ImageView is not
 * drawn.
 */
package com.velsadex.slib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A two-sided switch: side A is off (grey track, knob left), side B is on (coloured track, knob
 * right). A tap flips it and tells the listener; setToSideA/B change it quietly.
 */
public class SImageSwitcher extends ImageView {
    private static final String TAG = "SImageSwitcher";
    private static final boolean DEBUG = false;

    public interface OnSideChangedListener {
        void onSideChanged(boolean isOnSideA);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSideChangedListener mListener;
    /**
     * Starts on side A.
     */
    private boolean mOnSideA = true;

    public SImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnSideChangedListener(OnSideChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        // Flipped before the listener call, so the listener is handed the new side.
        mOnSideA = !mOnSideA;
        invalidate();
        if (mListener != null) {
            mListener.onSideChanged(mOnSideA);
        }
        // super.performClick still runs any click listener and sends the accessibility click
        // event.
        return super.performClick();
    }

    /**
     * Redraws but notifies no listener.
     */
    public void setToSideA() {
        mOnSideA = true;
        invalidate();
    }

    public void setToSideB() {
        mOnSideA = false;
        invalidate();
    }

    public boolean isOnSideA() {
        return mOnSideA;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height, which rounds the track's ends into semicircles.
        float w = getWidth(), h = getHeight(), r = h / 2;
        mPaint.setColor(mOnSideA ? 0xFFBDBDBD : 0xFF43A047);
        canvas.drawRoundRect(0, 0, w, h, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob is centred r from one end, with radius 0.8r. A 100×40 view puts it at x 20 or
        // 80, radius 16.
        canvas.drawCircle(mOnSideA ? r : w - r, r, r * 0.8f, mPaint);
    }
}
