// Plain stand-in for Alipay's H5PayResultModel: the result of an H5 payment; unpaid, so no page to return to.
package com.alipay.sdk.util;

public class H5PayResultModel {
    private final String returnUrl;

    public H5PayResultModel(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
