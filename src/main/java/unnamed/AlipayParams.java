/*
 * Holds Alipay order fields that fastjson maps from the out_trade_no, subject and notify_url JSON
 * keys.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class AlipayParams {
    @JSONField(name = "out_trade_no")
    public String outTradeNo;
    @JSONField(name = "subject")
    public String subject;
    @JSONField(name = "notify_url")
    public String notifyUrl;
}
