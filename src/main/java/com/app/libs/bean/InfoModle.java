/*
 * Holds one article entry parsed from JSON: title, intro, preview image path, id, publish time and
 * link. The adapters read getPreImage and prefix relative paths with a host. getTime hands
 * publishTime to TimeZoneUtil for display.
 */
package com.app.libs.bean;

import android.text.TextUtils;

import com.app.libs.utils.TimeZoneUtil;

import org.json.JSONObject;

public class InfoModle extends BaseModle {


    private String title;
    /**
     * Filled from the JSON key previewImage, but read and written through getPreImage and
     * setPreImage.
     */
    private String previewImage;
    private long publishTime;
    private String intro;
    private int articleId;
    private String linkUrl;

    public InfoModle() {
    }

    public InfoModle(JSONObject jsonObject) {
        setTitle(jsonObject.optString("title"));
        setIntro(jsonObject.optString("intro"));
        setPreImage(jsonObject.optString("previewImage"));
        setArticleId(jsonObject.optInt("articleId"));
        setPublishTime(jsonObject.optLong("publishTime"));
        setLinkUrl(jsonObject.optString("linkUrl"));

    }


    public String getLinkUrl(){
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getIntro() {
        // An empty intro, or the text null from a JSON null, is replaced by a fixed placeholder
        // text.
        return TextUtils.isEmpty(intro) || "null".equals(intro)? "暂无更多介绍" : intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPreImage() {
        return previewImage;
    }

    public void setPreImage(String preImage) {
        this.previewImage = preImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getPublishTime() {
        return publishTime;
    }
    public String getTime() {
        return TimeZoneUtil.getFormatTime(publishTime);
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }
}
