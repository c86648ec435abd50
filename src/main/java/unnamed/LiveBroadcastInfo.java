/*
 * Response holding a Live object under lvbSkill and an integer lvbFileCount.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.live.model.Live;

public class LiveBroadcastInfo extends BaseResponse {

    @JSONField(name = "lvbSkill")
    public Live lvbSkill;

    @JSONField(name = "lvbFileCount")
    public int lvbFileCount;
}
