/*
 * Plain bean for a gift owned by a VIP: getters and setters only, with no constructor logic.
 */
package com.app.libs.bean;

/**
 * A gift the VIP owns; it can be redeemed while status is 1 and isUsed is 0.
 */
public class VipOwnGiftModle extends BaseModle {

    /**
     * id and giftId are set independently, and nothing here ties one to the other.
     */
    private long id;
    private long giftId;
    private String title;
    private String price;
    /**
     * The expiry arrives as preformatted text; nothing here parses it or compares it with the
     * current time.
     */
    private String expireTimeStr;
    /**
     * Both flags are plain ints, not booleans: status 1 with isUsed 0 is redeemable, while status
     * 1 with isUsed 1 is not.
     */
    private int status;
    private int isUsed;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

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

    public String getExpireTimeStr() {
        return expireTimeStr;
    }

    public void setExpireTimeStr(String expireTimeStr) {
        this.expireTimeStr = expireTimeStr;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(int isUsed) {
        this.isUsed = isUsed;
    }
}
