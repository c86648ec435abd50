/*
 * Holds one learning record for a skill, with an expiry flag read from JSON as an int.
 */
package com.nordavel.yuenr.home.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LearnEntity implements Serializable{
    @JSONField(name = "id")
    public long id;

    @JSONField(name = "skillId")
    public long skillId;

    @JSONField(name = "skillName")
    public String skillName;

    @JSONField(name = "skillImageUrl")
    public String skillImageUrl;

    @JSONField(name = "deadline")
    public String deadline;

    /**
     * 1 means expired; isExpire() turns it into a boolean.
     */
    @JSONField(name = "isExpire")
    public int isExpire;

    @JSONField(name = "mediaType")
    public int mediaType;

    @JSONField(name = "userId")
    public long userId;

    @JSONField(name = "skillType")
    public int skillType;

    /**
     * Any value other than 1, including 0 and unknown codes, reads as not expired.
     */
    public boolean isExpire(){
        return isExpire == 1;
    }
}
