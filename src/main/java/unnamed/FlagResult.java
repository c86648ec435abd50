/*
 * Response carrying an integer flag beside the shared status field.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class FlagResult extends BaseResponse {

    @JSONField(name = "flag")
    public int flag;
}
