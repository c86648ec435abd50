/*
 * Holds a temporary access token string, with no status field.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class TempTokenHolder {

    @JSONField(name = "tempAccessToken")
    public String tempAccessToken;
}
