/*
 * Response carrying an easemobPassword string beside the shared status field.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class EasemobPasswordResult extends BaseResponse {
	
	@JSONField(name = "easemobPassword")
	public String easemobPassword;
}
