package com.app.libs.bean;

/**
 * One advert: the image URL and how many seconds it shows (null when the server gives none).
 */
public class AdModle extends BaseModle {

    private String advUrl;
    private Integer durationTime;

    public String getAdvUrl() {
        return advUrl;
    }

    public void setAdvUrl(String advUrl) {
        this.advUrl = advUrl;
    }

    public Integer getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(Integer durationTime) {
        this.durationTime = durationTime;
    }
}
