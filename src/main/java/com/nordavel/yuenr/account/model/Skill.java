/*
 * Holds one skill as fastjson maps it from JSON through the @JSONField names, together with
 * helpers that read those fields. placeType and price can each pack several values into one
 * semicolon-separated string that are matched by position, so getServicePriceByType needs price to
 * have at least as many entries as placeType. getPriceSpace and getSearchItemPrice derive display
 * strings from price and cache them in priceSpace and searchItemPrice. updateData copies an edited
 * skill's fields in and clears both caches so the next call recomputes them. The boolean checks
 * compare codes with the constants declared here or with literal values.
 */
package com.nordavel.yuenr.account.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.Image;
import com.nordavel.yuenr.user.model.Course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.TextFormatUtils;
import unnamed.TextFormatUtils2;
import unnamed.StringUtils;

/**
 * <p>
 * Description: 技能对象
 * </p>
 */
public class Skill implements Serializable {
    private static final long serialVersionUID = 1L;
    @JSONField(name = "id")
    public long id;

    @JSONField(name = "userAddress")
    public Address address;

    /**
     * Values of type (JSON key skillType); isLiveSkill, isMicroSkill and isNormalSkill test
     * against these.
     */
    public static final int TYPE_ACTIVITY = 50; // 活动
    public static final int TYPE_MICRO = 1; // 微技能
    public static final int TYPE_LIVE = 2; // 直播
    public static final int TYPE_NORMAL = 0; // 普通

    /**
     * 服务类型：1，线上；2，线下-卖家家中；3，上门；4，帖子；5，活动
     */
    public static final int SERVICE_TYPE_ONLINE = 1;
    public static final int SERVICE_TYPE_SELLER_VISIT = 2;
    public static final int SERVICE_TYPE_BUYER_VISIT = 3;
    public static final int SERVICE_TYPE_POST = 4;
    public static final int SERVICE_TYPE_ACTIVITY = 5;

    /**
     * Values of microMediaType, tested by isMicroVideo and isMicroAudio.
     */
    public static final int MICRO_TYPE_VIDEO = 1;
    public static final int MICRO_TYPE_VOICE = 2;

    @JSONField(name = "mediaType")
    public int microMediaType; // microType 1 video 2 audio
    @JSONField(name = "videoLength")
    public int microMediaLength;// （微视频专用长度）

    @JSONField(name = "skillType")
    public int type; //技能类型：0，服务型技能（默认）； 1，微技能；2，直播技能

    @JSONField(name = "audioUrl")
    public String voiceUrl;   // 录音音频路径
    @JSONField(name = "audioLength")
    public int voiceLength; // 录音时长，如果没有录音为0
    @JSONField(name = "audioStatus")
    public int audioStatus;// 录音状态：0：未审核；1：审核通过；2：审核未通过

    /**
     * True only when there is a recording URL and a positive length; a URL with voiceLength 0
     * counts as no voice.
     */
    public boolean hasVoice() {
        return !StringUtils.isEmpty(voiceUrl) && voiceLength > 0;
    }

    /**
     * Needs both the video URL and its thumbnail URL; unlike hasMicroVideo it does not look at
     * microMediaLength.
     */
    public boolean hasVideo() {
        return !StringUtils.isEmpty(videoUrl) && !StringUtils.isEmpty(videoThumbnailUrl);
    }

    /**
     * Same test as hasVoice, on voiceUrl and voiceLength.
     */
    public boolean hasMicroVoice() {
        return !StringUtils.isEmpty(voiceUrl) && voiceLength > 0;
    }

    /**
     * Needs videoUrl and a positive microMediaLength; the thumbnail is not checked here.
     */
    public boolean hasMicroVideo() {
        return !StringUtils.isEmpty(videoUrl) && microMediaLength > 0;
    }

    @JSONField(name = "status")
    public int status;
    /**
     * Values of status; updateData sets status back to STATUS_VERIFY_NO.
     */
    public static final int STATUS_VERIFY_NO = 0;
    public static final int STATUS_VERIFY_PASS = 1;
    public static final int STATUS_VERIFY_FAIL = 2;

