/*
 * One coin template option: its id, a number of coins and a float money amount, each bound by
 * fastjson from the JSON key of the same name.
 */
package com.nordavel.yuenr.live.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 *
 * @ClassName: CoinsTemplate 
 * @Description:学分模板返回对象的封装
 *
 */
public class CoinsTemplate implements Serializable{
    private static final long serialVersionUID=1L;

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "coins")
    public int coins;

    @JSONField(name = "money")
    public float money;
}
