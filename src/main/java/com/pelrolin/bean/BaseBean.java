package com.pelrolin.bean;

import java.io.Serializable;

public class BaseBean implements Serializable, Comparable<BaseBean> {
    private long baseStartTime;

    public BaseBean() {
    }

    public long getBaseStartTime() {
        return this.baseStartTime;
    }

    public void setBaseStartTime(long baseStartTime) {
        this.baseStartTime = baseStartTime;
    }

    /**
     * Orders by start time. Equal start times compare as 0, so a.compareTo(a) is 0.
     */
    @Override
    public int compareTo(BaseBean o) {
        return Long.compare(this.baseStartTime, o.getBaseStartTime());
    }

}
