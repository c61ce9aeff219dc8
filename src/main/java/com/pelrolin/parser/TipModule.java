/*
 * Pairs an integer id with two tip strings, zhTip and enTip, all given to the constructor and
 * replaceable through setters; no lookup or choice between the two strings happens here.
 */
package com.pelrolin.parser;

public class TipModule {

    private int id;
    private String zhTip;
    private String enTip;

    public TipModule(int id, String zhTip, String enTip) {
        this.id = id;
        this.zhTip = zhTip;
        this.enTip = enTip;
    }

    public String getEnTip() {
        return enTip;
    }

    public int getId() {
        return id;
    }

    public String getZhTip() {
        return zhTip;
    }

    public void setEnTip(String enTip) {
        this.enTip = enTip;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setZhTip(String zhTip) {
        this.zhTip = zhTip;
    }
}
