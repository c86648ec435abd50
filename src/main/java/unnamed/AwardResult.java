/*
 * Carries an award response from JSON: a gold amount, an int flag for whether gold was earned
 * (JSON key goldEarnOrNot), and the list of awards.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.account.model.Award;

import java.util.List;

public class AwardResult {
	@JSONField(name = "goldNum")
	public int goldNum;
	@JSONField(name = "goldEarnOrNot")
	public int goldEarned;
	@JSONField(name = "resultList")
	public List<Award> awards;
}
