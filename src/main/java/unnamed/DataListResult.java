/*
 * Response holding a list of Announcement items under the data key.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class DataListResult extends BaseResponse {

    @JSONField(name = "data")
    public List<Announcement> data;
}
