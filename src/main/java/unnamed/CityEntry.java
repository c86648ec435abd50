/*
 * Holds one city from JSON: a numeric code, the Chinese name (key chinese_name) and a letter.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class CityEntry {
	@JSONField(name = "code")
	public int code;
	@JSONField(name = "chinese_name")
	public String chineseName;
	@JSONField(name = "letter")
	public String letter;
}
