/*
 * Response carrying a background image URL beside the shared status field.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class BackgroundResult extends BaseResponse {

    @JSONField(name = "backgroundUrl")
    public String backgroundUrl;
}
