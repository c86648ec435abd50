/*
 * Adds the author's name and image URL, read from JSON, to the Skill fields.
 */
package com.nordavel.yuenr.home.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.account.model.Skill;

public class ChannelDetail extends Skill {
    @JSONField(name = "userName")
    public String userName;

    @JSONField(name = "userImageUrl")
    public String userImageUrl;

}
