/*
 * Response carrying a single stream string beside the shared status field.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class StreamResult extends BaseResponse {

    @JSONField(name = "stream")
	public String stream;
}
