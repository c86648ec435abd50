/*
 * Builds ApiRequest objects for the skill, micro-skill and service endpoints. Each factory starts
 * from BaseApi's authParams or commonParams, adds its fields to a FormParams, and pairs it with a
 * URL and a result type: a class for single objects, or an anonymous TypeReference for generic
 * lists. Nested data such as courses, price sets, tags and image lists is flattened to JSON
 * strings, using org.json for courses and price sets and fastjson elsewhere, since FormParams
 * carries only text. Add and update calls share builders (buildPublishParams, skillFormParams), so
 * both send the same core fields.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nordavel.yuenr.account.model.ActivitySetList;
import com.nordavel.yuenr.account.model.MicroTagResult;
import com.nordavel.yuenr.account.model.PriceSet;
import com.nordavel.yuenr.account.model.Service;
import com.nordavel.yuenr.account.model.SetMealEntity;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.account.model.SkillBasicInfo;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.live.model.Live;
import com.nordavel.yuenr.live.model.SkillTag;
import com.nordavel.yuenr.user.model.Course;
import com.nordavel.yuenr.user.model.MicroSkill;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillApi extends BaseApi {

    private static final String URL_SKILLS = "http://api.app.example/app/skill/getSkills";

    private static final String URL_MY_SKILLS = "http://api.app.example/app/skill/getMySkills";

    private static final String URL_MY_VISIBLE_SKILLS = "http://api.app.example/app/skill/getMyVisableSkills";

    /**
     * Same path as URL_FETCH_SERVICE: getSingleSkill starts from commonParams and parses a Skill,
     * while fetchService starts from authParams and parses a Service.
     */
    private static final String URL_SKILL_UPDATE = "http://api.app.example/app/skill/prepareUpdate";

    private static final String URL_SKILL_DETAIL = "http://api.app.example/app/skill/getSkillDetail";
    
    private static final String URL_GET_MICRO_SKILL_DETAIL = "http://api.app.example/app/skill/getMicroSkillDetail";

    private static final String URL_SKILL_ONLINE = "http://api.app.example/app/skill/setOnSell";

    private static final String URL_SKILL_OFFLINE = "http://api.app.example/app/skill/setOffSell";

    private static final String URL_SKILL_DELETE = "http://api.app.example/app/skill/delete";

    private static final String URL_SKILL_COLLECT = "http://api.app.example/app/skill/updateCollection";

    private static final String URL_SKILL_UPDATE_NUMBER = "http://api.app.example/app/skill/updatePlayCount";

    private static final String URL_MICRO_SKILL = "http://api.app.example/app/skill/getMicroSkills";

    private static final String URL_SEARCH_SKILLS_BY_CATEGORYID =
            "http://api.app.example/app/skill/getMicroSkillByCategoryID";

    private static final String URL_SKILLS_TAGLIST = "http://api.app.example/app/skill/getSkillsTagList";

    private static final String URL_SIFT_SKILLS = "http://api.app.example/app/skill/getSiftSkills";

    private static final String URL_GET_SKILL_BY_CATEGORYID =
            "http://api.app.example/app/skill/getSkillByCategoryID";

    private static final String URL_GET_MY_COLLECTIONS = "http://api.app.example/app/skill/getMyCollections";

    /**
     * Same path as URL_MY_SKILLS; getMySkillsForLive parses the reply as Live instead of Skill.
     */
    private static final String URL_GET_MY_LIVE_SKILL = "http://api.app.example/app/skill/getMySkills";

    private static final String URL_GET_MICROSKILLTAG =
            "http://api.app.example/app/skill/getMicroSkillsTagList";

    private static final String URL_MY_ALL_SKILL =
            "http://api.app.example/app/skill/getMyAllSkillV2";

    private static final String URL_CHECK_SKILL = "http://api.app.example/app/skill/checkSkill";

    private static final String URL_ADD_MICROSKILL_V3 = "http://api.app.example/app/skill/addMicroSkillV3";

    private static final String URL_GET_SINGLE_MICROSKILL_V3 = "http://api.app.example/app/skill/prepareUpdateV3";

    private static final String URL_UPDATE_MICROSKILL_V3 = "http://api.app.example/app/skill/updateMicroSkillV3";

    private static final String URL_UPDATE_SKILL = "http://api.app.example/app/skill/update";
    private static final String URL_ADD_SKILL = "http://api.app.example/app/skill/add";
    private static final String URL_ADD_SERVICE = "http://api.app.example/app/skill/v2/addSkill";

    private static final String URL_FETCH_SERVICE = "http://api.app.example/app/skill/prepareUpdate";

    private static final String URL_UPDATE_SERVICE = "http://api.app.example/app/skill/v2/updateSkill";

    private static final String URL_GET_WEDDING_CONTENT_TYPE = "http://api.app.example/app/skill/getSkillNewTypeSet";

    /**
     * 获取技能显示内容
     */
    public static ApiRequest getSkills(long skillId) {
        FormParams formParams = authParams();
        formParams.put("id", skillId);
        return new ApiRequest(URL_SKILLS, formParams, Skill.class);
    }

    /**
     * 获取技能列表
     */
    public static ApiRequest getMySkills(int skillType) {
        FormParams formParams = authParams();
        formParams.put("skillType", skillType);
        return new ApiRequest(URL_MY_SKILLS, formParams, Skill.class);
    }

    /**
     * 获取关联技能列表
     */
    public static ApiRequest getMyRelatedSkill(int skillType) {
        FormParams formParams = authParams();
        // Same endpoint and result type as getMySkills; the only difference is this extra
        // isRelated=1 flag.
        formParams.put("isRelated", 1);
        formParams.put("skillType", skillType);
        return new ApiRequest(URL_MY_SKILLS, formParams, Skill.class);
    }

    /**
     * 获取我的可见技能
     */
    public static ApiRequest getVisibleSkills() {
        FormParams formParams = authParams();
        return new ApiRequest(URL_MY_VISIBLE_SKILLS, formParams, Skill.class);
    }

    /**
     * 获取更新技能内容
     */
    public static ApiRequest getSingleSkill(long skillId) {
        // Starts from commonParams rather than the authParams used by most calls in this class.
        FormParams formParams = commonParams();
        formParams.put("id", skillId);
        return new ApiRequest(URL_SKILL_UPDATE, formParams, Skill.class);
    }

    /**
     * 获取技能详情
     */
    public static ApiRequest getSkillDetail(long skillId, double longitude, double latitude) {
        FormParams formParams = authParams();
        formParams.put("id", skillId);
        formParams.put("longitude", longitude);
        formParams.put("latitude", latitude);
        return new ApiRequest(URL_SKILL_DETAIL, formParams, Skill.class);
    }
    
    /**
     * 根据skillId获得微技能详情
     */
    public static ApiRequest getMicroSkillDetail(long skillId) {
        FormParams formParams = authParams();
        // This endpoint takes the id as "skillId", not as the "id" that getSkills and the other
        // single-skill calls send.
        formParams.put("skillId", skillId);
        return new ApiRequest(URL_GET_MICRO_SKILL_DETAIL, formParams, MicroSkill.class);
    }

    /**
     * 上架技能
     */
    public static ApiRequest onlineSkill(long id) {
        FormParams formParams = authParams();
        formParams.put("id", id);
        return new ApiRequest(URL_SKILL_ONLINE, formParams, BaseResponse.class);
    }

    /**
     * 下架技能
     */
    public static ApiRequest offlineSkill(long id) {
        FormParams formParams = authParams();
        formParams.put("id", id);
        return new ApiRequest(URL_SKILL_OFFLINE, formParams, BaseResponse.class);
    }

    /**
     * 删除技能
     */
    public static ApiRequest deleteSkill(long id) {
        FormParams formParams = authParams();
        formParams.put("id", id);
        return new ApiRequest(URL_SKILL_DELETE, formParams, BaseResponse.class);
    }

    /**
     * 收藏技能
     */
    public static ApiRequest collectSkill(long id) {
        FormParams formParams = authParams();
        formParams.put("id", id);
        // Same id field as the other single-skill actions, but the reply is parsed as
        // CollectionResult rather than BaseResponse.
        return new ApiRequest(URL_SKILL_COLLECT, formParams, CollectionResult.class);
    }

    /**
     * 添加播放次数
     */
    public static ApiRequest updatePlayCount(long id) {
        FormParams formParams = authParams();
        formParams.put("id", id);
        return new ApiRequest(URL_SKILL_UPDATE_NUMBER, formParams, BaseResponse.class);
    }

    /**
     * 微技能搜索
     */
    public static ApiRequest getMicroSkill(int placeType, String skillTag, int offset, int pageSize) {
        FormParams formParams = authParams();
        formParams.put("type", placeType);
        formParams.put("offset", offset);
        formParams.put("pageSize", pageSize);
        // Only null is checked, so an empty tag string is still sent as "tag=".
        if (skillTag != null)
            formParams.put("tag", skillTag);
        return new ApiRequest(URL_MICRO_SKILL, formParams, new TypeReference<ResultListData<Skill>>() {
        });
    }

    /**
     * 微技能分类内容
     * 
     * @param categoryId 分类id
     */
    public static ApiRequest getMicroSkillCategory(long categoryId, int offset, int pageSize) {
        FormParams formParams = authParams();
        formParams.put("id", categoryId);
        formParams.put("offset", offset);
        formParams.put("pageSize", pageSize);
        return new ApiRequest(URL_SEARCH_SKILLS_BY_CATEGORYID, formParams, new TypeReference<ResultListData<Skill>>() {
        });
    }

    /**
     * 获取技能类别
     */
    public static ApiRequest getSkillsTagList(int placeType) {
        FormParams formParams = commonParams();
        // Starts from commonParams and sends nothing but placeType.
        formParams.put("placeType", placeType);
        return new ApiRequest(URL_SKILLS_TAGLIST, formParams, new TypeReference<ResultListData<SkillTag>>() {
        });
    }

    /**
     * 获取服务推荐
     */
    public static ApiRequest getSiftSkill(int offset, int pageSize, int placeType) {
        FormParams formParams = authParams();
        formParams.put("offset", offset);
        formParams.put("pageSize", pageSize);
        formParams.put("placeType", placeType);
        return new ApiRequest(URL_SIFT_SKILLS, formParams, new TypeReference<ResultListData<Skill>>() {
        });
    }

    /**
     * 分类下服务
     * 
     * @param categoryId 分类id，0时按-1请求
     * @param offSet 偏移量
     * @param pageSize size
     */
    public static ApiRequest getSkillByCategoryID(long categoryId, int offSet, int pageSize, int placeType) {
        FormParams formParams = commonParams();
        // A category id of 0 is sent as -1, e.g. 0 sends id=-1 while 7 sends id=7. The
        // conditional's type is long, so -1 is widened and the long overload of put is used.
        formParams.put("id", categoryId == 0 ? -1 : categoryId);
        formParams.put("offset", offSet);
        formParams.put("pageSize", pageSize);
        formParams.put("placeType", placeType);
        return new ApiRequest(URL_GET_SKILL_BY_CATEGORYID, formParams, new TypeReference<ResultListData<Skill>>() {
        });
    }

    /**
     * 获取我收藏的服务
     */
    public static ApiRequest getMyCollections(int offset, int pageSize, int skillType) {
        FormParams formParams = authParams();
        formParams.put("offset", offset);
        formParams.put("pageSize", pageSize);
        formParams.put("skillType", skillType);
        return new ApiRequest(URL_GET_MY_COLLECTIONS, formParams, new TypeReference<ResultListData<Skill>>() {
        });
    }

    /**
     * 获取直播用技能列表
     */
    public static ApiRequest getMySkillsForLive(int skillType) {
        FormParams formParams = authParams();
        formParams.put("skillType", skillType);
        return new ApiRequest(URL_GET_MY_LIVE_SKILL, formParams, Live.class);
    }

    /**
     * 获取微技能推荐标签列表
     */
    public static ApiRequest getMicroTag() {
        FormParams formParams = authParams();
        // The reply is wrapped in MicroTagResult rather than ResultListData.
        return new ApiRequest(URL_GET_MICROSKILLTAG, formParams, new TypeReference<MicroTagResult<SkillTag>>() {
        });
    }

    /**
     * 根据用户id获取技能列表
     * 
     * @param offSet 偏移量
     * @param pageSize size
     */
    public static ApiRequest getMyAllSkill(long userId, int offSet, int pageSize, int skillType) {
        FormParams formParams = authParams();
        // The user id goes under "uid", unlike the "id" keys used elsewhere.
        formParams.put("uid", userId);
        formParams.put("offset", offSet);
        formParams.put("pageSize", pageSize);
        formParams.put("skillType", skillType);
        return new ApiRequest(URL_MY_ALL_SKILL, formParams, new TypeReference<ResultListData<Skill>>() {
        });
    }

    /**
     * 判断技能类型
     * 
     * @param skillId 微技能ID
     */
    public static ApiRequest getIsMicroSkill(long skillId) {
        FormParams formParams = commonParams();
        formParams.put("skillId", skillId);
        // Starts from commonParams; the answer is parsed into MicroSkillResult.
        return new ApiRequest(URL_CHECK_SKILL, formParams, MicroSkillResult.class);
    }

    /**
     * 发布有课程的微技能
     */
    public static ApiRequest publishMicroSkilllNew(String skillName, long categoryId, String description,
            String skillImageUrl, List<Course> courses, int mediaType, int distributeRate,
            List<SetMealEntity> priceSets, int specialDistributeRate, ArrayList<Long> specialDistributeUserIds) {
        FormParams formParams = buildPublishParams(skillName, categoryId, description, skillImageUrl, courses,
                mediaType, distributeRate, priceSets, specialDistributeRate, specialDistributeUserIds);
        // Passes 600L as a fourth ApiRequest argument, as updateMicroSkilllNew does; the other
        // requests in this class use the three-argument form.
        return new ApiRequest(URL_ADD_MICROSKILL_V3, formParams, BaseResponse.class, 600L);
    }

    /**
     * 更新有课程的微技能
     */
    public static ApiRequest updateMicroSkilllNew(long skillId, String skillName, long categoryId,
            String description, String skillImageUrl, List<Course> courses, int mediaType,
            List<SetMealEntity> priceSets, int distributeRate, int specialDistributeRate,
            ArrayList<Long> specialDistributeUserIds) {
        // Note the parameter order differs from publishMicroSkilllNew: here priceSets comes before
        // distributeRate, and both are passed on in buildPublishParams' order.
        FormParams formParams = buildPublishParams(skillName, categoryId, description, skillImageUrl, courses,
                mediaType, distributeRate, priceSets, specialDistributeRate, specialDistributeUserIds);
        // skillId is added after the shared fields and is the only key this update adds on top of
        // them.
        formParams.put("skillId", skillId);
        // Logs the whole parameter set through FormParams.toString, values unencoded.
        HttpLogger.logInfo(formParams.toString());
        return new ApiRequest(URL_UPDATE_MICROSKILL_V3, formParams, BaseResponse.class, 600L);
    }

    /**
     * Shared by the micro-skill publish and update. Null skillName or description values are
     * dropped by put(String, String), while categoryId, mediaType and the distribution fields are
     * always sent.
     */
    private static FormParams buildPublishParams(String skillName, long categoryId, String description,
            String skillImageUrl, List<Course> courses, int mediaType, int distributeRate,
            List<SetMealEntity> priceSets, int specialDistributeRate, ArrayList<Long> specialDistributeUserIds) {
        FormParams formParams = authParams();
        formParams.put("skillName", skillName);
        formParams.put("categoryId", categoryId);
        formParams.put("description", description);
        formParams.put("mediaType", mediaType);
        // Courses and price sets are sent as JSON text only when the list is non-null and
        // non-empty; otherwise their keys are absent.
        if (!ListUtils.isNullOrEmpty(courses)) {
            formParams.put("params", serializeCourses(courses));
        }
        if (!StringUtils.isEmpty(skillImageUrl)) {
            formParams.put("skillImageUrl", skillImageUrl);
        }
        if (!ListUtils.isNullOrEmpty(priceSets)) {
            formParams.put("priceSets", serializePriceSets(priceSets));
        }
        // Negative rates are clamped to 0, e.g. -5 sends distributionRate=0 and 15 sends 15. The
        // form key is distributionRate, not the parameter's name.
        formParams.put("distributionRate", distributeRate > 0 ? distributeRate : 0);
        // With a positive special rate, the user ids go as ArrayList.toString text, e.g. "[3, 9]",
        // and a null list omits that key. Otherwise the rate is sent as 0 and the ids as "[]", so
        // both keys are always present in that branch.
        if (specialDistributeRate > 0) {
            formParams.put("specialDistributeRate", specialDistributeRate);
            if (specialDistributeUserIds != null) {
                formParams.put("specialDistributeUserIds", specialDistributeUserIds.toString());
            }
        } else {
            formParams.put("specialDistributeRate", 0);
            formParams.put("specialDistributeUserIds", new ArrayList().toString());
        }
        return formParams;
    }

    /**
     * Each set becomes an object with name, price, limit and, when positive, id. The try sits
     * inside the loop, so a JSONException drops only that set and the rest are still serialized.
     */
    private static String serializePriceSets(List<SetMealEntity> setMeals) {
        JSONArray array = new JSONArray();
        for (SetMealEntity setMeal : setMeals) {
            JSONObject json = new JSONObject();
            try {
                // id is written only when positive, so a set with id 0 goes without one.
                if (setMeal.id > 0) {
                    json.put("id", setMeal.id);
                }
                json.put("name", setMeal.name);
                // When StringUtils.isPriceFree accepts the price string, 0 is written in its
                // place.
                if (StringUtils.isPriceFree(setMeal.price)) {
                    json.put("price", 0);
                } else {
                    json.put("price", setMeal.price);
                }
                json.put("limit", setMeal.limit);
                array.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    /**
     * Courses with a positive id carry all their stored fields, including id. Others carry only
     * auditionName, allowTest, persistentId and videoLength. The try wraps the whole loop, so a
     * JSONException stops at that course and returns only the courses before it.
     */
    private static String serializeCourses(List<Course> courses) {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < courses.size(); i++) {
                JSONObject json = new JSONObject();
                if (courses.get(i).id > 0) {
                    json.put("sort", courses.get(i).sort);
                    json.put("dealStatus", courses.get(i).dealStatus);
                    json.put("auditionName", courses.get(i).auditionName);
                    json.put("thumbnailUrl", courses.get(i).thumbnailUrl);
                    json.put("videoUrlH", courses.get(i).videoUrlH);
                    json.put("videoUrlM", courses.get(i).videoUrlM);
                    json.put("videoUrlL", courses.get(i).videoUrlL);
                    json.put("audioUrl", courses.get(i).audioUrl);
                    json.put("videoLength", courses.get(i).videoLength);
                    json.put("allowTest", courses.get(i).allowTest);
                    json.put("id", courses.get(i).id);
                    array.put(json);
                } else {
                    json.put("auditionName", courses.get(i).auditionName);
                    json.put("allowTest", courses.get(i).allowTest);
                    json.put("persistentId", courses.get(i).persistentId);
                    // videoLength is written here as its String.valueOf text, while the branch
                    // above writes the raw value.
                    json.put("videoLength", String.valueOf(courses.get(i).videoLength));
                    // Every iteration adds exactly one element, so the array's length equals i
                    // here and put(i, json) appends just as put(json) does in the other branch.
                    array.put(i, json);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    public static ApiRequest getSingleMicroSkill(long skillId) {
        FormParams formParams = commonParams();
        formParams.put("id", skillId);
        return new ApiRequest(URL_GET_SINGLE_MICROSKILL_V3, formParams, Skill.class);
    }

    public static ApiRequest addService(Service service, String skillImageUrl,
                                        List<String> imageUrls, String videoUrl, String videoPersistentId) {
        // Builds the service-form publish. Optional parts (address, tags, price sets, image list,
        // video) are added only when present, and null string values are dropped by FormParams.
        FormParams formParams = authParams();
        formParams.put("placeType", service.placeType);
        formParams.put("skillName", service.skillName);
        // The address is sent only as its id under "addrId".
        if (service.userAddress != null) {
            formParams.put("addrId", service.userAddress.id);
        }
        formParams.put("categoryId", service.categoryId);
        if (service.skillTags != null) {
            formParams.put("skillTags", JSON.toJSONString(service.skillTags));
        }
        if (service.priceSets != null && !service.priceSets.isEmpty()) {
            for (PriceSet priceSet: service.priceSets) {
                // Before serializing, each price set's bound skills are reduced to a JSON id list
                // in lvbIds, e.g. bound skills 4 and 8 give "[4,8]". This changes the caller's
                // PriceSet objects, and sets without bindings keep whatever lvbIds they already
                // had.
                if (priceSet.bindingSkills != null && !priceSet.bindingSkills.isEmpty()) {
                    List<Long> skillIds = new ArrayList<Long>();
                    for (SkillBasicInfo skillInfo : priceSet.bindingSkills) {
                        skillIds.add(skillInfo.id);
                    }
                    priceSet.lvbIds = JSON.toJSONString(skillIds);
                }
            }
            // The whole list, lvbIds included, is serialized by fastjson into one "priceSets"
            // value.
            formParams.put("priceSets", JSON.toJSONString(service.priceSets));
        }
        formParams.put("startTime", service.startTime);
        formParams.put("endTime", service.endTime);
        formParams.put("skillImageUrl", skillImageUrl);
        if (imageUrls != null) {
            formParams.put("imageUrls", JSON.toJSONString(imageUrls));
        }
        // videoPersistentId is sent only together with a non-empty videoUrl.
        if (!StringUtils.isEmpty(videoUrl)) {
            formParams.put("videoUrl", videoUrl);
            formParams.put("videoPersistentId", videoPersistentId);
        }
        formParams.put("description", service.description);
        formParams.put("deadline", service.deadline);
        formParams.put("newType", service.newType);
        return new ApiRequest(URL_ADD_SERVICE, formParams, BaseResponse.class);
    }

    /** The classic skill form's publish: service types with their prices, media keys and the extra fields. */
    public static ApiRequest addSkill(long categoryId, String skillName, int chargeType, String timelength,
                                      List<Integer> serviceTypes, List<String> prices, long addressId,
                                      String addressDetail, String consideration, List<String> imageUrls,
                                      String videoUrl, String videoKey, String audioUrl, String audioKey,
                                      Map<String, String> extraParams, String deadline) {
        // addressDetail and each extraParams entry are added after the shared fields, so an extra
        // key equal to a shared one, e.g. "skillName", replaces its value. extraParams must be
        // non-null; null keys or values inside it are skipped by put.
        FormParams formParams = skillFormParams(categoryId, skillName, chargeType, timelength, serviceTypes, prices,
                addressId, consideration, imageUrls, videoUrl, videoKey, audioUrl, audioKey, deadline);
        formParams.put("addressDetail", addressDetail);
        for (Map.Entry<String, String> param : extraParams.entrySet()) {
            formParams.put(param.getKey(), param.getValue());
        }
        // The reply is parsed as SkillIdModel rather than BaseResponse.
        return new ApiRequest(URL_ADD_SKILL, formParams, SkillIdModel.class);
    }

    /** The classic skill form's update of skill id: the same fields as addSkill, the deleted images by id. */
    public static ApiRequest updateSkill(long categoryId, String skillName, int chargeType, String timelength,
                                         List<Integer> serviceTypes, List<String> prices, long addressId,
                                         String description, String consideration, List<String> imageUrls,
                                         String videoUrl, String videoKey, String audioUrl, String audioKey,
                                         int audioLength, String deadline, long id, Set<Long> deletedImageIds) {
        // Unlike addSkill, this sends the skill id, description, voiceLength and the deleted image
        // ids, but no addressDetail or extra map.
        FormParams formParams = skillFormParams(categoryId, skillName, chargeType, timelength, serviceTypes, prices,
                addressId, consideration, imageUrls, videoUrl, videoKey, audioUrl, audioKey, deadline);
        formParams.put("id", id);
        formParams.put("description", description);
        formParams.put("voiceLength", audioLength);
        // The id set becomes a fastjson array, e.g. ids 5 and 12 give "[5,12]".
        formParams.put("deletedImageIds", JSON.toJSONString(deletedImageIds));
        return new ApiRequest(URL_UPDATE_SKILL, formParams, BaseResponse.class);
    }

    /**
     * Shared by addSkill and updateSkill; add and update stay in step through this one field list.
     */
    private static FormParams skillFormParams(long categoryId, String skillName, int chargeType, String timelength,
                                              List<Integer> serviceTypes, List<String> prices, long addressId,
                                              String consideration, List<String> imageUrls, String videoUrl,
                                              String videoKey, String audioUrl, String audioKey, String deadline) {
        FormParams formParams = authParams();
        formParams.put("categoryId", categoryId);
        formParams.put("skillName", skillName);
        formParams.put("chargeType", chargeType);
        formParams.put("timeLength", timelength);
        // serviceTypes and prices become JSON arrays, e.g. [1,2] and ["50","80"]; only imageUrls
        // is checked for null before serializing.
        formParams.put("serviceTypes", JSON.toJSONString(serviceTypes));
        formParams.put("prices", JSON.toJSONString(prices));
        formParams.put("addrId", addressId);
        formParams.put("consideration", consideration);
        if (imageUrls != null) {
            formParams.put("imageUrls", JSON.toJSONString(imageUrls));
        }
        // Media fields go under the server's names: videoPersistentId, voiceUrl and
        // voicePersistentId. A null url or key is dropped by FormParams, so a skill without video
        // or audio simply lacks those fields.
        formParams.put("videoUrl", videoUrl);
        formParams.put("videoPersistentId", videoKey);
        formParams.put("voiceUrl", audioUrl);
        formParams.put("voicePersistentId", audioKey);
        formParams.put("deadline", deadline);
        return formParams;
    }

    /**
     * 获取服务内容
     */
    public static ApiRequest fetchService(long serviceId) {
        FormParams formParams = authParams();
        formParams.put("id", serviceId);
        return new ApiRequest(URL_FETCH_SERVICE, formParams, Service.class);
    }

    public static ApiRequest updateService(Service service, String skillImageUrl,
                                           List<String> imageUrls, String videoUrl, String videoPersistentId) {
        // Mirrors addService, but sends the service id and falls back to the service's stored
        // cover, images and video when no new ones are given.
        FormParams formParams = authParams();
        formParams.put("id", service.id);
        formParams.put("placeType", service.placeType);
        formParams.put("skillName", service.skillName);
        if (service.userAddress != null) {
            formParams.put("addrId", service.userAddress.id);
        }
        formParams.put("categoryId", service.categoryId);
        if (service.skillTags != null) {
            formParams.put("skillTags", JSON.toJSONString(service.skillTags));
        }
        if (service.priceSets != null && !service.priceSets.isEmpty()) {
            for (PriceSet priceSet: service.priceSets) {
                // lvbIds is reset first, so a price set whose bindings are now empty no longer
                // carries an id list from before; addService has no such reset.
                priceSet.lvbIds = null;
                if (priceSet.bindingSkills != null && !priceSet.bindingSkills.isEmpty()) {
                    List<Long> skillIds = new ArrayList<Long>();
                    for (SkillBasicInfo skillInfo : priceSet.bindingSkills) {
                        skillIds.add(skillInfo.id);
                    }
                    priceSet.lvbIds = JSON.toJSONString(skillIds);
                }
            }
            formParams.put("priceSets", JSON.toJSONString(service.priceSets));
        }
        formParams.put("startTime", service.startTime);
        formParams.put("endTime", service.endTime);
        // A null or empty new cover URL falls back to the service's current skillImageUrl.
        if (StringUtils.isEmpty(skillImageUrl)) {
            formParams.put("skillImageUrl", service.skillImageUrl);
        } else {
            formParams.put("skillImageUrl", skillImageUrl);
        }
        // With no new images, the stored list is resent as is, or nothing is sent if there is
        // none. With new images and a non-empty stored list, the two are merged below. With new
        // images alone, they are sent as given.
        if (imageUrls == null) {
            if (service.imageUrls != null) {
                formParams.put("imageUrls", JSON.toJSONString(service.imageUrls));
            }
        } else {
            if (service.imageUrls != null && !service.imageUrls.isEmpty()) {
                // keep already uploaded images, then append the new ones
                List<String> allImageUrls = new ArrayList<String>();
                for (String imageUrl: service.imageUrls) {
                    // Only stored entries that StringUtils.isHttpUrl accepts survive, e.g. stored
                    // [A, B] where only A passes, plus new [C], gives [A, C].
                    if (StringUtils.isHttpUrl(imageUrl)) {
                        allImageUrls.add(imageUrl);
                    }
                }
                allImageUrls.addAll(imageUrls);
                formParams.put("imageUrls", JSON.toJSONString(allImageUrls));
            } else {
                formParams.put("imageUrls", JSON.toJSONString(imageUrls));
            }
        }
        // Without a new video, the stored videoUrl is resent and no videoPersistentId goes out;
        // with one, both the new URL and its persistent id are sent.
        if (StringUtils.isEmpty(videoUrl)) {
            formParams.put("videoUrl", service.videoUrl);
        } else {
            formParams.put("videoUrl", videoUrl);
            formParams.put("videoPersistentId", videoPersistentId);
        }
        formParams.put("description", service.description);
        formParams.put("deadline", service.deadline);
        formParams.put("newType", service.newType);
        return new ApiRequest(URL_UPDATE_SERVICE, formParams, BaseResponse.class);
    }

    /**
     * Sends only commonParams; the reply is parsed as ActivitySetList<String> through an anonymous
     * TypeReference.
     */
    public static ApiRequest getCourseType() {
        FormParams params = commonParams();
        return new ApiRequest(URL_GET_WEDDING_CONTENT_TYPE, params, new TypeReference<ActivitySetList<String>>(){});
    }
}
