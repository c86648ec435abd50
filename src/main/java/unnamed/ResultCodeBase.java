/*
 * Base for the result-code responses: adds an integer result beside the status field.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class ResultCodeBase extends BaseResponse {

    @JSONField(name = "result")
    public int result;
}
