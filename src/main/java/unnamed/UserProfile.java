/*
 * One skill buyer as parsed by fastjson: order id, avatar address, nickname, sex, order status
 * text, skill type, mobile and description, each read from the JSON key of the same name.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 技能购买者
 */
public class UserProfile {

    @JSONField(name = "orderId")
    public long orderId;

    @JSONField(name = "profileImageUrl")
    public String profileImageUrl;

    @JSONField(name = "nickname")
    public String nickname;

    /** 0女 1男 */
    @JSONField(name = "sex")
    public int sex;

    /** 订单状态描述 */
    @JSONField(name = "statusDesc")
    public String statusDesc;

    /** 技能类型，0为服务型技能 */
    @JSONField(name = "skillType")
    public int skillType;

    @JSONField(name = "mobile")
    public String mobile;

    @JSONField(name = "description")
    public String description;
}
