package com.pelrolin.fragment.schedule.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * Draws one day cell of a month page: the page binds a Day, refreshContent() fills the cell's
 * views (subclasses), and the cell is drawn at its row and column. One instance draws all cells of
 * a page in turn; copy() makes one for each page.
 */
public abstract class DayView extends RelativeLayout {
    protected Day day;
    protected Context context;
    /** The cell's layout resource. */
    protected int index;

    private int cellWidth;
    private int cellHeight;

    public DayView(Context context, int layoutResource) {
        super(context);
        this.context = context;
        this.index = layoutResource;
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Lays the cell out at its size after its content changed. */
    public void refreshContent() {
        measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        layout(0, 0, cellWidth, cellHeight);
    }

    /** Binds day and draws the cell at its week row and weekday column. */
    public void drawDay(Canvas canvas, Day day, int cellWidth, int cellHeight) {
        this.day = day;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        refreshContent();
        int saved = canvas.save();
        canvas.translate(day.getWeekday() * cellWidth, day.getWeek() * cellHeight);
        draw(canvas);
        canvas.restoreToCount(saved);
    }

    public abstract DayView copy();
}
