/*
 * Holds the publisher's dashboard counts, parsed by fastjson on top of BaseResponse.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 我是发布者：发布与邀约的统计
 */
public class IamSkillmanInfo extends BaseResponse {

    /**
     * The four counts are for live sessions, micro skills, skills and activities.
     */
    @JSONField(name = "liveCount")
    public int liveCount;

    @JSONField(name = "microSkillCount")
    public int microSkillCount;

    @JSONField(name = "skillCount")
    public int skillCount;

    @JSONField(name = "activityCount")
    public int activityCount;

    /** 待服务 */
    @JSONField(name = "inServiceCount")
    public int inServiceCount;

    /** 待评价 */
    @JSONField(name = "toEvaluateCount")
    public int toEvaluateCount;
}
