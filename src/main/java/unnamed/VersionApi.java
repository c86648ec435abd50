/*
 * Builds the upgrade-check request from commonParams plus channel and versionCode, parsing the
 * reply into Version.
 */
package unnamed;

import com.nordavel.yuenr.common.model.Version;

/**
 * 版本管理相关的接口
 *
 */
public class VersionApi extends BaseApi {
	/**
	 * 检测升级
	 *
	 */
	public static ApiRequest getVersion(String channel, int versionCode) {
		FormParams params = commonParams();
		params.put("channel", channel);
		params.put("versionCode", versionCode);
		return new ApiRequest("http://api.app.example/app/version/getLastestVersion", params, Version.class);
	}
}
