/*
 * Describes one live session as bound by fastjson, with int code constants and boolean helpers
 * that compare raw fields against those codes. Most helpers read only this object's fields.
 * getAddress also needs a Context for its fallback string, and isLiveStarted asks TimeUtils about
 * the first playback entry's start. Several constants share a value (CONTINUE_RECORD and
 * TYPE_LIVE_CLOSE are both 4), so a constant only has meaning against the field it is compared
 * with.
 */
package com.nordavel.yuenr.live.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.SkillBasicInfo;
import com.nordavel.yuenr.account.model.User;

import java.io.Serializable;
import java.util.List;

import unnamed.StringUtils;
import unnamed.TimeUtils;

/**
 *
 * @ClassName: Live
 * @Description: 直播的实体信息
 *
 */
public class Live implements Serializable {

    public static final int IS_EXPIRE_YES = 1;

    public static final int IS_EXPIRE_NO = 0;

    public static final int IS_BOOKED_YES = 1;

    public static final int IS_BOOKED_NO = 0;

    public static final int IS_LIKE_YES = 1;

    public static final int IS_LIKE_NO = 0;

    /**
     * Codes for segmentType; isCurrentLiveSkill treats both TYPE_LIVE_CURRENT and
     * TYPE_LIVE_ANCHOR_AWAY as live.
     */
    public static final int TYPE_LIVE_PLAYBACK = 0;

    public static final int TYPE_LIVE_FORECAST = 1;

    public static final int TYPE_LIVE_CURRENT = 2;

    public static final int TYPE_LIVE_ANCHOR_AWAY = 3;

    public final static int IS_COLLECT_YES = 1;

    public final static int FOLLOW = 1;

    public final static int FOLLOW_NOT = 0;

    public static final int VISIBLE_FLAG_ONLINE = 1;

    public static final int VISIBLE_FLAG_OFFLINE = 0;

    public static final int STATUS_VERIFY_NO = 0;

    public static final int STATUS_VERIFY_PASS = 1;

    public static final int STATUS_VERIFY_FAIL = 2;

    public static final int CONTINUE_RECORD = 4;

    public static final int START_RECORD = 5;

    /**
     * Shares the value 4 with CONTINUE_RECORD.
     */
    public static final int TYPE_LIVE_CLOSE = 4;

    public static final int AUTHORIZED = 6;

    public static final int VIDEO_LIVE = 1;

    public static final int VOICE_LIVE = 2;

    public static final int IS_BUYER = -1;

    @JSONField(name = "id")
    public long id;

    /**
     * isNowLvb returns true only for the exact string "now"; null or any other value gives false.
     */
    @JSONField(name = "isNowLvbOrAptLvb")
    public String isNowLvbOrAptLvb;

    @JSONField(name = "viewNum")
    public int viewNum;

    @JSONField(name = "status")
    public int status;

    @JSONField(name = "useLimit")
    public int useLimit;

    @JSONField(name = "orderNum")
    public int orderNum;

    /**
     * 关注标志(是否关注)
     * 0:未关注/1:已关注
     */
    @JSONField(name = "isFollow")
    public int isFollow;

    @JSONField(name = "nickname")
    public String nickname;

    /**
     * 直播间头像
     */
    @JSONField(name = "profileImageUrl")
    public String profileImageUrl;

    /**
     * 直播间点赞数
     */
    @JSONField(name = "recommendNum")
    public int recommendNum;

    /**
     * 直播间进入次数
     */
    @JSONField(name = "clickNum")
    public int clickNum;

    /**
     * 是否预约
     */
    @JSONField(name = "isBooked")
    public int isBooked;

    @JSONField(name = "userId")
    public long userId;

    @JSONField(name = "district")
    public String district;

    @JSONField(name = "streamStart")
    public String streamStart;

    @JSONField(name = "subDistrict")
    public String subDistrict;

    @JSONField(name = "lvbDuration")
    public long lvbDuration;

    @JSONField(name = "reviewNum")
    public int reviewNum;

    @JSONField(name = "chatRoomId")
    public String chatroomId;

    @JSONField(name = "isManager")
    public int isManager;

    /**
     * The JSON key isCollection fills this field, and isCollect() treats only IS_COLLECT_YES (1)
     * as collected.
     */
    @JSONField(name = "isCollection")
    public int isCollect;

    @JSONField(name = "segmentPic")
    public String segmentPic;

    @JSONField(name = "segmentId")
    public long segmentId;

    @JSONField(name = "skillId")
    public long skillId;

    /**
     * 卖家
     */
    @JSONField(name = "user")
    public User user;

    @JSONField(name = "anchorOperateStatus")
    public int anchorOperateStatus;

    /**
     * 课堂状态：日历
     * 0-》回放
     * 1-》预播
     * 2-》正常直播
     * 3-》以开启直播
     */
    @JSONField(name = "segmentType")
    public int segmentType;

    /**
     * 当前课堂状态
     * 0-》使用中
     * 1-》已过期
     */
    @JSONField(name = "isExpire")
    public int isExpire;

