/*
 * Builds follow-related requests, each starting from authParams. They cover following and
 * unfollowing a user, paging my followings, my followers and any user's followers, and loading and
 * following recommended users. Each method only builds an ApiRequest with the response type to
 * parse into, and the caller sends it.
 */
package unnamed;

import com.alibaba.fastjson.TypeReference;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.api.data.ResultListData;

/**
 * 关注相关接口
 */
public class FollowApi extends BaseApi {

    /**
     * 关注用户
     */
    public static ApiRequest follow(long userId) {
        FormParams params = authParams();
        params.put("id", userId);
        return new ApiRequest("http://api.app.example/app/follow/follow", params, BaseResponse.class);
    }

    /**
     * 取消关注
     */
    public static ApiRequest unFollow(long userId) {
        FormParams params = authParams();
        params.put("id", userId);
        return new ApiRequest("http://api.app.example/app/follow/unFollow", params, BaseResponse.class);
    }

    /**
     * 我关注的人
     */
    public static ApiRequest getFollowings(int offset, int pageSize) {
        FormParams params = authParams();
        // offset and pageSize are sent unchanged; any paging arithmetic is left to the caller.
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        return new ApiRequest("http://api.app.example/app/follow/getFollowings", params,
                new TypeReference<ResultListData<User>>() {
                });
    }

    /**
     * 我的粉丝
     */
    public static ApiRequest getFollowers(int offset, int pageSize) {
        FormParams params = authParams();
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        return new ApiRequest("http://api.app.example/app/follow/getFollowers", params,
                new TypeReference<ResultListData<User>>() {
                });
    }

    /**
     * 某用户的粉丝
     */
    public static ApiRequest getFollowersByUserId(long userId, int offset, int pageSize) {
        FormParams params = authParams();
        // id is the user whose followers are listed, unlike getFollowers, which relies on the
        // signed-in session in authParams.
        params.put("id", userId);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        return new ApiRequest("http://api.app.example/app/follow/getFollowersByUserId", params,
                new TypeReference<ResultListData<User>>() {
                });
    }

    /**
     * 按关注的类目推荐用户
     *
     * @param categoryIds 类目id的JSON数组
     */
    public static ApiRequest getRecommendUser(String categoryIds) {
        FormParams params = authParams();
        // The whole JSON array travels as one string value, for example "[3,7]", not as repeated
        // parameters.
        params.put("ids", categoryIds);
        return new ApiRequest("http://api.app.example/app/follow/getRecommendUser", params,
                new TypeReference<BannerListData<User>>() {
                });
    }

    /**
     * 关注推荐的用户
     *
     * @param userIds 用户id的JSON数组
     */
    public static ApiRequest saveRecommendUser(String userIds) {
        FormParams params = authParams();
        // As in getRecommendUser, the ids go as one JSON-array string. The response is only a
        // BaseResponse, with no per-user result.
        params.put("ids", userIds);
        return new ApiRequest("http://api.app.example/app/follow/saveRecommendUser", params, BaseResponse.class);
    }
}
