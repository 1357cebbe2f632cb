package com.app.libs.bean;

import org.json.JSONObject;

/**
 * A school's default video; only its title is shown.
 */
public class VideoModle extends BaseModle {

    private String videoTitle;

    public VideoModle(JSONObject jsonObject) {
        setVideoTitle(jsonObject.optString("videoTitle"));
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }
}