    public static final int VISIBLE_FLAG_OFFLINE = 0; // 线下
    public static final int VISIBLE_FLAG_ONLINE = 1; // 线上
    @JSONField(name = "visibleFlag")
    public int visibleFlag;

    public static final int DELETE_FLAG_NO = 0; // 未删除
    public static final int DELETE_FLAG_DELETED = 1; // 已删除
    @JSONField(name = "delFlag")
    public int deleteFlag;

    @JSONField(name = "categoryId")
    public int categoryId;

    @JSONField(name = "categoryName")
    public String categoryName;

    /**
     * 技能名称
     */
    @JSONField(name = "skillName")
    public String name;

    /**
     * 技能封面图片URL
     */
    @JSONField(name = "skillImageUrl")
    public String coverImageUrl;

    /**
     * 技能描述
     */
    @JSONField(name = "description")
    public String description;

    /**
     * 技能注意事项
     */
    @JSONField(name = "notice")
    public String consideration;

    /**
     * 技能价格
     */
    @JSONField(name = "price")
    public String price;
    public String priceSpace;

    @JSONField(name = "priceSets")
    public List<SetMealEntity> priceSets;
    /**
     * Values of chargeType; getPriceUnit picks the per-hour unit only for CHARGE_TYPE_HOUR and the
     * per-item unit for any other value, including 0.
     */
    public static final int CHARGE_TYPE_HOUR = 1;
    public static final int CHARGE_TYPE_COUNT = 2;

    @JSONField(name = "chargeType")
    public int chargeType;

    /**
     * 服务类型，由1,2,3组成，1：线上；2，线下-卖家家中；3，上门
     */
    @JSONField(name = "placeType")
    public String placeType;


    @JSONField(name = "isReviewed")
    public int isReviewed;// 是否已经评价

    /**
     * Any positive value counts as reviewed, not only 1.
     */
    public boolean isReviewed() {
        return isReviewed > 0;
    }


    /**
     * Splits placeType on semicolons and parses each piece, so "1;3" gives {1, 3} and a trailing
     * semicolon is dropped by split. A null placeType throws NullPointerException, and a piece
     * that is not an integer, such as the empty one in "1;;3" or an empty placeType, throws
     * NumberFormatException.
     */
    public int[] getServiceTypeArray() {
        String[] types = placeType.split(";");
        int[] temp = new int[types.length];
        for (int i = 0; i < types.length; i++) {
            temp[i] = Integer.valueOf(types[i]);
        }
        return temp;
    }

    /**
     * Splits price on semicolons in the same positional order as getServiceTypeArray, so "50;80"
     * gives {"50", "80"}.
     */
    public String[] getServicePriceArray() {
        return price.split(";");
    }


    /**
     * 时间长度如果为0，返回null
     *
     * @return
     */
    public String getTimeLengthStr() {
        if (timeLength == 0) {
            return null;
        }
        // The int cast equals the float only when there is no fractional part, so timeLength 2.0
        // gives "2" while 2.5 gives "2.5".
        int intPart = (int) timeLength;
        StringBuilder sb = new StringBuilder();
        return (intPart == timeLength) ? sb.append(intPart).toString() : sb.append(timeLength).toString();
    }


    /**
     * Returns the price at the same position as type in placeType; placeType "1;3" with price
     * "50;80" and type 3 gives "80". A type that placeType lacks gives null.
     */
    public String getServicePriceByType(int type) {
        // The parameter type hides the field of the same name inside this method, so comparisons
        // use the argument.
        int[] types = getServiceTypeArray();
        int index = 0;
        // The loop leaves index at the first match, or at types.length when nothing matches, which
        // the return turns into null.
        for (; index < types.length; index++) {
            if (types[index] == type) {
                break;
            }
        }
        String[] prices = getServicePriceArray();
        return index < types.length ? prices[index] : null;

    }

