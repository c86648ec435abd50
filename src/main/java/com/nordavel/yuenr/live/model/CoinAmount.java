/*
 * Response model that adds a float money value and an int cash value, bound by fastjson, to the
 * BaseResponse fields.
 */
package com.nordavel.yuenr.live.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import unnamed.BaseResponse;

public class CoinAmount extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "money")
    public float money;

    @JSONField(name = "cash")
    public int cash;

}
