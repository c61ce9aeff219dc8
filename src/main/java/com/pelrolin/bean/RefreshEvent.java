/*
 * Carries two strings, refresh and back, set through the two-argument constructor or the setters;
 * the fields are public too, so direct writes skip the setters.
 */
package com.pelrolin.bean;

public class RefreshEvent {
    public String refresh;
    public String back;

    public RefreshEvent(String refresh,String back){
        this.refresh = refresh;
        this.back = back;
    }
    public String getBack() {
        return back;
    }

    public String getRefresh() {
        return refresh;
    }

    public void setBack(String back) {
        this.back = back;
    }

    public void setRefresh(String refresh) {
        this.refresh = refresh;
    }

    public RefreshEvent(){}
}
