/*
 * Invite card data read from JSON on top of BaseResponse, with string fields for rate, images and
 * names and an int skillType.
 */
package com.nordavel.yuenr.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import unnamed.BaseResponse;

public class InviteCard extends BaseResponse implements Serializable {

    /**
     * rate stays a String exactly as sent and is not parsed into a number.
     */
    @JSONField(name = "rate")
    public String rate;
    @JSONField(name = "image")
    public String image;
    @JSONField(name = "userImg")
    public String userImg;
    @JSONField(name = "userName")
    public String userName;
    @JSONField(name = "skillName")
    public String skillName;
    @JSONField(name = "skillUserName")
    public String skillUserName;
    @JSONField(name = "skillType")
    public int skillType;
}
