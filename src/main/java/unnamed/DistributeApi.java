/*
 * Builds distribution requests. Every method starts from authParams, adds its fields and names the
 * type the reply is parsed into.
 */
package unnamed;

import com.alibaba.fastjson.TypeReference;
import com.nordavel.yuenr.account.model.DistributeEntity;
import com.nordavel.yuenr.account.model.DistributeResult;
import com.nordavel.yuenr.common.model.InviteCard;

/**
 * 分销相关接口
 */
public class DistributeApi extends BaseApi {

    /**
     * 申请分销授权码
     *
     * @param type 1个人 2企业
     * @param licenseUrl 营业执照图片，个人为null
     */
    public static ApiRequest applyDistributeCode(int type, String description, String licenseUrl) {
        // All three fields are put unconditionally, so a personal applicant's null licenseUrl is
        // handed to put as is.
        FormParams params = authParams();
        params.put("type", type);
        params.put("description", description);
        params.put("licenseUrl", licenseUrl);
        return new ApiRequest("http://api.app.example/app/distribute/applyDistributeAuthCode", params, BaseResponse.class);
    }

    /**
     * 我的分销记录
     */
    public static ApiRequest getMyDistributeList(int offset, int pageSize) {
        FormParams params = authParams();
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        // The generic DistributeResult of DistributeEntity is kept through an anonymous
        // TypeReference for fastjson.
        return new ApiRequest("http://api.app.example/app/distribute/getMyDistributeList", params,
                new TypeReference<DistributeResult<DistributeEntity>>() {
                });
    }

    /**
     * 绑定分销授权码
     */
    public static ApiRequest bindDistributeCode(String code) {
        FormParams params = authParams();
        // Only success or failure is parsed from the reply.
        params.put("code", code);
        return new ApiRequest("http://api.app.example/app/distribute/bindDistributionAuthCode", params, BaseResponse.class);
    }

    /**
     * 技能的邀请卡
     */
    public static ApiRequest getInviteCard(long skillId) {
        FormParams params = authParams();
        // The skill id is sent under the key id, and the reply parses into InviteCard.
        params.put("id", skillId);
        return new ApiRequest("http://api.app.example/app/distribute/inviteCard", params, InviteCard.class);
    }
}
