/*
 * Draws one month at a time as a title, a weekday header and a six-week grid, and turns months by
 * horizontal drag or by returnToday's slide. setDepochRange fixes the first and last month pages.
 * The shown page is mPage; while sliding, mOffset shifts it and the neighbour mOther is drawn a
 * full width beside it. settle then either snaps back or makes mOther the page and tells the
 * EventHandler. Changes in SStatusController redraw the view while it is attached, and subclasses
 * paint each cell through the protected hooks.
 */
package com.velsadex.slib.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.velsadex.slib.R;
import com.velsadex.slib.utils.SScreen;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * A month a page: its title, a weekday row and a 6x7 grid of days; swiping turns to the month
 * before or after within the range. Subclasses paint the cells.
 */
public class SCalendarView extends View implements SStatusController.Listener {
    private static final String TAG = "SCalendarView";
    private static final boolean DEBUG = false;

    private static final int TITLE_DP = 44;
    private static final int WEEK_DP = 28;

    public interface EventHandler {
        void onPageChanged(int monthBeginDepoch);

        boolean onSelected(int depoch, int today, int month);

        void onScrollStatusChanged(boolean scrolling);

        void onBlankClicked();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String[] mWeekdays = new String[7];
    private final int mFirstWeekday;
    private final int mTouchSlop;
    private EventHandler mHandler;
    private int mBegin = 0;
    /**
     * depNull makes the last page the current month, recomputed each time lastPage runs.
     */
    private int mEnd = STimestamp.depNull();
    /**
     * Stays depNull until setDepochRange shows a page; until then drawing and touch do nothing.
     */
    private int mPage = STimestamp.depNull();
    /**
     * The month page drawn beside mPage during a drag or slide; settle turns to it when the slide
     * ends away from zero.
     */
    private int mOther;
    /**
     * mOffset is mPage's horizontal shift in pixels, positive to the right. mDownX is where the
     * current touch went down.
     */
    private float mOffset, mDownX;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public SCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 0 = Sunday; day 0 (1970-01-01) was a Thursday.
        mFirstWeekday = Calendar.getInstance().getFirstDayOfWeek() - 1;
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            // getShortWeekdays is 1-based with Sunday at index 1. With a Monday start
            // (mFirstWeekday 1), column 0 gets names[2] and Sunday wraps to the last column.
            mWeekdays[i] = names[(mFirstWeekday + i) % 7 + 1];
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        mCellPaint.setTextAlign(Paint.Align.CENTER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEventHandler(EventHandler handler) {
        mHandler = handler;
    }

    /**
     * Pages run from the month of beginDepoch to that of endDepoch (depNull: this month); shows the
     * last one when no page is shown yet or the shown one is outside.
     */
    public void setDepochRange(int beginDepoch, int endDepoch) {
        // Only the start is snapped to a month start here; lastPage snaps the end.
        mBegin = STimestamp.getMonthBeginDepoch(beginDepoch);
        mEnd = endDepoch;
        // A page that fell outside the new range is replaced by the last page, which also fires
        // onPageChanged.
        if (STimestamp.isDepNull(mPage) || mPage < mBegin || mPage > lastPage()) {
            showPage(lastPage());
        }
    }

    /**
     * Turns to this month (or the nearest in range); animate slides it in.
     */
    public void returnToday(boolean animate) {
        // Clamps this month into [mBegin, lastPage], so a range that ended before today returns to
        // its last month.
        int page = Math.max(mBegin, Math.min(lastPage(), STimestamp.getMonthBeginDepoch(STimestamp.getDepoch())));
        if (page == mPage) {
            return;
        }
        if (animate && getWidth() > 0) {
            // mOther must be set before settle, because settle's end turns to it.
            mOther = page;
            scrollStatus(true);
            // For an earlier page, the current page leaves to the right (offset +width) so the
            // target enters from the left.
            settle(page < mPage ? getWidth() : -getWidth());
        } else {
            showPage(page);
        }
    }

    /**
     * Reloads the shown month's counts and redraws.
     */
    public void update() {
        if (!STimestamp.isDepNull(mPage)) {
            // The reload is asynchronous. When it lands, onStatusChanged redraws again with the
            // new counts.
            SStatusController.getInstance().check(mPage, null);
        }
        invalidate();
    }

    @Override
    public void onStatusChanged() {
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is held only while the view is attached, so the singleton never redraws a
        // detached view.
        SStatusController.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        SStatusController.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Hooks for subclasses, called for each of the 42 cells. month is 0 for days outside the
     * page's month. This base draws nothing extra and lets every day be selected.
     */
    protected void updateDayCellPaints(Paint paint, int depoch, int month, int today) {
    }

    protected void drawDayCellBg(Canvas canvas, float width, float height, int depoch, int today, int month) {
    }

    protected void drawDayCellFg(Canvas canvas, float width, float height, int depoch, int today, int month) {
    }

    protected boolean cellSelectable(int depoch, int today) {
        return true;
    }

    private int lastPage() {
        return STimestamp.getMonthBeginDepoch(STimestamp.isDepNull(mEnd) ? STimestamp.getDepoch() : mEnd);
    }

    /**
     * The page next to page in direction dir (-1 before, 1 after), or depNull past the range.
     */
    private int neighbour(int page, int dir) {
        // page is a month start, so page - 1 is the last day of the month before. page + 31 always
        // lands in the next month: Feb 1 + 31 is Mar 3 or 4, whose start is Mar 1.
        int p = STimestamp.getMonthBeginDepoch(dir < 0 ? page - 1 : page + 31);
        return (p < mBegin || p > lastPage()) ? STimestamp.depNull() : p;
    }

    private void showPage(int page) {
        mPage = page;
        mOffset = 0;
        invalidate();
        if (mHandler != null) {
            mHandler.onPageChanged(page);
        }
    }

    private static int month(int depoch) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // A depoch counted in UTC days yields the local date's fields without any zone shift.
        utc.setTimeInMillis(depoch * 86400000L);
        return utc.get(Calendar.MONTH) + 1;
    }

    private int head() {
        return SScreen.dp2Px(TITLE_DP + WEEK_DP);
    }

    private float cellHeight() {
        return (getHeight() - head()) / 6f;
    }

    private int firstCell(int page) {
        // Day 0 was a Thursday, so (page + 4) mod 7 is the weekday with 0 = Sunday; stepping back
        // to the first weekday gives the top-left cell. For 1970-01-01 with Sunday first,
        // floorMod(4, 7) = 4, so the grid starts at depoch -4 (Sunday 1969-12-28).
        return page - Math.floorMod(page + 4 - mFirstWeekday, 7);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Asks for square cells: six rows of width / 7 each. A 700 px wide view wants head() +
        // 600.
        setMeasuredDimension(width, resolveSize(head() + width * 6 / 7, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (STimestamp.isDepNull(mPage)) {
            return;
        }
        drawPage(canvas, mPage, mOffset);
        if (mOffset != 0) {
            // The neighbour sits a full width away on the side the page moved away from. Offset
            // 100 in a 700 px view draws it at -600.
            drawPage(canvas, mOther, mOffset - Math.signum(mOffset) * getWidth());
        }
    }

    private void drawPage(Canvas canvas, int page, float dx) {
        float cw = getWidth() / 7f;
        float ch = cellHeight();
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorMajorText));
        mPaint.setTextSize(SScreen.dpToPx(17));
        canvas.drawText(STimestamp.getYearMonthString(STimestamp.getDayBeginEpoch(page), true), dx + getWidth() / 2f, SScreen.dpToPx(28), mPaint);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorSubText));
        mPaint.setTextSize(SScreen.dpToPx(12));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(mWeekdays[i], dx + (i + 0.5f) * cw, SScreen.dpToPx(TITLE_DP + 18), mPaint);
        }
        int month = month(page);
        int next = STimestamp.getMonthBeginDepoch(page + 31);
        int today = STimestamp.getDepoch();
        int first = firstCell(page);
        for (int i = 0; i < 42; i++) {
            int depoch = first + i;
            // m is the page's month number for its own days and 0 for spill-over days from the
            // months around it.
            int m = (depoch >= page && depoch < next) ? month : 0;
            canvas.save();
            canvas.translate(dx + (i % 7) * cw, head() + (i / 7) * ch);
            updateDayCellPaints(mCellPaint, depoch, m, today);
            drawDayCellBg(canvas, cw, ch, depoch, today, m);
            Paint.FontMetrics fm = mCellPaint.getFontMetrics();
            // Day of month from the depoch. The baseline centres the text vertically; ascent is
            // negative.
            canvas.drawText(String.valueOf(depoch - STimestamp.getMonthBeginDepoch(depoch) + 1), cw / 2, (ch - fm.ascent - fm.descent) / 2, mCellPaint);
            drawDayCellFg(canvas, cw, ch, depoch, today, m);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are swallowed while a slide runs or before any page exists, so a running slide
        // cannot be interrupted.
        if (mAnimator != null || STimestamp.isDepNull(mPage)) {
            return true;
        }
        float dx = event.getX() - mDownX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only past the system touch slop. From then on the parent may no
                // longer take the gesture.
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    scrollStatus(true);
                }
                if (mDragging) {
                    // Recomputed on each move because the finger may cross back. At the range edge
                    // there is no neighbour, so the page stays put.
                    mOther = neighbour(mPage, dx > 0 ? -1 : 1);
                    mOffset = STimestamp.isDepNull(mOther) ? 0 : dx;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Past a quarter of the width the page turns in the drag's direction;
                    // otherwise it slides back. In an 800 px view the threshold is 200 px.
                    settle(Math.abs(mOffset) > getWidth() / 4f ? Math.signum(mOffset) * getWidth() : 0);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    click(event.getX(), event.getY());
                }
                break;
        }
        return true;
    }

    private void scrollStatus(boolean scrolling) {
        if (mHandler != null) {
            mHandler.onScrollStatusChanged(scrolling);
        }
    }

    /**
     * Slides the page to offset target: a whole width turns to mOther, 0 stays.
     */
    private void settle(float target) {
        mAnimator = ValueAnimator.ofFloat(mOffset, target).setDuration(200);
        mAnimator.addUpdateListener(a -> {
            mOffset = (float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                // When the slide reaches a full width, showPage resets the offset and reports the
                // new page.
                if (target != 0) {
                    showPage(mOther);
                } else {
                    mOffset = 0;
                    invalidate();
                }
                // Pairs each scrollStatus(true) from a drag or returnToday with one false.
                scrollStatus(false);
            }
        });
        mAnimator.start();
    }

    private void click(float x, float y) {
        // Just above the grid, (int) truncates toward zero to row 0, so the y >= head() test below
        // is needed.
        int row = (int) ((y - head()) / cellHeight());
        int depoch = firstCell(mPage) + row * 7 + (int) (x * 7 / getWidth());
        int today = STimestamp.getDepoch();
        if (mHandler == null) {
            return;
        }
        // Only days of the shown month count. Spill-over days, taps on the header and unselectable
        // days go to onBlankClicked instead.
        if (y >= head() && depoch >= mPage && month(depoch) == month(mPage) && cellSelectable(depoch, today)) {
            mHandler.onSelected(depoch, today, month(mPage));
        } else {
            mHandler.onBlankClicked();
        }
    }
}
