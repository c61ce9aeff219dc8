// Stand-in for Android-PickerView (com.bigkoo.pickerview, 3.x, the fork the app was built with: setMinutes on the
// builder): wheels for year, month, day, hour, minute, second as setType chooses; confirm reports the date.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final Builder builder;
    private final Calendar shown = Calendar.getInstance();
    /** The values each visible column offers, by column. */
    private final List<List<Integer>> values = new ArrayList<>();

    private TimePickerView(Builder builder) {
        super(builder.context, "", null, 0, 0, 0);
        this.builder = builder;
        for (int i = 0; i < FIELDS.length; i++) {
            values.add(new ArrayList<>());
        }
        setDate(Calendar.getInstance());
    }

    /** Selects the date (limited to the range set on the builder). */
    public void setDate(Calendar date) {
        shown.setTimeInMillis(date.getTimeInMillis());
        if (builder.start != null && shown.before(builder.start)) {
            shown.setTimeInMillis(builder.start.getTimeInMillis());
        }
        if (builder.end != null && shown.after(builder.end)) {
            shown.setTimeInMillis(builder.end.getTimeInMillis());
        }
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < FIELDS.length; i++) {
            if (!builder.type[i]) {
                hideWheel(i);
                continue;
            }
            List<Integer> v = values.get(i);
            v.clear();
            int field = FIELDS[i];
            int from;
            int to;
            if (field == Calendar.YEAR) {
                from = builder.start != null ? builder.start.get(Calendar.YEAR) : 1900;
                to = builder.end != null ? builder.end.get(Calendar.YEAR) : 2100;
            } else {
                from = shown.getActualMinimum(field);
                to = shown.getActualMaximum(field);
            }
            int step = field == Calendar.MINUTE && builder.minuteStep > 0 ? builder.minuteStep : 1;
            List<String> labels = new ArrayList<>();
            for (int x = from; x <= to; x += step) {
                v.add(x);
                labels.add(String.valueOf(field == Calendar.MONTH ? x + 1 : x));
            }
            int current = shown.get(field);
            int index = 0;
            for (int k = 0; k < v.size(); k++) {
                if (v.get(k) <= current) {
                    index = k;
                }
            }
            wheel(i, labels, UNITS[i]).setOnValueChangedListener((p, o, n) -> {
                read();
                refresh();
            });
            select(i, index);
        }
    }

    /** The date the wheels show. */
    private Calendar read() {
        for (int i = 0; i < FIELDS.length; i++) {
            if (builder.type[i] && !values.get(i).isEmpty()) {
                int field = FIELDS[i];
                int value = values.get(i).get(Math.min(selected(i), values.get(i).size() - 1));
                if (field == Calendar.MONTH) {
                    shown.set(Calendar.DAY_OF_MONTH, 1);
                }
                shown.set(field, value);
            } else if (!builder.type[i] && FIELDS[i] != Calendar.YEAR && FIELDS[i] != Calendar.MONTH
                    && FIELDS[i] != Calendar.DAY_OF_MONTH) {
                shown.set(FIELDS[i], 0);
            }
        }
        shown.set(Calendar.MILLISECOND, 0);
        return shown;
    }

    @Override
    protected void onSubmit(View v) {
        Date date = read().getTime();
        if (builder.listener != null) {
            builder.listener.onTimeSelect(date, v);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private int minuteStep;
        private Calendar start;
        private Calendar end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second have a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** Step of the minute wheel in minutes ("15": 0, 15, 30, 45; "0": every minute). */
        public Builder setMinutes(String step) {
            try {
                this.minuteStep = Integer.parseInt(step.trim());
            } catch (NumberFormatException e) {
                this.minuteStep = 0;
            }
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
