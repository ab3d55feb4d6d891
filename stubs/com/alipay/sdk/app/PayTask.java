// Plain stand-in for Alipay's PayTask: no payment is ever made; every call answers "not paid" (6001, user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    private static final String CANCELLED = "resultStatus={6001};memo={操作已经取消。};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        return CANCELLED;
    }

    /** 支付宝收银台网址时返回其中的订单信息，其他网址返回 null */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        if (url == null) return null;
        Uri uri = Uri.parse(url);
        return uri.getHost() != null && uri.getHost().contains("alipay") ? uri.getQuery() : null;
    }

    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        return new H5PayResultModel("");
    }
}
