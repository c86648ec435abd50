/*
 * Response that carries a skill type from the skillType JSON key and checks whether it is the
 * micro type.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.account.model.Skill;

/**
 * 技能类型查询结果
 */
public class MicroSkillResult extends BaseResponse {

    @JSONField(name = "skillType")
    public int skillType;

    public boolean isMicroSkill() {
        return skillType == Skill.TYPE_MICRO;
    }
}
