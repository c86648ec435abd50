/*
 * Holds a label, a province per the class comment, with its list of item strings, parsed by
 * fastjson.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 省份及其城市
 */
public class LabelItems {

    @JSONField(name = "label")
    public String label;

    @JSONField(name = "items")
    public List<String> items;
}
