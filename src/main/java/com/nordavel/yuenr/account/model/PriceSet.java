/*
 * Price package parsed from JSON: id, maximum number of people, name, full price and the bound
 * skills from "lvbList".
 */
package com.nordavel.yuenr.account.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.BaseResponse;

/**
 * PriceSet:价格套餐
 *
 */
public class PriceSet extends BaseResponse implements Serializable {

  /**
   套餐ID
   * */
  @JSONField(name = "id")
  public long id;

  /**
   最大人数
   * */
  @JSONField(name = "maxNum")
  public int maxNum;

  /**
   套餐标题
   * */
  @JSONField(name = "name")
  public String name;

  /**
   完整价格
   * */
  @JSONField(name = "price")
  public float price;

  /**
   * 关联微技能
   * */
  @JSONField(name = "lvbList")
  public ArrayList<SkillBasicInfo> bindingSkills;

  /**
   * Has no JSONField annotation, unlike the fields above.
   */
  public String lvbIds;

}