    /**
     * Returns the cached text when it is non-empty; otherwise builds a price range from price and
     * stores it in priceSpace before returning it.
     */
    public String getPriceSpace() {
        if (!StringUtils.isEmpty(priceSpace)) {
            return priceSpace;
        }
        // A hyphenated price such as "30-60" keeps its order: each part goes through
        // get2DecimalValue and the parts are rejoined with a bare hyphen, without spaces.
        if (price.contains("-")) {
            String[] prices = price.split("-");
            StringBuffer sb = new StringBuffer();
            // 显示两位小数
            for (int i = 0; i < prices.length; i++) {
                sb.append(TextFormatUtils2.get2DecimalValue(prices[i]));
                if (i < prices.length - 1) {
                    sb.append("-");
                }
            }
            priceSpace = sb.toString();
            return priceSpace;
        } else {
            // Otherwise price is read as a semicolon list; ranges built from it use " - " with
            // spaces and put the smaller value first, so "80;50" yields the formatted 50.0, then "
            // - ", then the formatted 80.0.
            String[] prices = price.split(";");
            if (prices.length == 1) {
                priceSpace = TextFormatUtils2.get2DecimalValue(prices[0]);
            } else if (prices.length == 2) {
                // Float.parseFloat throws NumberFormatException on a non-numeric entry;
                // String.valueOf then hands get2DecimalValue text such as "50.0", not the original
                // spelling.
                float price0 = Float.parseFloat(prices[0]);
                float price1 = Float.parseFloat(prices[1]);
                if (price0 < price1) {
                    priceSpace = TextFormatUtils2.get2DecimalValue(String.valueOf(price0)) + " - " + TextFormatUtils2.get2DecimalValue(String.valueOf(price1));
                } else if (price0 > price1) {
                    priceSpace = TextFormatUtils2.get2DecimalValue(String.valueOf(price1)) + " - " + TextFormatUtils2.get2DecimalValue(String.valueOf(price0));
                } else {
                    priceSpace = TextFormatUtils2.get2DecimalValue(String.valueOf(price0));
                }
            } else {
                // With three or more entries the minimum and maximum of the first three are taken;
                // when they are equal a single value is shown, as in the two-entry case.
                float price0 = Float.parseFloat(prices[0]);
                float price1 = Float.parseFloat(prices[1]);
                float price2 = Float.parseFloat(prices[2]);
                //最大值
                float max = (price0 > price1) ? price0 : price1;
                max = (max > price2) ? max : price2;
                //最小值
                float min = (price0 > price1) ? price1 : price0;
                min = (min > price2) ? price2 : min;
                if (max == min) {
                    priceSpace = TextFormatUtils2.get2DecimalValue(String.valueOf(max));
                } else {
                    priceSpace = TextFormatUtils2.get2DecimalValue(String.valueOf(min)) + " - " + TextFormatUtils2.get2DecimalValue(String.valueOf(max));
                }
            }
            return priceSpace;
        }

    }

    @Deprecated
    public String getPriceUnit(Context context) {
        return chargeType == CHARGE_TYPE_HOUR ? context.getString(R.string.skill_price_unit_hour) : context.getString(R.string.skill_price_unit_each);
    }

    /**
     * Cache for getSearchItemPrice, cleared by updateData.
     */
    private String searchItemPrice;

    /**
     * Keeps the leading run of price characters that TextFormatUtils.isNumeric accepts or that are
     * a hyphen, stopping at the first other character. The result is cached only while non-empty,
     * so a price with no such prefix is rescanned on every call.
     */
    public String getSearchItemPrice() {
        if (StringUtils.isEmpty(searchItemPrice)) {
            int i = 0;
            for (; i < price.length(); i++) {
                String subPrice = String.valueOf(price.charAt(i));
                if (TextFormatUtils.isNumeric(subPrice) || "-".equals(subPrice)) {
                    continue;
                } else {
                    break;
                }
            }
            // i ends at the first rejected character or at price.length(), so substring stays
            // within the string.
            searchItemPrice = price.substring(0, i);
        }
        return searchItemPrice;
    }


    @JSONField(name = "unitPrice")
    public String unit;

    @JSONField(name = "timeLong")
    public float timeLength;

    public static final int IS_EXPIRE_NO = 0;
    public static final int IS_EXPIRE_YES = 1;
    @JSONField(name = "isExpire")
    public int isExpire;

