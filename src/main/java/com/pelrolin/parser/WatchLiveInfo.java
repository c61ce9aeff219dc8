/*
 * Carries a live stream's watch state and playback addresses, read from a JSON object. setValue
 * copies six keys into fields of the same names. The two flags stay strings rather than booleans,
 * and watchLimit is an int.
 */
package com.pelrolin.parser;

import org.json.JSONObject;

public class WatchLiveInfo {
    private String isLiving;
    private String isSubLived;
    private int watchLimit;
    private String hls_url;
    private String rtmp_url;
    private String p_desc;

    public String getHls_url() {
        return hls_url;
    }

    public String getIsLiving() {
        return isLiving;
    }

    public String getIsSubLived() {
        return isSubLived;
    }

    public String getP_desc() {
        return p_desc;
    }

    public String getRtmp_url() {
        return rtmp_url;
    }

    public int getWatchLimit() {
        return watchLimit;
    }

    public void setHls_url(String hls_url) {
        this.hls_url = hls_url;
    }

    public void setIsLiving(String isLiving) {
        this.isLiving = isLiving;
    }

    public void setIsSubLived(String isSubLived) {
        this.isSubLived = isSubLived;
    }

    public void setP_desc(String p_desc) {
        this.p_desc = p_desc;
    }

    public void setRtmp_url(String rtmp_url) {
        this.rtmp_url = rtmp_url;
    }

    /**
     * Uses the org.json opt getters, so a missing key gives an empty string for the text fields
     * and 0 for watchLimit instead of throwing. Each call overwrites all six fields, so no value
     * from an earlier call remains.
     */
    public void setValue(JSONObject jsonObject) {
        isLiving = jsonObject.optString("isLiving");
        isSubLived = jsonObject.optString("isSubLived");
        watchLimit = jsonObject.optInt("watchLimit");
        hls_url = jsonObject.optString("hls_url");
        rtmp_url = jsonObject.optString("rtmp_url");
        p_desc = jsonObject.optString("p_desc");
    }

    public void setWatchLimit(int watchLimit) {
        this.watchLimit = watchLimit;
    }

    @Override
    public String toString() {
        // Every field is quoted except watchLimit, which is printed as a bare number.
        return "WatchLiveInfo{" +
                "isLiving='" + isLiving + '\'' +
                ", isSubLived='" + isSubLived + '\'' +
                ", watchLimit=" + watchLimit +
                ", hls_url='" + hls_url + '\'' +
                ", rtmp_url='" + rtmp_url + '\'' +
                ", p_desc='" + p_desc + '\'' +
                '}';
    }
}
