/*
 * Response carrying a long order id beside the shared status field.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class OrderIdResult extends BaseResponse {

    @JSONField(name = "orderId")
    public long orderId;
}