    /**
     * 直播状态
     * 0：关闭直播
     * 1：创建直播
     */
    @JSONField(name = "visibleFlag")
    public int visibleFlag;

    /**
     * The JSON key private is a Java keyword, so the field is named isPrivate.
     */
    @JSONField(name = "private")
    public boolean isPrivate;

    @JSONField(name = "orderId")
    public long orderId;

    @JSONField(name = "personCount")
    public int personCount;

    @JSONField(name = "isLike")
    public int isLike;

    /**
     * Kept as a string; isFree decides whether the session is free by matching this text.
     */
    @JSONField(name = "price")
    public String price;

    @JSONField(name = "unitPrice")
    public String unitPrice;

    @JSONField(name = "desc")
    public String desc;

    @JSONField(name= "invite")
    public boolean invite;

    /**
     * 直播综合平均评分
     */
    @JSONField(name = "aveReviewScore")
    public float score;

    @JSONField(name = "description")
    public String publishDescription;

    /**
     * 技能名
     */
    @JSONField(name = "skillName")
    public String skillName;

    /**
     * 直播类型
     */
    @JSONField(name = "lvbType")
    public int lvbType;

    /**
     * 技能配图地址
     */
    @JSONField(name = "skillImageUrl")
    public String skillImageUrl;

    @JSONField(name = "isReviewed")
    public int isReviewed;

    /**
     * The JSON key appointmentList fills this list; only its first element is read by
     * isLiveStarted.
     */
    @JSONField(name = "appointmentList")
    public List<PlayBack> playbackList;

    @JSONField(name = "startTime")
    public String startTime;

    @JSONField(name = "connectSkillList")
    public List<SkillBasicInfo> connectSkillList;

    @JSONField(name = "buyNums")
    public int buyNums;

    @JSONField(name = "lvbFileCount")
    public int lvbFileCount;

    @JSONField(name = "collectionNums")
    public int collectionNums;

    public boolean isCollect() {
        return isCollect == Live.IS_COLLECT_YES;
    }

    /**
     * Any positive value counts as reviewed, so 2 gives true, whereas isLike needs exactly 1.
     */
    public boolean isReviewed() {
        return isReviewed > 0;
    }

    /**
     * Returns the most specific non-empty location in the order subDistrict, district, city, and
     * falls back to the R.string.china text. For example, an empty subDistrict with district "X"
     * gives "X". TextUtils.isEmpty treats both null and "" as empty.
     */
    public String getAddress(Context context) {
        if (!TextUtils.isEmpty(subDistrict)) {
            return subDistrict;
        } else if (!TextUtils.isEmpty(district)) {
            return district;
        } else if (!TextUtils.isEmpty(city)) {
            return city;
        } else {
            return context.getString(R.string.china);
        }
    }

    public boolean isBooked() {
        return isBooked > 0;
    }

    public boolean isLike() {
        return isLike == IS_LIKE_YES;
    }

    /**
     * Declared below getAddress, which reads it; field order does not affect fastjson binding.
     */
    @JSONField(name = "city")
    public String city;

    /**
     * The JSON key lvbDesc fills this field. It is separate from desc (JSON desc) and
     * publishDescription (JSON description).
     */
    @JSONField(name = "lvbDesc")
    public String description;

    /**
     * Free when StringUtils.isEmpty(price) holds or when the price is exactly "0", "0.0" or
     * "0.00". The match is by exact text, so "0.000" counts as paid.
     */
    public boolean isFree() {
        if (StringUtils.isEmpty(price)) {
            return true;
        } else if ("0".equals(price)) {
            return true;
        } else if ("0.0".equals(price)) {
            return true;
        } else if ("0.00".equals(price)) {
            return true;
        }
        return false;
    }

    public boolean isForecastLiveSkill() {
        return segmentType == TYPE_LIVE_FORECAST;
    }

    public boolean isPlayBack() {
        return segmentType == TYPE_LIVE_PLAYBACK;
    }

    public boolean isCurrentLiveSkill() {
        // An anchor who has stepped away (code 3) still counts as a current live session.
        return segmentType == TYPE_LIVE_CURRENT || segmentType == TYPE_LIVE_ANCHOR_AWAY;
    }

    /**
     * 判断当前课堂状态
     */
    public boolean isExpire() {
        return isExpire == IS_EXPIRE_YES;
    }

    public boolean isManager() {
        return isManager == 1;
    }

    public boolean isNowLvb() {
        return isNowLvbOrAptLvb != null && isNowLvbOrAptLvb.equals("now");
    }

    /**
     * With no playback entries the session counts as started. Otherwise the first entry's start is
     * turned into a string and TimeUtils.beforeNow decides; later entries are not consulted.
     */
    public boolean isLiveStarted() {
        if (playbackList != null && !playbackList.isEmpty()) {
            return TimeUtils.beforeNow(playbackList.get(0).start + "");
        }
        return true;
    }

    public boolean isVideoLive() {
        return lvbType == VIDEO_LIVE;
    }
}
