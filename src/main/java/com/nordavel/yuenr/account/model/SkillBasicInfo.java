/*
 * Holds the basic fields of a skill as fastjson reads them from JSON; SetMealEntity.lvbList
 * carries a list of these, with price kept as text.
 */
package com.nordavel.yuenr.account.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 技能基本信息
 */
public class SkillBasicInfo implements Serializable{
    @JSONField(name = "id")
    public long id;

    @JSONField(name = "skillName")
    public String name;

    @JSONField(name = "skillImageUrl")
    public String coverImageUrl;
    
    @JSONField(name = "price")
    public String price;
}
