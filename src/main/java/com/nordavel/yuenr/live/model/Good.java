/*
 * Goods item bound by fastjson; the JSON key title fills name and the key pic fills picture.
 */
package com.nordavel.yuenr.live.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Good implements Serializable{

    @JSONField(name="groupId")
    public long groupId;

    @JSONField(name="id")
    public long id;

    @JSONField(name="title")
    public String name;

    @JSONField(name="content")
    public String content;

    @JSONField(name="coins")
    public int coins;

    @JSONField(name="pic")
    public String picture;

    @JSONField(name="goodsNum")
    public int goodsNum;

    @JSONField(name="goodsConsume")
    public int goodsConsume;

    /**
     * Without an annotation, fastjson matches this field by its own name.
     */
    public int number;
}
