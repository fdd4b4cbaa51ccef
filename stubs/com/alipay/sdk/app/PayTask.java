// Stand-in for the Alipay payment task: there is no payment service here, so every order comes back unpaid (cancelled, 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={支付未完成：用户取消};result={}";
    }
}