    /**
     * Compares with the literal 1, the value of IS_EXPIRE_YES.
     */
    public boolean isExpire() {
        return isExpire == 1;
    }

    public static final int IS_LIKE_NO = 0;
    public static final int IS_LIKE_YES = 1;
    @JSONField(name = "isLike")
    public int isLike;

    public boolean isLike() {
        return isLike == IS_LIKE_YES;
    }

    public static final int IS_COLLECT_NO = 0;
    public static final int IS_COLLECT_YES = 1;
    @JSONField(name = "isCollection")
    public int isCollect;

    public boolean isCollect() {
        return isCollect == IS_COLLECT_YES;
    }

    @JSONField(name = "images")
    public List<Image> imageList;

    /**
     * 技能销售次数
     */
    @JSONField(name = "orderNum")
    public int orderNum;

    /**
     * 用户头像URL
     */
    @JSONField(name = "profileImageUrl")
    public String profileImageUrl;

    /**
     * 用户昵称
     */
    @JSONField(name = "nickname")
    public String nickname;

    @JSONField(name = "aveReviewScore")
    public float score;

    @JSONField(name = "reviewNum")
    public int reviewNum;

    @JSONField(name = "orderPriceSetId")
    public long orderPriceSetId;

    @JSONField(name = "orderPriceSetName")
    public String orderPriceSetName;

    @JSONField(name = "district")
    public String district;// 所在区

    @JSONField(name = "subDistrict")
    public String subDistrict;// 所在街道镇

    @JSONField(name = "city")
    public String city;

    @JSONField(name = "skillTags")
    public String tags;

    @JSONField(name = "isBuy")
    public int isBuy;

    /**
     * 是否已购买，只有大于0才算购买
     *
     * @return
     */
    public boolean isBuy() {
        return isBuy > 0;
    }

    @JSONField(name = "segmentId")
    public int segmentId;

    @JSONField(name = "segmentType")
    public int segmentType; //直播状态：0，回放；1，待直播（未开始）；2，直播中；3，直播（回看）；4，直播已结束（待转回放）

    @JSONField(name = "user")
    public User user;

    @JSONField(name = "viewNum")
    public int viewNum;
    public static final int BUY_NOT = 0; // 未购买
    public static final int BOUGHT = 1; // 已购买

    /**
     * 直播流
     */
    @JSONField(name = "videoUrl")
    public String videoUrl;
    @JSONField(name = "videoUrlM")
    public String videoUrlM;
    @JSONField(name = "videoUrlL")
    public String videoUrlL;

    /**
     * 缩略图地址
     */
    @JSONField(name = "thumbnailVideoUrl")
    public String videoThumbnailUrl;

    /**
     * 审核视频的状态状态：0为审核中；1为审核通过；2为审核失败
     */
    @JSONField(name = "videoStatus")
    public int videoStatus;

    /**
     * 技能直播播放次数
     */
    @JSONField(name = "playCount")
    public int playCount;

    /**
     * sdk播流时间
     */
    @JSONField(name = "streamStart")
    public String streamStart;

    @JSONField(name = "videolist")
    public List<Course> videolist;

    /**
     * 直播类型{ 0：每周上课提示；1：定期上课提示；2：单次直播；}
     */
    @JSONField(name = "lvbType")
    public int lvbType;

    @JSONField(name = "lvbDuration")
    public int lvbDuration;

    /**
     * 用户是否是受邀用户
     */
    @JSONField(name = "invite")
    public boolean invite;

    @JSONField(name = "private")
    public boolean isPrivate;

    /**
     * 点击数
     */
    @JSONField(name = "clickNum")
    public int clickNum;
    /**
     * 收藏数
     */
    @JSONField(name = "collectionNums")
    public int collectionNums;
    /**
     * 购买数(当前使用标识)
     */
    @JSONField(name = "buyNums")
    public int buyNums;

    /**
     * 购买限制次数
     */
    @JSONField(name = "useLimit")
    public int useLimit;


    @JSONField(name = "activity")
    public Service activity;//活动对象

