/*
 * Holds one calendar cell's data (its DayType state, CalendarDate, week and weekday) and makes it
 * Parcelable so it can travel in a Parcel. writeToParcel and the Parcel constructor must write and
 * read the same four values in the same order. The setters let a cell be re-pointed to another
 * date or state in place.
 */
package com.pelrolin.fragment.schedule.calendar.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelrolin.fragment.schedule.calendar.component.DayType;
import com.pelrolin.fragment.schedule.calendar.model.CalendarDate;

/**
 * 日历天视图的实体类
 */
public class Day implements Parcelable {
    private DayType dayType;//日期的状态
    private CalendarDate date;
    private int week;
    private int weekday;

    public Day(DayType dayType, CalendarDate date, int week, int weekday) {
        this.dayType = dayType;
        this.date = date;
        this.week = week;
        this.weekday = weekday;
    }

    public CalendarDate getDate() {
        return date;
    }

    public int getWeekday() {
        return weekday;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null state is written as -1 and any other state as its ordinal, so decoding depends on
        // DayType's declaration order staying the same.
        dest.writeInt(this.dayType == null ? -1 : this.dayType.ordinal());
        dest.writeSerializable(this.date);
        dest.writeInt(this.week);
        dest.writeInt(this.weekday);
    }

    public int getWeek() {
        return week;
    }

    public static final Creator<Day> CREATOR = new Creator<Day>() {
        @Override
        public Day createFromParcel(Parcel in) {
            return new Day(in);
        }

        @Override
        public Day[] newArray(int size) {
            return new Day[size];
        }
    };

    protected Day(Parcel in) {
        int tmpType = in.readInt();
        // -1 maps back to null, and any other value indexes DayType.values().
        this.dayType = tmpType == -1 ? null : DayType.values()[tmpType];
        this.date = (CalendarDate) in.readSerializable();
        this.week = in.readInt();
        this.weekday = in.readInt();
    }

    public DayType getDayType() {
        return dayType;
    }

    public void setDate(CalendarDate date) {
        this.date = date;
    }

    public void setDayType(DayType dayType) {
        this.dayType = dayType;
    }
}
