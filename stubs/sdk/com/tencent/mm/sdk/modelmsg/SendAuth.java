// Stand-in for the WeChat SDK: WeChat is never installed here, so no request is sent.
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {
    public static class Req {
        public String scope;
        public String state;
    }
}
