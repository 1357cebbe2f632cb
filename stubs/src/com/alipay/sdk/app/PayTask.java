// Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask): no payment service; it never answers paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Always answers not paid (resultStatus 4000, not 9000), whatever the order. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={4000};memo={支付服务不可用};result={}";
    }
}
