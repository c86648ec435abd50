/*
 * Response carrying a list of tag strings under the tags key.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class TagListResult extends BaseResponse {

    @JSONField(name = "tags")
    public ArrayList<String> tags;
}
