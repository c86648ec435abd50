/*
 * Builds the requirement requests. Each method starts from authParams(), adds its form fields and
 * pairs them with a fixed URL and the type fastjson should parse the reply into. Update reuses the
 * publish form with a different URL, and both list queries share one paging helper. The methods
 * only build ResponseData objects; none of them sends anything.
 */
package unnamed;

import com.alibaba.fastjson.TypeReference;
import com.nordavel.yuenr.account.model.Requirement;
import com.nordavel.yuenr.api.data.ResultListData;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * Requirements: publish, update, delete, put online or offline, list mine and the ones I bid on,
 * detail and bidding. The URLs are the ones the requirement screens compare their replies with.
 */
public class RequirementApi extends BaseApi {

    /**
     * Add and update differ only in path, which lets updateRequirement swap one for the other on a
     * built request.
     */
    private static final String URL_ADD = "http://203.0.113.10/yuenr/requirement/add";
    private static final String URL_UPDATE = "http://203.0.113.10/yuenr/requirement/update";
    private static final String URL_DELETE = "http://203.0.113.10/yuenr/requirement/delete";
    private static final String URL_ON_OR_OFF = "http://203.0.113.10/yuenr/requirement/setOnOrOff";
    private static final String URL_MINE = "http://203.0.113.10/yuenr/requirement/getRequirements";
    private static final String URL_BIDDING_MINE = "http://203.0.113.10/yuenr/requirement/getBiddingRequirements";
    private static final String URL_BIDDING = "http://203.0.113.10/yuenr/requirement/bidding";
    private static final String URL_DETAIL = "http://203.0.113.10/app/requirement/getRequirementDetail";

    /** The photos go with the form as files. */
    public static ResponseData publishRequirement(long categoryId, String title, int price, String description,
                                                  String deadline, List<File> images) {
        FormParams params = authParams();
        params.put("categoryId", categoryId);
        params.put("title", title);
        params.put("price", price);
        params.put("description", description);
        params.put("deadline", deadline);
        // A null list sends no images field; an empty list still goes to putFileList.
        if (images != null) {
            params.putFileList("images", images, "image/jpeg");
        }
        // The reply is parsed only as BaseResponse.
        return new ResponseData(URL_ADD, params, BaseResponse.class);
    }

    /** New photos go as files; the ids of the photos the user removed go as deleteImageIds. */
    public static ResponseData updateRequirement(long categoryId, String title, int price, String description,
                                                 String deadline, List<File> images, long id, Set<Long> deletedImageIds) {
        // Update sends every add field plus id and deleteImageIds. It builds the add request, then
        // overwrites its url and adds two params, so ResponseData's url and params must stay
        // mutable.
        ResponseData request = publishRequirement(categoryId, title, price, description, deadline, images);
        request.url = URL_UPDATE;
        request.params.put("id", id);
        request.params.putLongSet("deleteImageIds", deletedImageIds);
        return request;
    }

    /**
     * Deletes by id alone; the reply is parsed as BaseResponse.
     */
    public static ResponseData deleteRequirement(long id) {
        FormParams params = authParams();
        params.put("id", id);
        return new ResponseData(URL_DELETE, params, BaseResponse.class);
    }

    /** visibleFlag: Requirement.ONLINE or Requirement.OFFLINE. */
    public static ResponseData setOnOrOff(long id, int visibleFlag) {
        FormParams params = authParams();
        params.put("id", id);
        params.put("visibleFlag", visibleFlag);
        return new ResponseData(URL_ON_OR_OFF, params, BaseResponse.class);
    }

    public static ResponseData getRequirements(int offset, int pageSize) {
        return page(URL_MINE, offset, pageSize);
    }

    public static ResponseData getBiddingRequirements(int offset, int pageSize) {
        return page(URL_BIDDING_MINE, offset, pageSize);
    }

    /**
     * Both list queries use this helper with the same paging fields and a different URL. The
     * anonymous TypeReference keeps the Requirement item type past erasure.
     */
    private static ResponseData page(String url, int offset, int pageSize) {
        FormParams params = authParams();
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        return new ResponseData(url, params, new TypeReference<ResultListData<Requirement>>() {
        });
    }

    /**
     * The user's position goes as lon and lat, and the reply is parsed straight into a
     * Requirement.
     */
    public static ResponseData getRequirementDetail(long id, double longitude, double latitude) {
        FormParams params = authParams();
        params.put("id", id);
        params.put("lon", longitude);
        params.put("lat", latitude);
        return new ResponseData(URL_DETAIL, params, Requirement.class);
    }

    /**
     * Bids with a skill id and a message; the reply is parsed as BaseResponse.
     */
    public static ResponseData bidding(long requirementId, long skillId, String message) {
        FormParams params = authParams();
        params.put("requirementId", requirementId);
        params.put("skillId", skillId);
        params.put("message", message);
        return new ResponseData(URL_BIDDING, params, BaseResponse.class);
    }
}
