/*
 * Holds a profile image URL read from JSON, with no status field.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class ProfileImageHolder {

    @JSONField(name = "profileImageUrl")
    public String profileImageUrl;
}
