/*
 * Builds the category requests. Each static method starts from a shared parameter set, adds its
 * own form fields, and pairs them with an endpoint and the type the reply is parsed into.
 * getAblePersonList, getRecommendCategory and saveFollowCategory start from authParams, and the
 * others start from commonParams. Generic reply types are captured through anonymous fastjson
 * TypeReference subclasses, so the element type survives erasure.
 */
package unnamed;

import com.alibaba.fastjson.TypeReference;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.common.model.Category;
import com.nordavel.yuenr.common.model.CategoryList;
import com.nordavel.yuenr.common.model.Label;

/**
 * 类目相关接口
 */
public class CategoryApi extends BaseApi {

    /**
     * 全部类目（含子类目）
     */
    public static ApiRequest getCategoryTree() {
        // No fields are added beyond the common set, and the whole tree parses into one Category.
        FormParams params = commonParams();
        return new ApiRequest("http://api.app.example/app/category/getCategoryTree", params, Category.class);
    }

    /**
     * 类目下的能人
     */
    public static ApiRequest getAblePersonList(String id, int offset, int pageSize) {
        // Paging is by offset and page size. The reply parses into a ResultListData of users, kept
        // generic through the anonymous TypeReference.
        FormParams params = authParams();
        params.put("id", id);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        return new ApiRequest("http://api.app.example/app/category/getByCategoryIdUserList", params,
                new TypeReference<ResultListData<User>>() {
                });
    }

    /**
     * 热门搜索词
     */
    public static ApiRequest getHotKeywordList() {
        // Takes no extra fields, and the reply parses into TagListResult2, the same type the
        // keyword match uses.
        FormParams params = commonParams();
        return new ApiRequest("http://api.app.example/app/category/getHotTags", params, TagListResult2.class);
    }

    /**
     * 匹配关键字的搜索词
     */
    public static ApiRequest getMatchedKeywordList(String keyword) {
        FormParams params = commonParams();
        params.put("keyword", keyword);
        return new ApiRequest("http://api.app.example/app/category/getTagsByKeyword", params, TagListResult2.class);
    }

    /**
     * 标签下的技能
     */
    public static ApiRequest getLabelSkill(String type, int offset, int pageSize) {
        // type is sent as a string, while offset and pageSize page the skill list, which parses
        // into a PagedListResult of skills.
        FormParams params = commonParams();
        params.put("type", type);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        return new ApiRequest("http://api.app.example/app/category/getLabelSkill", params,
                new TypeReference<PagedListResult<Skill>>() {
                });
    }

    /**
     * 类目下的标签
     */
    public static ApiRequest getCategoryLabel(String categoryId) {
        // Here the category id is a string, while getCategory and the two tag calls below take a
        // long.
        FormParams params = commonParams();
        params.put("categoryId", categoryId);
        return new ApiRequest("http://api.app.example/app/category/getCategoryLabel", params,
                new TypeReference<PagedListResult<Label>>() {
                });
    }

    /**
     * 推荐关注的类目
     */
    public static ApiRequest getRecommendCategory() {
        // Starts from authParams with no extra fields, and the reply parses into a BannerListData
        // of categories.
        FormParams params = authParams();
        return new ApiRequest("http://api.app.example/app/category/getRecommendCategory", params,
                new TypeReference<BannerListData<Category>>() {
                });
    }

    /**
     * 保存关注的类目
     *
     * @param ids 类目id的JSON数组
     */
    public static ApiRequest saveFollowCategory(String ids) {
        // ids must already be a serialized JSON array string, and the reply parses only into a
        // BaseResponse with no payload.
        FormParams params = authParams();
        params.put("ids", ids);
        return new ApiRequest("http://api.app.example/app/category/saveFollowCategory", params, BaseResponse.class);
    }

    /**
     * 发布技能可选的类目
     */
    public static ApiRequest getCategoryList() {
        // Parses into CategoryList rather than the single Category that getCategoryTree uses.
        FormParams params = commonParams();
        return new ApiRequest("http://api.app.example/app/category/getCategoryListV3", params, CategoryList.class);
    }

    /**
     * 子类目，id为-1时返回全部类目
     */
    public static ApiRequest getCategory(long id) {
        // The id is sent as a long, and the reply parses into Category, like getCategoryTree.
        FormParams params = commonParams();
        params.put("id", id);
        return new ApiRequest("http://api.app.example/app/category/getCategories", params,
                Category.class);
    }

    /**
     * 类目的推荐标签，以分号隔开
     */
    public static ApiRequest getTagNamesByCategory(long categoryId) {
        // The reply parses into TagInfo, and no splitting of the separated names happens here.
        FormParams params = commonParams();
        params.put("categoryId", categoryId);
        return new ApiRequest("http://api.app.example/app/category/getTagNamesByCategory", params, TagInfo.class);
    }

    /**
     * 类目下匹配关键字的标签
     */
    public static ApiRequest getTagByCategory(long categoryId, String keyword) {
        // Combines a category id and a keyword, and the reply shares TagInfo with
        // getTagNamesByCategory.
        FormParams params = commonParams();
        params.put("categoryId", categoryId);
        params.put("keyword", keyword);
        return new ApiRequest("http://api.app.example/app/category/getTagsByCategory", params, TagInfo.class);
    }
}
