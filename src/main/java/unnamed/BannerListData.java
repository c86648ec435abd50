/*
 * A response whose "list" and "banners" JSON arrays are both parsed into lists of T.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 列表数据
 */
public class BannerListData<T> extends BaseResponse {

    @JSONField(name = "list")
    public List<T> list;

    @JSONField(name = "banners")
    public List<T> banners;
}
