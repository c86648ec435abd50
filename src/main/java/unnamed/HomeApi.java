/*
 * Builds two requests from commonParams: the home page data, parsed into HomeData, and a click
 * count for the ad with the given id.
 */
package unnamed;

import com.nordavel.yuenr.home.model.HomeData;

/**
 * 首页相关接口
 */
public class HomeApi extends BaseApi {

    /**
     * 首页数据
     */
    public static ApiRequest getHome() {
        FormParams params = commonParams();
        return new ApiRequest("http://api.app.example/app/homeNew/getHomeDefine", params, HomeData.class);
    }

    /**
     * 广告点击统计
     */
    public static ApiRequest countAdClickNumber(long id) {
        FormParams params = commonParams();
        // Only the ad id is added; the reply is a bare BaseResponse.
        params.put("id", id);
        return new ApiRequest("http://api.app.example/app/homeNew/countAdClickNumber", params, BaseResponse.class);
    }
}
