/*
 * Builds authenticated requests for the recommendation endpoints: listing recommendations for a
 * user id, listing those received or sent, and updating one. Paging is passed as offset and
 * pageSize, and every method starts from authParams().
 */
package unnamed;

public class RecommendApi extends BaseApi {
    /**
     * Callers must pass offset and pageSize before the id, the reverse of the other id-based list
     * methods.
     */
    public static ApiRequest getRecommendsByUserID(int offset,int pageSize,long id) {
        FormParams params = authParams();
        params.put("id", id);
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        return new ApiRequest("http://api.service.example/app/recommend/getRecommendsByUserID", params,
                RecommendListResult.class);
    }
    /**
     * skills and recommendContent are sent as given, with no empty check.
     */
    public static ApiRequest updateRecommend(long id,String skills, String recommendContent) {
        FormParams params = authParams();
        params.put("id", id);
        params.put("skills", skills);
        params.put("recommendContent", recommendContent);
        return new ApiRequest("http://api.service.example/app/recommend/updateRecommend", params, BaseResponse.class);

    }
    public static ApiRequest getRecommendReceive(int offset,int pageSize) {
        FormParams params = authParams();
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        return new ApiRequest("http://api.service.example/app/recommend/getRecommendsReceived", params,
                RecommendListResult.class);
    }
    public static ApiRequest getRecommendSend(int offset,int pageSize) {
        FormParams params = authParams();
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        return new ApiRequest("http://api.service.example/app/recommend/getRecommendsSend", params,
                RecommendListResult.class);
    }
    /**
     * Posts only the id to the same updateRecommend endpoint as updateRecommend(), and parses the
     * reply as ResultCodeResponse instead of BaseResponse.
     */
    public static ApiRequest recommentSkill(long id) {
        FormParams params = authParams();
        params.put("id", id);
        return new ApiRequest("http://api.service.example/app/recommend/updateRecommend", params, ResultCodeResponse.class);
    }
}
