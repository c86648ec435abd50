/*
 * Holds an announcement's title and content, filled from JSON by fastjson.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class Announcement {
	@JSONField(name = "title")
	public String title;
	@JSONField(name = "content")
	public String content;
}
