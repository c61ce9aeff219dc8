/*
 * Row model for the pickerview library: getPickerViewText returns dateValue, so that string is the
 * label the picker shows. The Date held in id and the formatDate and week strings travel with the
 * row for code that reads the selection.
 */
package com.pelrolin.bean;

import java.util.Date;

import com.bigkoo.pickerview.model.IPickerViewData;

public class YMDayBean implements IPickerViewData {

    private String dateValue;
    private Date id;
    private String formatDate;
    private String week;

    public String getDateValue() {
        return dateValue;
    }

    public String getFormatDate() {
        return formatDate;
    }

    public Date getId() {
        return id;
    }

    @Override
    public String getPickerViewText() {
        return dateValue;
    }

    public String getWeek() {
        return week;
    }

    public void setDateValue(String dateValue) {
        this.dateValue = dateValue;
    }

    public void setFormatDate(String formatDate) {
        this.formatDate = formatDate;
    }

    public void setId(Date id) {
        this.id = id;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
