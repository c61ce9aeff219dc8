package com.pelrolin.parser;

import java.io.Serializable;

import org.json.JSONObject;

/** A recorded meeting video of the user. */
public class Video implements Serializable {
    private String name;
    private String date;
    private String duration;
    private String url;
    private boolean live;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setValue(JSONObject jsonObject) {
        name = jsonObject.optString("name");
        date = jsonObject.optString("date");
        duration = jsonObject.optString("duration");
        url = jsonObject.optString("url");
        live = jsonObject.optBoolean("isLive");
    }

}
