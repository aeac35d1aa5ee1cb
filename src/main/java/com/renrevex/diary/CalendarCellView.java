/*
 * Draws one day cell of a month calendar page: update() runs first, deciding the text color and
 * setting the two flags that drawBg() and drawFg() read when the cell is painted. Days in the
 * page's own month get a rounded background, and a dot when DataController reports a record id
 * above zero for that day. Days outside that month get neither. Before asking for a day's record,
 * the cell has DataController refresh its per-month record list, but only when the month differs
 * from the last one this cell saw.
 */
package com.renrevex.diary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import com.velsadex.slib.utils.SScreen;
import com.velsadex.slib.widget.calendarview.SCalendarCellView;

public class CalendarCellView extends SCalendarCellView {
    private static final String TAG = "CalendarCellView";
    private static final boolean DEBUG = false;

    /**
     * Month begin of the last record-list refresh this cell asked for; -1 never matches a real
     * month, so the first in-month update always refreshes.
     */
    private int mPageMonthBegin = -1;
    private Paint mPaintBg;
    private Paint mPaintDot;
    private boolean mShowBg;
    private boolean mShowDot;
    /**
     * Reused across draws so painting allocates no new rectangle.
     */
    private final RectF mRectF = new RectF();

    public CalendarCellView(Context context) {
        super(context);
    }

    @Override
    protected void initPaints() {
        super.initPaints();

        mPaintBg = new Paint();
        mPaintBg.setAntiAlias(true);
        mPaintBg.setStyle(Paint.Style.FILL);
        int color = ContextCompat.getColor(getContext(), R.color.colorFg);
        mPaintBg.setColor(color);

        mPaintDot = new Paint();
        mPaintDot.setAntiAlias(true);
        mPaintDot.setStyle(Paint.Style.FILL);
        color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        mPaintDot.setColor(color);
    }

    @Override
    protected void drawBg(Canvas canvas, float dispWidth, float dispHeight) {
        if (mShowBg) {
            float bgTop = SScreen.dpToPx(3);
            float bgLeft = SScreen.dpToPx(2);
            float radius = SScreen.dpToPx(5);
            // Insets the rounded rectangle 2dp left and right and 3dp top and bottom; a 48x48dp
            // cell gets a box from (2,3) to (46,45) with 5dp corners.
            mRectF.set(bgLeft, bgTop, dispWidth - bgLeft, dispHeight - bgTop);
            canvas.drawRoundRect(mRectF, radius, radius, mPaintBg);
        }
    }

    @Override
    protected void drawFg(Canvas canvas, float dispWidth, float dispHeight) {
        if (mShowDot) {
            float dotSize = SScreen.dpToPx(6);
            float dotLeft = SScreen.dpToPx(8);
            float dotTop = SScreen.dpToPx(9);
            float radiusX = dotSize / 2;
            // A 6dp dot whose bounding box starts 8dp from the left and 9dp from the top, so its
            // center sits at (11,12)dp with radius 3dp.
            canvas.drawCircle(dotLeft + radiusX, dotTop + radiusX, radiusX, mPaintDot);
        }
    }

    @Override
    protected void update(int day, int currentMonthBegin, int pageMonthBegin) {
        super.update(day, currentMonthBegin, pageMonthBegin);

        // Cleared on every update so a reused cell never keeps the background or dot from the day
        // it showed before.
        mShowBg = false;
        mShowDot = false;

        // Stays 0, a fully transparent color, for days outside the page's month, which hides their
        // numbers.
        int textColor = 0;
        if (currentMonthBegin == pageMonthBegin) {
            mShowBg = true;

            // The future check comes first, so it takes precedence over the today and past colors.
            if (inFuture(day)) {
                textColor = ContextCompat.getColor(getContext(), R.color.colorMinorText);
            } else if (isToday(day)) {
                textColor = ContextCompat.getColor(getContext(), R.color.colorMajorText);
            } else {
                textColor = ContextCompat.getColor(getContext(), R.color.colorSubText);
            }

            textPaint.setTextSize(SScreen.dpToPx(13));

            DataController dataController = DataController.getInstance(getContext());
            if (mPageMonthBegin != currentMonthBegin) {
                mPageMonthBegin = currentMonthBegin;
                dataController.updateDispMonthRidList(mPageMonthBegin);
            }
            mShowDot = dataController.getDispMonthRid(day) > 0;
        }
        textPaint.setColor(textColor);
    }

    @Override
    protected boolean selectable(int day) {
        // Only today and past days can be selected; future days are excluded, matching their
        // minor-text color.
        return !inFuture(day);
    }

    private static void log(String s) {
    }
}
