/*
 * Models a voucher that fastjson fills from JSON: its id, money, status code, deadline text,
 * threshold and a nested voucher description. The status constants drive the three query methods.
 * status is a plain public field, so TicketAdapter rewrites it in place.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A ticket
 */
public class Ticket {

    public static final int STATUS_UNUSED = 1; // 可使用
    public static final int STATUS_OUT_OF_DATE = 3;//过期
    public static final int STATUS_USED = 2;//已使用
    public static final int STATUS_UNAVALIABLE_CONDITION = 4;  //不可使用的
    public static final int STATUS_CUSTOMIZED_AVALIABLE = 5;  //可使用


    @JSONField(name = "id")
    public long ticketId;
    @JSONField(name = "money")
    public float amount;

    @JSONField(name = "status")
    public int status;

    @JSONField(name = "deadline")
    public String deadline;
    @JSONField(name = "voucher")
    public TicketVoucher voucher;

    @JSONField(name = "threshold")
    public float threshold;

    /**
     * Status 1 (unused) and status 5 (customized available) both count as usable; a ticket
     * downgraded to 4 no longer does.
     */
    public boolean isCanUse() {
        return status == STATUS_UNUSED || status == STATUS_CUSTOMIZED_AVALIABLE;
    }

    public boolean isUsed() {
        return status == STATUS_USED;
    }

    public boolean isOutDate() {
        return status == STATUS_OUT_OF_DATE;
    }

    public class TicketVoucher {
        @JSONField(name = "ownerId")
        public long ownerId;
        @JSONField(name = "type")
        public int type;
        @JSONField(name = "skillId")
        public long skillId;
        @JSONField(name = "skillName")
        public String skillName;
        @JSONField(name = "userName")
        public String userName;
        @JSONField(name = "skillType")
        public String skillType;
        @JSONField(name = "profileImageUrl")
        public String avatarUrl;
    }
}
