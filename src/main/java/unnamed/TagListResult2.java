/*
 * fastjson model holding one search term, read from the "name" key.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 搜索词
 */
public class TagListResult2 {

    @JSONField(name = "name")
    public String name;
}
