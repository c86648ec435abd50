/*
 * Category detail mapped from JSON by fastjson: its id and name, description and content text, its
 * images, and the MarketItem entries listed under it.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.common.model.Image;

import java.util.List;

public class MarketDetail {
	@JSONField(name = "categoryId")
	public long categoryId;// 分类id

	@JSONField(name = "categoryName")
	public String categoryName;// 分类名称

	@JSONField(name = "description")
	public String description;

	@JSONField(name = "content")
	public String content;

	@JSONField(name = "images")
	public List<Image> images;

	@JSONField(name = "details")
	public List<MarketItem> details;
}
