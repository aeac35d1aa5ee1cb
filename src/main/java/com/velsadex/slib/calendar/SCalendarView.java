package com.velsadex.slib.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SCalendarView extends View {
    public interface EventHandler {
        void onPageChanged(int monthBeginDepoch);

        boolean onSelected(int depoch, int today, int month);

        void onScrollStatusChanged(boolean scrolling);

        void onBlankClicked();
    }

    public SCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEventHandler(EventHandler handler) {
    }

    public void setDepochRange(int beginDepoch, int endDepoch) {
    }

    public void returnToday(boolean animate) {
    }

    public void update() {
    }

    protected void updateDayCellPaints(Paint paint, int depoch, int month, int today) {
    }

    protected void drawDayCellBg(Canvas canvas, float width, float height, int depoch, int today, int month) {
    }

    protected void drawDayCellFg(Canvas canvas, float width, float height, int depoch, int today, int month) {
    }

    protected boolean cellSelectable(int depoch, int today) {
        return true;
    }
}
