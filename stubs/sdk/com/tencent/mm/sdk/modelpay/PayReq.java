// Stand-in for the WeChat Pay request: a plain holder; the WeChat stand-in never sends it, so no order is paid.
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
