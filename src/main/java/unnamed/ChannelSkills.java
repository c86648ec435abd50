/*
 * Response body whose "skillList" JSON array fastjson maps into a list of ChannelDetail items.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.home.model.ChannelDetail;

import java.util.List;

public class ChannelSkills extends BaseResponse {
	@JSONField(name="skillList")
	public List<ChannelDetail> skillList;
	
}
