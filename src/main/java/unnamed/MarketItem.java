/*
 * Holds one market list entry mapped from JSON by fastjson, and works out the price text to
 * display and whether the entry is live.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.R;

/**
 * 市场列表条目
 */
public class MarketItem {
	@JSONField(name = "cornerMark")
	public int cornerMark;// 角标

	@JSONField(name = "title")
	public String title;// 标题

	@JSONField(name = "content")
	public String content;// 内容

	@JSONField(name = "price")
	public String price;// 价格

	@JSONField(name = "profileImageUrl")
	public String profileImageUrl;// 用户头像url
	
	@JSONField(name = "nickname")
	public String nickname;// 用户昵称

	@JSONField(name = "skillImageUrl")
	public String skillImageUrl;// 课程图片url
	
	@JSONField(name = "skillId")
	public long skillId;// 课程id
	
	@JSONField(name = "skillType")
	public int skillType;// 课程类型，2为直播

	public MarketItem() {
		super();
	}

	/**
	 * An empty price and the three exact zero spellings checked here all display the localized
	 * free string; any other text, such as "0.0", is returned as it is.
	 */
	public String getPrice(Context context) {
		if (StringUtils.isEmpty(price) || "0".equals(price) || "0元".equals(price) || "0.00元".equals(price)) {
			return context.getString(R.string.free);
		}
		return price;
	}
	
	public boolean isLive() {
		return skillType == 2;
	}
}
