/*
 * Response with a broadcasting URL and its start time, both kept as raw strings.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class BroadcastInfo extends BaseResponse {
    
    @JSONField(name = "broadcastingUrl")
    public String broadcastingUrl;
    
    @JSONField(name = "startTime")
    public String startTime;

}
