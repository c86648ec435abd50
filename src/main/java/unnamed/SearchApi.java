/*
 * Builds the four search requests: users or skills, each either by category id or by keyword.
 * Every method first calls buildCommonParams, which starts from authParams and adds type, the
 * optional place names, coordinates and paging. Each method then adds its own search key and an
 * optional sex or skillType filter. Results are typed as ResultListData of User or Skill through
 * anonymous TypeReference subclasses.
 */
package unnamed;

import com.alibaba.fastjson.TypeReference;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.api.data.ResultListData;

/**
 * 发现接口
 */
public class SearchApi extends BaseApi {
    private static final String URL_SEARCH_USERS = "http://api.app.example/app/search/getUsersByCategory";

    private static final String URL_KEYWORD_USERS = "http://api.app.example/app/search/getUsersByKeyword";

    private static final String URL_KEYWORD_SKILLS = "http://api.app.example/app/search/getSkillsByKeyword";

    private static final String URL_SEARCH_SKILLS = "http://api.app.example/app/search/getSkillsByCategory";

    /**
     * 按分类搜索用户列表
     * 
     * @param categoryId 分类id
     * @param sex 性别
     */
    public static ApiRequest searchUsersByCategory(long categoryId, int sex, int type, String country, String city,
            String district, String subDistrict, double longitude, double latitude, int offset, int pageSize) {
        FormParams formParams = buildCommonParams(type, country, city, district, subDistrict, longitude, latitude,
                offset, pageSize);
        // The category id goes under the generic key "id", which buildCommonParams never sets, so
        // the two cannot overwrite each other.
        formParams.put("id", categoryId);
        // A negative sex means no filter: the key is left out rather than sent, e.g. sex -1 sends
        // no "sex" field while 0 sends "sex=0".
        if (sex >= 0) {
            formParams.put("sex", sex);
        }
        // The anonymous TypeReference subclass keeps the generic type ResultListData<User>
        // available at runtime for fastjson, which a plain class literal cannot carry.
        return new ApiRequest(URL_SEARCH_USERS, formParams, new TypeReference<ResultListData<User>>() {
        });
    }

    /**
     * 关键字搜索用户列表
     * 
     * @param keyword 关键字
     * @param sex 性别
     */
    public static ApiRequest searchUsersByKeyword(String keyword, int sex, int type, String country, String city,
            String district, String subDistrict, double longitude, double latitude, int offset, int pageSize) {
        FormParams formParams = buildCommonParams(type, country, city, district, subDistrict, longitude, latitude,
                offset, pageSize);
        // keyword goes through put(String, String), so a null keyword is dropped instead of being
        // sent.
        formParams.put("keyword", keyword);
        if (sex >= 0) {
            formParams.put("sex", sex);
        }
        return new ApiRequest(URL_KEYWORD_USERS, formParams, new TypeReference<ResultListData<User>>() {
        });
    }

    /**
     * 按分类搜索技能列表
     * 
     * @param categoryId 分类id
     * @param skillType 技能类型
     */
    public static ApiRequest searchSkillsByCategory(long categoryId, int assessLevel, int type, String country,
            String city, String district, String subDistrict, double longitude, double latitude, int offset,
            int pageSize, int skillType) {
        FormParams formParams = buildCommonParams(type, country, city, district, subDistrict, longitude, latitude,
                offset, pageSize);
        formParams.put("id", categoryId);
        // A skillType below 0 leaves the field out, the same rule the user searches apply to sex.
        if (skillType >= 0) {
            formParams.put("skillType", skillType);
        }
        return new ApiRequest(URL_SEARCH_SKILLS, formParams, new TypeReference<ResultListData<Skill>>() {
        });
    }

    /**
     * 关键字搜索技能列表
     * 
     * @param skillType 技能类型
     */
    public static ApiRequest searchSkillsByKeyword(String keyword, int skillType, int type, String country,
            String city, String district, String subDistrict, double longitude, double latitude, int offset,
            int pageSize) {
        FormParams formParams = buildCommonParams(type, country, city, district, subDistrict, longitude, latitude,
                offset, pageSize);
        formParams.put("keyword", keyword);
        if (skillType >= 0) {
            formParams.put("skillType", skillType);
        }
        return new ApiRequest(URL_KEYWORD_SKILLS, formParams, new TypeReference<ResultListData<Skill>>() {
        });
    }

    /**
     * Shared by all four searches. Null or empty place names are omitted, while type, coordinates,
     * offset and pageSize are always sent, so a caller without a location still sends both
     * coordinates, e.g. "0.0".
     */
    private static FormParams buildCommonParams(int type, String country, String city, String district,
            String subDistrict, double longitude, double latitude, int offset, int pageSize) {
        FormParams formParams = authParams();

        formParams.put("type", type);
        if (!StringUtils.isEmpty(country)) {
            formParams.put("country", country);
        }
        if (!StringUtils.isEmpty(city)) {
            formParams.put("city", city);
        }
        if (!StringUtils.isEmpty(district)) {
            formParams.put("district", district);
        }
        if (!StringUtils.isEmpty(subDistrict)) {
            formParams.put("subDistrict", subDistrict);
        }
        formParams.put("longitude", longitude);
        formParams.put("latitude", latitude);
        formParams.put("offset", offset);
        formParams.put("pageSize", pageSize);
        return formParams;
    }
}
