/*
 * Generic page of parsed items plus the total count across pages.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 分页列表
 */
public class PagedListResult<T> extends BaseResponse {

    @JSONField(name = "items")
    public List<T> items;

    @JSONField(name = "total")
    public int total;
}
