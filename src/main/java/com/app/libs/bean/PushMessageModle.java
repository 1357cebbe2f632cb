package com.app.libs.bean;

/**
 * A message pushed to the notification bar: ticker text, title and text.
 */
public class PushMessageModle extends BaseModle {

    private String tips;
    private String title;
    private String text;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
