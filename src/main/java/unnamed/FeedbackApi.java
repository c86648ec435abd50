/*
 * Builds the feedback request that posts the content and contact on top of commonParams, without
 * authParams.
 */
package unnamed;

/**
 * 意见反馈
 */
public class FeedbackApi extends BaseApi {

    public static ApiRequest saveFeedBack(String content, String contact) {
        FormParams params = commonParams();
        params.put("content", content);
        params.put("contact", contact);
        return new ApiRequest("http://api.service.example/app/feedback/save", params, BaseResponse.class);
    }
}
