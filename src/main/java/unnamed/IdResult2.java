/*
 * Response carrying a numeric id as a long beside the status field.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class IdResult2 extends BaseResponse {

    @JSONField(name = "id")
    public long id;
}
