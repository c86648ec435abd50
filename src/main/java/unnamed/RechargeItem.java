/*
 * Recharge option: its id, its number of gold coins and its price.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 悦币充值选项
 */
public class RechargeItem {

    @JSONField(name = "id")
    public long id;

    @JSONField(name = "goldNum")
    public int goldNum;

    @JSONField(name = "price")
    public int price;
}
