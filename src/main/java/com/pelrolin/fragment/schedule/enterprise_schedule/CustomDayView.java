/*
 * Renders one calendar day cell from the bound Day: the number or a today label, selection and
 * out-of-month colouring, and a marker for days found in Utils.getMarkedDays(). refreshContent
 * runs the three updates in a fixed order before delegating to DayView. copy() builds a fresh cell
 * with the same layout.
 */
package com.pelrolin.fragment.schedule.enterprise_schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolin.R;
import com.pelrolin.fragment.schedule.calendar.Utils;
import com.pelrolin.fragment.schedule.calendar.component.DayType;
import com.pelrolin.fragment.schedule.calendar.model.CalendarDate;
import com.pelrolin.fragment.schedule.calendar.view.DayView;

/**
 * 自定义日历天的View
 */
@SuppressLint("ViewConstructor")
public class CustomDayView extends DayView {
    private TextView dayText;//日历天的字
    private ImageView markIcon;
    private View selectedBg;
    private View todayLabel;
    /**
     * Created once per view and compared with isSameDay to decide which cell shows the today
     * label.
     */
    private final CalendarDate today = new CalendarDate();

    public CustomDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        dayText = findViewById(R.id.date);
        markIcon = findViewById(R.id.maker);
        selectedBg = findViewById(R.id.selected_background);
        todayLabel = findViewById(R.id.today_background);
    }

    /**
     * 更新Day显示的文本
     */
    private void updateDayText(CalendarDate date) {
        // A null date leaves the previous text and label untouched.
        if (date != null) {
            if (date.isSameDay(today)) {
                dayText.setText("今");
                todayLabel.setVisibility(VISIBLE);
            } else {
                dayText.setText("" + date.day);
                todayLabel.setVisibility(GONE);
            }
        }
    }

    /**
     * 更新选中状态的ui显示
     */
    private void updateSelection(DayType dayType) {
        // A selected cell shows its background and uses the primary colour, days from the adjacent
        // months are greyed, and every other day is white with the background hidden.
        if (dayType == DayType.SELECT) {
            selectedBg.setVisibility(VISIBLE);
            dayText.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else if (dayType == DayType.NEXT_MONTH || dayType == DayType.PAST_MONTH) {
            selectedBg.setVisibility(GONE);
            dayText.setTextColor(Color.parseColor("#9ea6ae"));
        } else {
            if (dayType == DayType.SELECT || dayType == DayType.NEXT_MONTH || dayType == DayType.PAST_MONTH) {
                return;
            }
            selectedBg.setVisibility(GONE);
            dayText.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * 更新预约显示的ui
     */
    private void updateStatus(CalendarDate date, DayType dayType) {
        // Marked days are looked up by date.toString(), so the map keys must be built in that same
        // string form.
        if (Utils.getMarkedDays().containsKey(date.toString())) {
            // The marker is hidden on the selected cell and on days outside the current month,
            // even when the date is marked.
            if (dayType == DayType.SELECT || dayType == DayType.NEXT_MONTH || dayType == DayType.PAST_MONTH) {
                markIcon.setVisibility(GONE);
            } else {
                markIcon.setVisibility(VISIBLE);
                String indication = Utils.getMarkedDays().get(date.toString());
                // A value of "0" also forces white text and enables the icon, while any other
                // value disables it.
                if (indication.equals("0")) {
                    dayText.setTextColor(Color.parseColor("#FFFFFF"));
                    markIcon.setEnabled(true);
                } else {
                    markIcon.setEnabled(false);
                }
            }
        } else {
            markIcon.setVisibility(GONE);
        }
    }

    /**
     * 根据绑定的Day刷新显示内容
     */
    @Override
    public void refreshContent() {
        // Status runs after selection so that its text colour for a "0"-marked day overrides the
        // one chosen there.
        updateDayText(day.getDate());
        updateSelection(day.getDayType());
        updateStatus(day.getDate(), day.getDayType());
        super.refreshContent();
    }

    // copy the view.
    @Override
    public DayView copy() {
        // index is passed as the layout resource, giving the copy the same layout as this cell.
        return new CustomDayView(context, index);
    }
}
