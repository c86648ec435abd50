/*
 * Endpoint constants that ChannelApi uses: the channel list, the skills of a second-level
 * category, and a single channel by id.
 */
package unnamed;

/**
 * 频道相关接口地址
 */
public class ChannelUrls {

    public static final String channelListUrl = "http://api.app.example/app/channel/getChannelList";

    public static final String skillsBySecondCateUrl = "http://api.app.example/app/channel/getSkillsBySecondCate";

    public static final String channelByIdUrl = "http://api.app.example/app/channel/getChannelById";
}
