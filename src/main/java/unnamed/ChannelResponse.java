/*
 * Response body that adds one ChannelLevelOne, read from the JSON key "channel".
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.home.model.ChannelLevelOne;

public class ChannelResponse extends BaseResponse {
    @JSONField(name = "channel")
    public ChannelLevelOne channel;

}
