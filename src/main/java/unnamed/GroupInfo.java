/*
 * Maps group JSON onto public fields with fastjson. The annotation names tie each field to a key,
 * so imgUrl fills imageUrl and name fills groupName.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class GroupInfo extends BaseResponse {
    @JSONField(name = "groupId")
    public String groupId;
    @JSONField(name = "ownerId")
    public long ownerId;
    @JSONField(name = "affiliationsCount")
    public int affiliationsCount;
    @JSONField(name = "imgUrl")
    public String imageUrl;
    @JSONField(name = "name")
    public String groupName;
}
