/*
 * Holds one date choice for a pickerview-library picker: the Date itself plus its formatted,
 * display and weekday strings. The picker shows dateValue as the label for the item.
 */
package com.pelrolin.fragment.home.enterprise_cloud_zaltavel;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.Date;

//日期选择项
public class YMDayBean implements IPickerViewData {

    private String formatDate;
    /**
     * Despite its name, this holds the item's Date rather than a numeric key.
     */
    private Date id;
    private String dateValue;
    private String week;

    public String getFormatDate() {
        return formatDate;
    }

    public void setFormatDate(String formatDate) {
        this.formatDate = formatDate;
    }

    public Date getId() {
        return id;
    }

    public void setId(Date id) {
        this.id = id;
    }

    public String getDateValue() {
        return dateValue;
    }

    public void setDateValue(String dateValue) {
        this.dateValue = dateValue;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    //选择器中显示的文字
    @Override
    public String getPickerViewText() {
        return dateValue;
    }
}
