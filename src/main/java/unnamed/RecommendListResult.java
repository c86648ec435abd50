/*
 * fastjson result wrapper that maps the JSON "resultList" array onto recommendList.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.user.model.Recommend;

import java.util.List;

public class RecommendListResult {
    @JSONField(name = "resultList")
    public List<Recommend> recommendList;
}
