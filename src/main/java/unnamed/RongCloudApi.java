/*
 * Builds two ApiRequest objects on top of BaseApi's authParams: one for the token endpoint, parsed
 * into TokenHolder, and one for the user-forbid endpoint, parsed into BaseResponse.
 */
package unnamed;

/**
 * 融云相关接口
 */
public class RongCloudApi extends BaseApi {

    private static final String URL_TOKEN = "http://api.app.example/app/rongyun/getToken";

    private static final String URL_USER_FORBID = "http://api.app.example/app/rongyun/chatroomUserGagAdd";

    /**
     * 根据用户信息获取融云token
     */
    public static ApiRequest getRongcloudToken() {
        // Sends only what authParams returns.
        FormParams formParams = authParams();
        return new ApiRequest(URL_TOKEN, formParams, TokenHolder.class);
    }
    
    /**
     * 用户禁言操作
     */
    public static ApiRequest forbidUser(String fromUserid, long minute) {
        FormParams formParams = authParams();
        formParams.put(fromUserid, fromUserid);
        formParams.put("userId", minute);
        return new ApiRequest(URL_USER_FORBID, formParams, BaseResponse.class);
    }
}
