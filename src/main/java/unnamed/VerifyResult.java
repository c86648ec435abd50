package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class VerifyResult extends BaseResponse {

    /**
     * Verification outcome is kept as the raw string from the response.
     */
    @JSONField(name = "verifyResult")
    public String verifyResult;
}
