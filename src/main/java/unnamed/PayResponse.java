/*
 * Payment reply read by fastjson on top of BaseResponse: a tn, skill id, pay status, nested
 * AlipayParams, remaining money as text, and a prepay_id.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class PayResponse extends BaseResponse {
    @JSONField(name = "tn")
    public String tn;
    @JSONField(name = "skillId")
    public long skillId;
    @JSONField(name = "payStatus")
    public int payStatus;
    @JSONField(name = "alipayData")
    public AlipayParams alipayData;
    @JSONField(name = "remainMoney")
    public String remainMoney;
    @JSONField(name = "prepay_id")
    public String prepayId;


}
