/*
 * fastjson model of a tag: its name, its user count, and semicolon-separated tag names.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 标签及其使用人数
 */
public class TagInfo {

    @JSONField(name = "tagName")
    public String tagName;

    @JSONField(name = "userNum")
    public int userNum;

    /** 以分号隔开的标签名 */
    @JSONField(name = "tagNames")
    public String tagNames;
}
