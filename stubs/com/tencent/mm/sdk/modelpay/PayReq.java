// Plain stand-in for WeChat's PayReq: the payment request fields the app fills in.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;
}
