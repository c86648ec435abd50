/*
 * A charge type as fastjson maps it from JSON: an id and a display name.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 收费类型
 */
public class ChargeTypeItem {

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "name")
    public String name;
}
