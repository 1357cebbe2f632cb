package com.app.libs.bean;

/**
 * A gift bought: title, price and picture (a path on the media host or a full URL).
 */
public class GiftModle extends BaseModle {

    private String title;
    private String price;
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
