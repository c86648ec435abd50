/*
 * Redeemable reward parsed from JSON. Its cost arrives under the key "price" and is stored in
 * requiredSum, while isExchanged is set locally and starts false.
 */
package com.nordavel.yuenr.account.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Award implements Serializable {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "id")
    public long id;

    @JSONField(name = "price")
    public int requiredSum;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "content")
    public String content;

    //************以下字段非json字段******************/

    /**
     * 是否已兑换
     **/
    public boolean isExchanged = false;
}
