/*
 * Response with an integer result code beside the status field and no helper methods.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class ResultCodeResponse extends BaseResponse {

    @JSONField(name = "result")
    public int result;
}
