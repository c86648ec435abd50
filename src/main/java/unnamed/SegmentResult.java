/*
 * Server reply carrying the segment type as the int read from segmentType.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 直播切片类型
 */
public class SegmentResult extends BaseResponse {

    @JSONField(name = "segmentType")
    public int segmentType;
}
