package com.app.libs.json;

/**
 * Answer to buying VIP: the signed order string handed to the payment SDK.
 */
public class BuyVipView {

    private String alipayParams;

    public String getAlipayParams() {
        return alipayParams;
    }

    public void setAlipayParams(String alipayParams) {
        this.alipayParams = alipayParams;
    }
}
