/*
 * Response holding one video's id and title, on top of the BaseResponse fields.
 */
package com.nordavel.yuenr.account.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import unnamed.BaseResponse;

public class CourseEntity extends BaseResponse implements Serializable {

/**视频ID*/
 @JSONField(name = "id")
  public int id;

/**视频标题*/
 @JSONField(name = "title")
  public String title;

}
