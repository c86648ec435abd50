/*
 * fastjson response model for the login step that maps JSON keys onto public fields.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.account.model.User;

/**
 * 第三方登录第一步的结果：已绑定手机时直接登录，否则带回临时token去绑定手机
 */
public class LoginResult extends BaseResponse {

    @JSONField(name = "user")
    public User user;

    @JSONField(name = "accessToken")
    public String accessToken;

    @JSONField(name = "tempAccessToken")
    public String tempAccessToken;

    @JSONField(name = "openid")
    public String openid;

    /**
     * 需要绑定手机
     */
    public boolean isNextStep() {
        // Compares against the inherited status; a null status gives false instead of throwing.
        return "next".equals(status);
    }
}
