// Stand-in for the WeChat Pay request: a plain holder; WeChat (the stand-in) answers it cancelled, so no order is paid.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
