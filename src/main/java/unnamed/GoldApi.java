/*
 * Builds the currency requests, each from authParams. They cover the store home page, claiming the
 * daily coins, giving coins to a user, paged coin history, recharge options and a recharge. Each
 * method only pairs the url and parameters with the type its response parses into: AwardResult,
 * FlagResult, a typed list, RechargeItem or a plain BaseResponse. The caller sends them.
 */
package unnamed;

import com.alibaba.fastjson.TypeReference;
import com.nordavel.yuenr.api.data.ResultListData;

/**
 * 悦币相关接口
 */
public class GoldApi extends BaseApi {

    /**
     * 悦币商城首页
     */
    public static ApiRequest currencyHome(int offset, int pageSize) {
        FormParams params = authParams();
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        // The paged home response parses into AwardResult, not a list wrapper.
        return new ApiRequest("http://api.app.example/app/gold/home", params, AwardResult.class);
    }

    /**
     * 领取每日悦币
     */
    public static ApiRequest getDayCurrency() {
        FormParams params = authParams();
        // Only the auth parameters are needed for the daily claim.
        return new ApiRequest("http://api.app.example/app/gold/getByDay", params, BaseResponse.class);
    }

    /**
     * 赠送悦币
     */
    public static ApiRequest giveCurrency(int amount, String message, long userId) {
        FormParams params = authParams();
        // amount is sent as goldNum and the recipient's id as id. The reply parses into
        // FlagResult.
        params.put("goldNum", amount);
        params.put("message", message);
        params.put("id", userId);
        return new ApiRequest("http://api.app.example/app/gold/give", params, FlagResult.class);
    }

    /**
     * 悦币明细
     */
    public static ApiRequest getGoldDetails(int offset, int pageSize) {
        FormParams params = authParams();
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        return new ApiRequest("http://api.app.example/app/gold/getGoldDetails", params,
                new TypeReference<ResultListData<GoldRecord>>() {
                });
    }

    /**
     * 充值选项
     */
    public static ApiRequest getRecharges() {
        FormParams params = authParams();
        // The response is parsed as a single RechargeItem.
        return new ApiRequest("http://api.app.example/app/gold/getRecharges", params, RechargeItem.class);
    }

    /**
     * 充值悦币
     */
    public static ApiRequest recharge(long id, int goldNum) {
        FormParams params = authParams();
        // Both values are sent as given; the response carries only the BaseResponse fields.
        params.put("id", id);
        params.put("goldNum", goldNum);
        return new ApiRequest("http://api.app.example/app/gold/recharge", params, BaseResponse.class);
    }
}
