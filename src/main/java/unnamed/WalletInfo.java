package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 我的钱包
 */
public class WalletInfo extends BaseResponse {

    /** 余额 */
    @JSONField(name = "balance")
    public float balance;

    /** 累计提现 */
    @JSONField(name = "total")
    public float total;

    /** 是否提现过，0为没有 */
    @JSONField(name = "hasWithdraw")
    public int hasWithdraw;
}
