/*
 * Builds two system requests: a constants lookup, of which only the charge types are exposed, sent
 * with commonParams, and a share template, fetched with authParams plus a type and an id.
 */
package unnamed;

import com.nordavel.yuenr.common.model.ShareEntity;

/**
 * 系统相关接口
 */
public class SystemApi extends BaseApi {

    private static final String URL_SKILL_CHARGE_TYPES = "http://api.app.example/app/system/getConstants";

    private static final String URL_SHARE_TEMPLATE = "http://api.app.example/app/system/shareTemplate";

    /**
     * 获取系统收费类型
     */
    public static ApiRequest getSkillChargeType() {
        // The only public route to fetchConstant, with param=chargeTypes.
        return fetchConstant("chargeTypes");
    }

    /**
     * 获取系统配置参数
     */
    private static ApiRequest fetchConstant(String param) {
        FormParams formParams = commonParams();
        formParams.put("param", param);
        // Whatever param names, the reply is parsed as ChargeTypeItem.
        return new ApiRequest(URL_SKILL_CHARGE_TYPES, formParams, ChargeTypeItem.class);
    }

    /**
     * 获取分享内容
     * 
     * @param shareType 分享内容类型
     */
    public static ApiRequest getShareTemplate(int shareType, long id) {
        FormParams formParams = authParams();
        formParams.put("type", shareType);
        formParams.put("id", id);
        return new ApiRequest(URL_SHARE_TEMPLATE, formParams, ShareEntity.class);
    }

}
