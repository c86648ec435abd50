/*
 * Holds a token string read from JSON, with no status field.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class TokenHolder {

    @JSONField(name = "token")
    public String token;
}
