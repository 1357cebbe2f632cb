/*
 * Plain bean for one store product: private fields with getters and setters and no logic, so each
 * value stays exactly as it was set.
 */
package com.app.libs.bean;

/**
 * A product of the store; the thumbnail is a path on the media host or a full URL.
 */
public class ProductModle extends BaseModle {

    private String productName;
    /**
     * Price is text, so any sum or comparison needs parsing first, for example new
     * BigDecimal("9.90").
     */
    private String price;
    private int salesCount;
    private String productThumbnailUrl;
    /**
     * Integer rather than int, so it can be null where salesCount starts at 0; assigning a null
     * inventory to an int throws NullPointerException.
     */
    private Integer inventory;
    private String recommendedReason;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    public String getProductThumbnailUrl() {
        return productThumbnailUrl;
    }

    public void setProductThumbnailUrl(String productThumbnailUrl) {
        this.productThumbnailUrl = productThumbnailUrl;
    }

    public Integer getInventory() {
        return inventory;
    }

    public void setInventory(Integer inventory) {
        this.inventory = inventory;
    }

    public String getRecommendedReason() {
        return recommendedReason;
    }

    public void setRecommendedReason(String recommendedReason) {
        this.recommendedReason = recommendedReason;
    }
}
