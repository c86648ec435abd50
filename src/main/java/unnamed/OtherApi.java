/*
 * Builds requests for miscellaneous app endpoints: FAQs, device start-up info, activities, guide
 * images, example texts, HTML image saving and a strategy URL. Each method starts from
 * commonParams(), adds any fields it needs, and pairs a URL with the class or TypeReference the
 * reply is parsed into.
 */
package unnamed;

import com.alibaba.fastjson.TypeReference;
import com.nordavel.yuenr.common.model.GuideImage;
import com.nordavel.yuenr.common.model.Image;
import com.nordavel.yuenr.home.model.Banner;

public class OtherApi extends BaseApi {

	public static ApiRequest getFAQs() {
		FormParams params = commonParams();
		return new ApiRequest("http://api.service.example/app/other/getFAQs", params,
				FaqItem.class);
	}


	/**
	 * country and city are sent only when non-empty, and userId only when positive. coordinate is
	 * sent only when both latitude and longtitude are above zero; for example 31.2 and 121.5 give
	 * "[31.2,121.5]", while a value of 0 or below drops the field. The field mobileType is always
	 * the constant 2; the mobileType argument goes out as mobileModel.
	 */
	public static ApiRequest uploadDeviceInfo(String country, String city,
											  double latitude, double longtitude, String clientid,
											  String mobileType, String resolution, String os,
											  String operator, String connect, String version,
											  String startDate, String channel, long userId,
											  String getuiClientId) {
		FormParams params = commonParams();
		if (!StringUtils.isEmpty(country))
			params.put("country", country);
		if (!StringUtils.isEmpty(city))
			params.put("city", city);
		if (latitude > 0 && longtitude > 0) {
			params.put("coordinate", "[" + latitude + "," + longtitude + "]");
		}
		params.put("clientId", clientid);
		params.put("mobileModel", mobileType);
		params.put("resolution", resolution);
		params.put("kernelVersion", os);
		params.put("operateCompany", operator);
		params.put("connectType", connect);
		params.put("appVersion", version);
		params.put("startTime", startDate);
		params.put("channelPack", channel);
		if (userId > 0)
			params.put("userId", userId);
		params.put("getuiId", getuiClientId);
		params.put("mobileType", 2);
		return new ApiRequest("http://api.service.example/app/other/saveAppStartInfo", params, BaseResponse.class);
	}

	public static ApiRequest getActivity(long id) {
		FormParams params = commonParams();
		params.put("id", id);
		return new ApiRequest("http://api.service.example/app/other/getActivity", params,
				MarketDetail.class);
	}

	public static ApiRequest getAppGuideList() {
		FormParams params = commonParams();
		return new ApiRequest("http://api.service.example/app/other/getAppGuideList", params,
				GuideImage.class);

	}

	/**
	 * getExample serves three kinds of example text selected by type: 1 here, 2 in
	 * getSkillConsiderationExample and 3 in getLiveDescriptionExample.
	 */
	public static ApiRequest getSkillDescriptionExample() {
		FormParams params = commonParams();
		params.put("type", 1);
		return new ApiRequest("http://api.service.example/app/other/getExample", params, DataListResult.class);
	}

	public static ApiRequest getSkillConsiderationExample() {
		FormParams params = commonParams();
		params.put("type", 2);
		return new ApiRequest("http://api.service.example/app/other/getExample", params, DataListResult.class);
	}


	public static ApiRequest getLiveDescriptionExample() {
		FormParams params = commonParams();
		params.put("type", 3);
		return new ApiRequest("http://api.service.example/app/other/getExample", params, DataListResult.class);
	}

	public static ApiRequest getHtmlImageUrl(String imageUrl) {
		FormParams params = commonParams();
		params.put("imageUrl", imageUrl);
		return new ApiRequest("http://api.service.example/app/other/saveHtmlImage", params, Image.class);
	}

	/**
	 * Shares the FaqItem reply class with getFAQs.
	 */
	public static ApiRequest getStrategyUrl() {
		FormParams params = commonParams();
		return new ApiRequest("http://api.service.example/app/other/getStrategyUrl", params, FaqItem.class);
	}

	/**
	 * Needs a TypeReference because BannerListData is generic over Banner.
	 */
	public static ApiRequest getActivityList() {
		FormParams params = commonParams();
		return new ApiRequest("http://api.service.example/app/other/getActivityList", params,
				new TypeReference<BannerListData<Banner>>() {
				});
	}

}
