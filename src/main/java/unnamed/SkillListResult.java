/*
 * Response carrying two Skill lists, read from the connectList and notConnectList keys.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.account.model.Skill;

import java.util.ArrayList;

public class SkillListResult extends BaseResponse {

    @JSONField(name = "connectList")
    public ArrayList<Skill> connectList;

    @JSONField(name = "notConnectList")
    public ArrayList<Skill> notConnectList;
}
