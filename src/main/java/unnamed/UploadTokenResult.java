/*
 * Response carrying an upload token string beside the shared status field.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class UploadTokenResult extends BaseResponse {

    @JSONField(name = "uploadToken")
    public String uploadToken;
}
