/*
 * Response model that adds a single field, the stream URL, to BaseResponse.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 播主开始直播后返回的推流地址
 */
public class LiveStreamInfo extends BaseResponse {

    @JSONField(name = "streamUrl")
    public String streamUrl;
}
