/*
 * Response model whose long id is read from JSON key id; UserApi's add requests parse into it.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class IdResult extends BaseResponse {
	/**
	 * 新增记录的ID
	 */
	@JSONField(name="id")
	public long id;
}
