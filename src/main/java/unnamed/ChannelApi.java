/*
 * Builds channel requests from the common parameters plus each call's own fields, using the
 * endpoint constants in ChannelUrls and naming the type each reply parses into.
 */
package unnamed;

import com.nordavel.yuenr.home.model.ChannelList;

/**
 * 频道相关接口
 */
public class ChannelApi extends BaseApi {

    /**
     * 频道列表
     */
    public static ApiRequest getDefaultChannelList(int offset, int pageSize, int type) {
        // type is sent alongside offset and pageSize, and the reply parses into ChannelList.
        FormParams params = commonParams();
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        params.put("type", type);
        return new ApiRequest(ChannelUrls.channelListUrl, params, ChannelList.class);
    }

    /**
     * 二级分类下的技能
     */
    public static ApiRequest getSkillList(int offset, int pageSize, long id) {
        // The id is the second-level category whose skills are paged, and the results parse into
        // ChannelSkills.
        FormParams params = commonParams();
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        params.put("id", id);
        return new ApiRequest(ChannelUrls.skillsBySecondCateUrl, params, ChannelSkills.class);
    }

    /**
     * 频道详情及分类
     */
    public static ApiRequest getChannelLabel(long id) {
        // Only the channel id is added, and the reply parses into ChannelDetail.
        FormParams params = commonParams();
        params.put("id", id);
        return new ApiRequest(ChannelUrls.channelByIdUrl, params, ChannelDetail.class);
    }
}
