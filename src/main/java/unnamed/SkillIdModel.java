/*
 * Response model whose long skillId is read from the JSON key skillId.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class SkillIdModel extends BaseResponse {

    @JSONField(name="skillId")
    public long skillId;
}
