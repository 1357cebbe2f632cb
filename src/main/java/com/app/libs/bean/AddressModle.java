/*
 * Holds one delivery address built from a JSON object: the constructor reads each key with an opt
 * call and stores it through the matching setter, and the getters and setters then read or change
 * the fields.
 */
package com.app.libs.bean;

import org.json.JSONObject;

/**
 * A delivery address of the user; isDefault marks the one used by default.
 */
public class AddressModle extends BaseModle {

    private long id;
    private String receiveUserName;
    private String receiveUserPhone;
    private String deliveryAddress;
    private boolean isDefault;

    /**
     * A missing key gives a default instead of an exception: 0 for id, false for isDefault and an
     * empty string for the three texts. A null jsonObject throws NullPointerException at the first
     * opt call.
     */
    public AddressModle(JSONObject jsonObject) {
        setId(jsonObject.optLong("id"));
        setReceiveUserName(jsonObject.optString("receiveUserName"));
        setReceiveUserPhone(jsonObject.optString("receiveUserPhone"));
        setDeliveryAddress(jsonObject.optString("deliveryAddress"));
        setDefault(jsonObject.optBoolean("isDefault"));
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getReceiveUserName() {
        return receiveUserName;
    }

    public void setReceiveUserName(String receiveUserName) {
        this.receiveUserName = receiveUserName;
    }

    public String getReceiveUserPhone() {
        return receiveUserPhone;
    }

    public void setReceiveUserPhone(String receiveUserPhone) {
        this.receiveUserPhone = receiveUserPhone;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Named setDefault rather than setIsDefault; the constructor calls it for the isDefault key.
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
