package com.pelrolin.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/** One year of a year/month picker: the year, its label, a note. */
public class YearBean implements IPickerViewData {
    private int id;
    private String name;
    private String others;

    public YearBean(int id, String name, String others) {
        this.id = id;
        this.name = name;
        this.others = others;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