    public boolean isSelected = false;// 是否选中

    @JSONField(name = "recommendNum")
    public int recommendNum; //被转达数

    @JSONField(name = "recommendUsers")
    public List<User> recommendUserList;

    @JSONField(name = "distributionRate")
    public int distributionRate;//分销比率,范围是0~100

    @JSONField(name = "specialDistributeUserIds")
    public ArrayList<Long> specialDistributeUserIds; //特殊分销用户列表

    @JSONField(name = "specialDistributeRate")
    public int specialDistributeRate;//特殊用户分销比率,范围是0~100


    @JSONField(name = "deadline")
    public String deadline;//报名截止日期

    @JSONField(name = "newType")
    public String newType;//新分类

    public int foreGroundRecommendNum; //转达数,新前台主页需要

    public boolean foreGroundIsRecommend;//是否是我自己上架的商品

    @JSONField(name = "flushTime")
    public String flushTime;

    @JSONField(name = "onlineNum")
    public int onlineNum;//在线人数

    @JSONField(name = "bookNum")
    public int bookNum;//预约数
    public boolean isForeGroundInit = true;//是否是第一次走onResume

    @JSONField(name = "orderId")
    public long orderId;//订单ID

    @JSONField(name = "maxNum")
    public int maxNum;

    @JSONField(name = "nowNum")
    public int nowNum;//当前已参加人数


    public String coverNativePath;// 封面图片本地地址

    public Skill() {

    }

    /**
     * 以列表数据替换
     *
     * @param other
     */
    public void updateData(Skill other) {
        // Clearing both caches first makes getPriceSpace and getSearchItemPrice rebuild from the
        // new price; without it they would keep returning text derived from the old one.
        priceSpace = null;
        searchItemPrice = null;
        // Only these descriptive fields are taken from other; id, type, priceSets and the counters
        // keep this object's values, and lists and address are shared by reference.
        categoryName = other.categoryName;
        name = other.name;

        chargeType = other.chargeType;
        timeLength = other.timeLength;

        placeType = other.placeType;

        price = other.price;
        address = other.address;

        description = other.description;
        consideration = other.consideration;
        imageList = other.imageList;
        coverImageUrl = other.coverImageUrl;
        unit = other.unit;

        // Copied content is treated as new: status goes back to unverified, and the skill is
        // marked visible online, not deleted and not expired, whatever other carried.
        status = STATUS_VERIFY_NO;
        visibleFlag = VISIBLE_FLAG_ONLINE;
        deleteFlag = DELETE_FLAG_NO;
        isExpire = IS_EXPIRE_NO;
    }

    public boolean isLiveSkill() {
        return type == TYPE_LIVE;
    }

    public boolean isForecastLiveSkill() {
        return segmentType == 1 ? true : false;
    }

    public boolean isPlayBack() {
        return segmentType == 0 ? true : false;
    }

    /**
     * Counts both segmentType 2 and 3 as current, so a skill in state 3 is neither a forecast nor
     * a replay by these checks.
     */
    public boolean isCurrentLiveSkill() {
        return (segmentType == 2 || segmentType == 3) ? true : false;
    }

    public boolean isFree() {
        // Free when price is null or empty or, once trimmed, exactly "0", "0.0" or "0.00"; other
        // zero spellings such as "0.000" or a list like "0;0" are not matched.
        return TextUtils.isEmpty(price) || "0".equals(price.trim()) || "0.0".equals(price.trim()) || "0.00".equals(price.trim());
    }

    public boolean isMicroSkill() {
        return type == TYPE_MICRO;
    }

    public boolean isNormalSkill() {
        return type == TYPE_NORMAL;
    }

    public boolean isMicroVideo() {
        return microMediaType == MICRO_TYPE_VIDEO;
    }

    public boolean isMicroAudio() {
        return microMediaType == MICRO_TYPE_VOICE;
    }

    public boolean isActivity() {
        // Matches only a placeType of exactly "5", so a combined list such as "1;5" is not an
        // activity here, and a null placeType throws NullPointerException.
        return placeType.equals("5");
    }
}
