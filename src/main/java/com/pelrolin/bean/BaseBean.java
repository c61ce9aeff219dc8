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
     * Never returns 0. Equal start times yield 1 from either side, so a.compareTo(a) is 1.
     */
    @Override
    public int compareTo(BaseBean o) {
        return this.baseStartTime >= o.getBaseStartTime() ? 1 : -1;
    }

}
