/*
 * Holds one FAQ entry that fastjson maps from the question and answer keys.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 常见问题
 */
public class FaqItem {

    @JSONField(name = "question")
    public String question;

    @JSONField(name = "answer")
    public String answer;
}
