/*
 * Carries balance figures for fastjson: total price, balance, skill name, voucher and integral
 * counts; unusedCount has no annotation, so fastjson matches it by field name.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The balance info
 */
public class BalanceInfo {
    @JSONField(name = "totalPrice")
    public float totalPrice;
    @JSONField(name = "balance")
    public float balance;
    @JSONField(name = "skillName")
    public String skillName;
    public int unusedCount;
    @JSONField(name = "voucherNum")
    public int voucherNum;
    @JSONField(name = "integral")
    public int integral;
}
