/*
 * A response wrapper that fastjson fills with the channel object found under the channel key.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.home.model.ChannelLevelOne;

/**
 * 频道详情
 */
public class ChannelDetail extends BaseResponse {

    @JSONField(name = "channel")
    public ChannelLevelOne channel;
}
