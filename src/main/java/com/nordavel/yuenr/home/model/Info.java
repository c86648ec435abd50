/*
 * Holds one item of a guess section, extending Banner with skill, media and location fields read
 * from JSON, such as "nick" into nickname and "private" into isPrivate. The segmentType predicates
 * sort the item into preview, live or playback.
 */
package com.nordavel.yuenr.home.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Info extends Banner implements Serializable {

    @JSONField(name = "nick")
    public String nickname;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "streamStart")
    public String streamStart;

    @JSONField(name = "lvbDuration")
    public String lvbDuration;

    @JSONField(name = "videoLength")
    public int videoLength;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "viewCount")
    public int viewCount;

    @JSONField(name = "mediaType")
    public int mediaType;

    @JSONField(name = "skillType")
    public int skillType;

    @JSONField(name = "skillId")
    public long skillId;//技能Id

    @JSONField(name = "segmentType")
    public int segmentType;


    @JSONField(name = "city")
    public String city;


    @JSONField(name = "profileImageUrl")
    public String profileImageUrl;


    @JSONField(name = "district")
    public String district;

    @JSONField(name = "subDistrict")
    public String subDistrict;

    @JSONField(name = "private")
    public boolean isPrivate;

    @JSONField(name = "lvbType")
    public int lvbType;
    
    @JSONField(name = "placeType")
    public String placeType;

    /**
     * Has no JSONField annotation, unlike the fields above it.
     */
    public boolean isTitle;

    /**
     * segmentType 1 is a preview, 2 or 3 is live now, and 0 is playback; any other value makes all
     * three predicates false.
     */
    public boolean isForecastLiveSkill() {
        return segmentType == 1;
    }

    public boolean isCurrentLiveSkill() {
        return segmentType == 2 || segmentType == 3;
    }

    public boolean isPlayBack() {
        return segmentType == 0;
    }

}
