package unnamed;

import com.alibaba.fastjson.TypeReference;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.api.data.ResultListData;

/**
 * Requests of the older screens that have no home in the other Api classes.
 */
public class ApiRequests extends BaseApi {

    /**
     * 高手课程: one page of the big-name courses.
     */
    public static ApiRequest getBigStarCourseSkill(int offset, int pageSize) {
        FormParams formParams = authParams();
        formParams.put("offset", offset);
        formParams.put("pageSize", pageSize);
        return new ApiRequest("http://api.app.example/app/skill/getBigStarCourseSkill", formParams,
                new TypeReference<ResultListData<Skill>>() {
                });
    }
}
