/*
 * Builds the report request sent when the live chat room fails. It posts the error code and
 * message with the chat room, live and segment ids on top of authParams, and the caller sends it.
 */
package unnamed;

/**
 * 直播聊天室出错时上报
 */
public class ErrorLogApi extends BaseApi {

    public static ApiRequest saveError(String errorCode, String errorMessage, String chatroomId, long lvbId,
            long segmentId) {
        FormParams params = authParams();
        params.put("errorCode", errorCode);
        params.put("errorMessage", errorMessage);
        params.put("chatroomId", chatroomId);
        params.put("lvbId", lvbId);
        params.put("segmentId", segmentId);
        return new ApiRequest("http://api.liveapp.example/app/lvb/saveError", params, BaseResponse.class);
    }
}
