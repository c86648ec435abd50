/*
 * Extends Banner with the fields of a skill or live item and a derived plain-text content. It
 * declares its own picUrl, id, title and type, which hide any Banner fields of the same name, so
 * code holding it as a Banner reads the Banner copies. The segmentType predicates sort an item
 * into preview, live or playback.
 */
package com.nordavel.yuenr.home.model;

import unnamed.StringUtils;

public class GuessInfo extends Banner {
    public String nickname;
    public String picUrl;

    public String title;
    public String streamStart;
    public String lvbDuration;
    public String content;
    /**
     * Caches the result of getContent; it stays null until the first call.
     */
    public String noHtmlContent;
    public int clickNum;
    public int type;
    public long id;
    public long skillId;
    public int skillType;
    public int segmentType;

    public String district;
    public String city;
    public boolean isPrivate;
    public String subDistrict;
    public int videoLength;

    public String placeType;

    /**
     * Strips HTML tags from content on the first call and keeps the result, so a later change to
     * content does not show once the cache is filled.
     */
    public String getContent() {
        if (noHtmlContent != null) {
            return noHtmlContent;
        }
        if (StringUtils.hasHTMLTag(content)) {
            noHtmlContent = StringUtils.delHTMLTag(content);
        } else {
            noHtmlContent = content;
        }
        return noHtmlContent;
    }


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

    @Override
    public String toString() {
        // Leaves out isPrivate, placeType and noHtmlContent.
        return "GuessInfo{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", id=" + id +
                ", picUrl='" + picUrl + '\'' +
                ", streamStart='" + streamStart + '\'' +
                ", lvbDuration='" + lvbDuration + '\'' +
                ", content='" + content + '\'' +
                ", nickname='" + nickname + '\'' +
                ", clickNum=" + clickNum +
                ", skillType=" + skillType +
                ", segmentType=" + segmentType +
                ", district='" + district + '\'' +
                ", city='" + city + '\'' +
                ", subDistrict='" + subDistrict + '\'' +
                ", videoLength=" + videoLength +
                ", skillId=" + skillId +
                '}';
    }
}
