/*
 * Plain bean for one discover-list entry: five private fields, each with a getter and setter, and
 * no constructor logic, so every string starts null and itemType starts at 0 until set.
 */
package com.app.libs.bean;

/**
 * An entry of the discover list; linkUrl is the page opened, by itemType.
 */
public class FindModle extends BaseModle {

    /**
     * No constants are defined for it here and the setter takes any int unchecked.
     */
    private int itemType;
    private String linkUrl;
    private String title;
    private String subTitle;
    private String previewImageUrl;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }
}
