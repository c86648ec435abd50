/*
 * Builds and returns ApiRequest objects for feed, comment and circle endpoints. Each method starts
 * from authParams(), adds its own fields, and pairs the full URL with the type the response is
 * parsed into. The three feed-list calls share list(), which appends paging and expects
 * ResultListData of Moment. The other methods set paging themselves where they need it. Every URL
 * is HOST plus a path, so changing HOST moves all endpoints.
 */
package unnamed;

import com.alibaba.fastjson.TypeReference;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.common.model.Category;
import com.nordavel.yuenr.moment.model.UserMoment;

import java.io.File;
import java.util.List;

/**
 * 动态（朋友圈）相关接口
 */
public class MomentApi extends BaseApi {

    private static final String HOST = "http://203.0.113.10";

    /**
     * Adds offset and pageSize to the caller's map, so that map is changed. The anonymous
     * TypeReference subclass keeps the generic argument available at runtime for fastjson.
     */
    private static ApiRequest list(String path, FormParams params, int offset, int pageSize) {
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        return new ApiRequest(HOST + path, params, new TypeReference<ResultListData<Moment>>() {
        });
    }

    /** 关注的人的动态 */
    public static ApiRequest getFollowMomentList(int offset, int pageSize) {
        return list("/app/dynamic/getDynamics", authParams(), offset, pageSize);
    }

    /** 热门动态 */
    public static ApiRequest getHotMomentList(int offset, int pageSize) {
        return list("/app/dynamic/getDynamicsByRecommand", authParams(), offset, pageSize);
    }

    /** 某个圈子（类目）的动态 */
    public static ApiRequest getMomentListByCategory(long categoryId, int offset, int pageSize) {
        FormParams params = authParams();
        params.put("categoryId", categoryId);
        // categoryId goes in before list() appends paging, so one map carries all three fields.
        return list("/app/dynamic/getDynamicsByCategory", params, offset, pageSize);
    }

    /** 某个用户的动态，带用户资料 */
    public static ApiRequest getUserMomentList(long userId, int offset, int pageSize) {
        FormParams params = authParams();
        params.put("userId", userId);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        // Builds its own request instead of calling list() because the response type is UserMoment
        // of Moment, not the list wrapper.
        return new ApiRequest(HOST + "/app/dynamic/getMyDynamics", params, new TypeReference<UserMoment<Moment>>() {
        });
    }

    /** 赞或取消赞 */
    public static ApiRequest updateDynamicRecommend(long momentId) {
        FormParams params = authParams();
        params.put("dynamicId", momentId);
        // Only the moment id is sent, with no like or unlike flag; the doc comment says the one
        // endpoint does both.
        return new ApiRequest(HOST + "/app/dynamic/updateDynamicRecommend", params, RecommendResult.class);
    }

    /** 动态详情，带前 reviewCount 条评论 */
    public static ApiRequest getDynamicDetail(long momentId, int reviewCount) {
        FormParams params = authParams();
        params.put("dynamicId", momentId);
        // pageSize caps how many comments come with the detail, and no offset is sent.
        params.put("pageSize", reviewCount);
        return new ApiRequest(HOST + "/yuenr/dynamic/getDynamicDetail", params, MomentDetail.class);
    }

    /** 更多评论 */
    public static ApiRequest getDynamicReviews(long momentId, int offset, int pageSize) {
        FormParams params = authParams();
        params.put("dynamicId", momentId);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        return new ApiRequest(HOST + "/yuenr/dynamic/getDynamicReviews", params, MomentComment.class);
    }

    /** 评论，parentReviewId 为 0 时不是回复 */
    public static ApiRequest addDynamicReview(long momentId, long parentReviewId, String content) {
        FormParams params = authParams();
        params.put("dynamicId", momentId);
        // Per the doc comment, 0 means a top-level comment; any other value is the id of the
        // comment being replied to.
        params.put("parentReviewId", parentReviewId);
        params.put("content", content);
        return new ApiRequest(HOST + "/yuenr/dynamic/addDynamicReview", params, ReviewResult.class);
    }

    /** 删除我的动态 */
    public static ApiRequest deleteMoment(long momentId) {
        FormParams params = authParams();
        params.put("dynamicId", momentId);
        return new ApiRequest(HOST + "/yuenr/dynamic/delDynamic", params, BaseResponse.class);
    }

    /** 发布动态，图片随请求上传 */
    public static ApiRequest publishMoment(long skillId, String content, List<File> images) {
        FormParams params = authParams();
        params.put("skillId", skillId);
        params.put("content", content);
        // The null check in the loop condition lets a null list publish text only. Each file is
        // sent as JPEG under an indexed key, so two files give images0 and images1.
        for (int i = 0; images != null && i < images.size(); i++) {
            params.put("images" + i, images.get(i), "image/jpeg");
        }
        return new ApiRequest(HOST + "/app/dynamic/addDynamic", params, BaseResponse.class);
    }

    /** 我的圈子 */
    public static ApiRequest getMyMomentCategoryList() {
        return new ApiRequest(HOST + "/app/dynamic/getMyCircles", authParams(), Category.class);
    }

    /** 加入圈子 */
    public static ApiRequest addMyMomentCategory(long categoryId) {
        FormParams params = authParams();
        params.put("categoryId", categoryId);
        // Adding and deleting share one endpoint, chosen by the type query in the URL, while
        // categoryId goes in the form params.
        return new ApiRequest(HOST + "/app/dynamic/setMyCircle?type=add", params, BaseResponse.class);
    }

    /** 退出圈子 */
    public static ApiRequest deleteMyMomentCategory(long categoryId) {
        FormParams params = authParams();
        params.put("categoryId", categoryId);
        return new ApiRequest(HOST + "/app/dynamic/setMyCircle?type=delete", params, BaseResponse.class);
    }

    /** 圈子顺序，"id-序号" 以逗号隔开 */
    public static ApiRequest resetMyMomentCategoryOrder(String orders) {
        FormParams params = authParams();
        // orders is sent unchanged; for example, "12-1,7-2" pairs circle 12 with index 1 and
        // circle 7 with index 2.
        params.put("orders", orders);
        return new ApiRequest(HOST + "/app/dynamic/resetMyCircleOrder", params, BaseResponse.class);
    }
}
