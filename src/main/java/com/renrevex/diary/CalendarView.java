/*
 * Customises how each day cell of SCalendarView is drawn in the diary calendar.
 * updateDayCellPaints picks a cell's text colour and sets mShowBg and mShowDot, which
 * drawDayCellBg and drawDayCellFg then read, so the draw methods act on whatever the last update
 * set. Days inside a month get a rounded background, and days whose SStatusController value is
 * positive also get a dot. Future days cannot be selected.
 */
package com.renrevex.diary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.velsadex.slib.calendar.SCalendarView;
import com.velsadex.slib.calendar.SStatusController;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.utils.SScreen;

public class CalendarView extends SCalendarView {
    private static final String TAG = "CalendarView";
    private static final boolean DEBUG = false;

    /**
     * A single rect is reused for every cell background, so drawing a cell allocates nothing new.
     */
    private final RectF mRectF = new RectF();
    private Paint mPaintBg;
    private Paint mPaintDot;

    private boolean mShowBg;
    private boolean mShowDot;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors all chain here, so both paints are created whichever constructor
     * runs.
     */
    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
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
    protected void updateDayCellPaints(Paint paint, int depoch, int month, int today) {
        // Text size is 13dp, converted to pixels for every cell.
        paint.setTextSize(SScreen.dpToPx(13f));

        // Cells with a month of 0 or less keep colour 0, which is fully transparent ARGB, and get
        // neither background nor dot, so their text is invisible.
        int color = 0;
        mShowBg = false;
        mShowDot = false;

        if (month > 0) {
            mShowBg = true;
            int colorId;
            // Chooses the colour by comparison with today: later days use the minor colour, today
            // the major colour and earlier days the sub text colour.
            if (depoch > today) {
                colorId = R.color.colorMinorText;
            } else if (depoch == today) {
                colorId = R.color.colorMajorText;
            } else {
                colorId = R.color.colorSubText;
            }
            color = ContextCompat.getColor(getContext(), colorId);
            // The dot is drawn only when the status value for that day is above 0.
            mShowDot = SStatusController.getInstance().get(depoch) > 0;
        }

        paint.setColor(color);
    }

    @Override
    protected void drawDayCellBg(Canvas canvas, float width, float height, int depoch, int today, int month) {
        if (!mShowBg) {
            return;
        }

        // The background is inset 3dp at top and bottom and 2dp on each side, with 5dp corners. If
        // 1dp were 1px, a 48 by 48 cell would draw from (2,3) to (46,45).
        float top = SScreen.dpToPx(3f);
        float bottom = top;
        float marginLeft = SScreen.dpToPx(2f);
        float marginRight = marginLeft;
        float radius = SScreen.dpToPx(5f);
        mRectF.set(marginLeft, top, width - marginRight, height - bottom);
        canvas.drawRoundRect(mRectF, radius, radius, mPaintBg);
    }

    @Override
    protected void drawDayCellFg(Canvas canvas, float width, float height, int depoch, int today, int month) {
        if (mShowDot) {
            float top = SScreen.dpToPx(9f);
            float left = SScreen.dpToPx(8f);
            // The diameter is 6dp, so the radius is 3dp and the centre sits 11dp from the cell's
            // left edge and 12dp from its top.
            float radius = SScreen.dpToPx(6f) / 2f;
            canvas.drawCircle(left + radius,  top + radius,  radius, mPaintDot);
        }
    }

    @Override
    protected boolean cellSelectable(int depoch, int today) {
        // Null days and days after today cannot be selected, which matches the lighter colour
        // given to future days.
        return !STimestamp.isDepNull(depoch) && (depoch <= today);
    }

    private static void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
