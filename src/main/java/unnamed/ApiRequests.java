/*
 * Static factories that each start from commonParams or authParams, add their own fields, and wrap
 * them in an ApiRequest with the type the reply is parsed into. Nothing is sent here.
 */
package unnamed;

import com.alibaba.fastjson.TypeReference;
import com.nordavel.yuenr.account.model.LoginSuccessData;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.api.data.ResultListData;

import java.io.File;

/**
 * 旧版账号接口：手机号和密码登录、注册检查、注册; and the older skill lists' requests.
 */
public class ApiRequests extends BaseApi {

    /**
     * 手机号和密码登录
     */
    public static ApiRequest login(String mobile, String password) {
        // Built from common params only, because no token exists before login.
        FormParams params = commonParams();
        params.put("mobile", mobile);
        params.put("password", password);
        return new ApiRequest("http://203.0.113.1/yuenr/u/login", params, LoginSuccessData.class);
    }

    /**
     * 注册前检查手机号、验证码和邀请码
     */
    public static ApiRequest registerCheck(String mobile, String password, String verifyCode,
                                           String tempAccessToken, String inviteCode) {
        FormParams params = commonParams();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("verifyCode", verifyCode);
        params.put("tempAccessToken", tempAccessToken);
        params.put("inviteCode", inviteCode);
        // The reply is parsed only as a BaseResponse, carrying a status and no data.
        return new ApiRequest("http://203.0.113.1/yuenr/u/registerCheck", params, BaseResponse.class);
    }

    /**
     * 注册，头像可为空
     */
    public static ApiRequest register(String mobile, String password, String verifyCode, String tempAccessToken,
                                      File avatar, String nickname, int gender, String inviteCode) {
        FormParams params = commonParams();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("verifyCode", verifyCode);
        params.put("tempAccessToken", tempAccessToken);
        // The avatar is added as a JPEG file part. Per the method's note, it may be null.
        params.put("profileImage", avatar, "image/jpeg");
        params.put("nickname", nickname);
        // The server calls the gender field "sex".
        params.put("sex", gender);
        params.put("inviteCode", inviteCode);
        return new ApiRequest("http://203.0.113.1/yuenr/u/register", params, LoginSuccessData.class);
    }

    /**
     * 高手课程: one page of the big-name courses.
     */
    public static ApiRequest getBigStarCourseSkill(int offset, int pageSize) {
        // authParams adds the current access token to the common fields.
        FormParams formParams = authParams();
        formParams.put("offset", offset);
        formParams.put("pageSize", pageSize);
        // The anonymous TypeReference subclass keeps the generic type ResultListData<Skill> for
        // parsing, which a plain Class cannot carry.
        return new ApiRequest("http://api.app.example/app/skill/getBigStarCourseSkill", formParams,
                new TypeReference<ResultListData<Skill>>() {
                });
    }
}
