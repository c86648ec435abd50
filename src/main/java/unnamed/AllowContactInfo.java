/*
 * Response model for the allowContact flag; isAllow treats only the value 1 as allowed.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 *是否允许他人密聊分享    0 不允许    1 允许
 */
public class AllowContactInfo extends BaseResponse{

    @JSONField(name = "allowContact")
    public int allowContact;

    public boolean isAllow(){
        return allowContact == 1;
    }

}
