/*
 * Builds the two point-shop requests: exchanging a commodity and paging through past exchanges.
 * Both start from authParams() and differ in how the reply is parsed.
 */
package unnamed;

import com.alibaba.fastjson.TypeReference;
import com.nordavel.yuenr.account.model.AwardRecord;
import com.nordavel.yuenr.api.data.ResultListData;

/**
 * 积分商城兑换相关接口
 */
public class OrderApi extends BaseApi {

    /**
     * 兑换商品
     */
    public static ApiRequest order(long commodityId, String mobile, String address) {
        // The reply is parsed only as BaseResponse, so an order returns nothing beyond the base
        // fields.
        FormParams params = authParams();
        params.put("id", commodityId);
        params.put("mobile", mobile);
        params.put("address", address);
        return new ApiRequest("http://api.app.example/app/commodity/order", params, BaseResponse.class);
    }

    /**
     * 兑换记录
     */
    public static ApiRequest getOrders(int offset, int pageSize) {
        FormParams params = authParams();
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        // The anonymous TypeReference keeps the generic type that erasure would drop, so fastjson
        // builds AwardRecord items.
        return new ApiRequest("http://api.app.example/app/commodity/getOrders", params,
                new TypeReference<ResultListData<AwardRecord>>() {
                });
    }
}
