/*
 * Base JSON response. isSuccess is true only when status equals "suc"; null or any other value
 * counts as failure.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class BaseResponse {

    @JSONField(name = "status")
    public String status;

    public boolean isSuccess() {
        return "suc".equals(status);
    }
}
