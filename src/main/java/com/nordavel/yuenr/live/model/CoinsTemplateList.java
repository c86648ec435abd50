/*
 * Response carrying a list of CoinsTemplate options together with int cash, float balance and int
 * coins values, all bound by fastjson from same-named JSON keys.
 */
package com.nordavel.yuenr.live.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import unnamed.BaseResponse;

/**
 *
 * @ClassName: CoinsTemplateList
 * @Description:学分模板返回对象的封装
 *
 */
public class CoinsTemplateList extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null when the JSON has no list key.
     */
    @JSONField(name = "list")
    public List<CoinsTemplate> list;

    @JSONField(name = "cash")
    public int cash;

    @JSONField(name = "balance")
    public float balance;

    @JSONField(name = "coins")
    public int coins;

}
