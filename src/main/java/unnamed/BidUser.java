package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One bid on a requirement: who bid, with which of their skills, and their message.
 */
public class BidUser implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "userId")
    public long userId;

    @JSONField(name = "nickname")
    public String nickname;

    @JSONField(name = "userSkillId")
    public long userSkillId;

    /** 1 for an audio-visual course, whose detail page is another. */
    @JSONField(name = "skillType")
    public int skillType;

    @JSONField(name = "skillName")
    public String skillName;

    @JSONField(name = "message")
    public String message;
}
