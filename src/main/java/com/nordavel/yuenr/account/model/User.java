/*
 * Wraps the parsed account fields inherited from UserEntity in named status codes and boolean
 * checks, so callers can test membership, publisher, ID-card, video and payment-password state
 * without comparing raw integers. Gender and identity-type readers turn stored codes into
 * localized strings or drawable ids through a Context. Three copy methods refresh this object in
 * place from another fetched record. Each overwrites a different subset of fields, so the overload
 * a caller picks decides what gets updated.
 */
package com.nordavel.yuenr.account.model;

import android.content.Context;
import android.text.TextUtils;

import com.nordavel.yuenr.R;

import java.io.Serializable;

/**
 * 本类只用来当登录用户的javabean,
 * 使用UesrEntity为非登录用用户如广场的用户
 */
public class User extends UserEntity implements Serializable{
	/**
	 * Codes for the inherited isV field, compared by isV, isVProcessing and isVFailed. A value
	 * outside 1 to 4, such as the unparsed default 0, makes all three checks false.
	 */
	public final static int NOT_V = 1;
	public final static int IS_V = 2;
	public final static int V_PROCESSING = 3;
	public final static int V_FAILED = 4;

    /**
     * Codes 1 and 2 of the publisher field; PUBLISHER_PROCESSING and PUBLISHER_FAILURE further
     * down supply 3 and 4 in the same code space.
     */
    public static final int NOT_PUBLISHER = 1;
    public static final int IS_PUBLISHER = 2;

    /**
     * Only GENDER_FEMALE is compared in the gender methods below, so any sex value other than 0 is
     * treated as male.
     */
    public static final int GENDER_MALE = 1;//1 男
    public static final int GENDER_FEMALE = 0;//0 女

	/**
	 * 0未关注  1关注
	 */

	public static final int FOLLOW_NOT = 0;
	public static final int FOLLOW = 1;

    public static final int HAS_ADDRESS = 1;//已经设置了地址
    public static final int NO_ADDRESS = 0;//没有设置地址

    public static final int NOT_APPLY = 1;//未修改申请
    public static final int APPLY_SUCCESS = 2;//申请通过
    public static final int APPLY_PROCESSING = 3;//申请处理中
    public static final int APPLY_FAILURE = 4;//申请失败

    public static final int NOT_SHOW_MOBILE = 0;//不展示手机号
    public static final int SHOW_MOBILE = 1;//展示手机号

    public static final int NOT_SHOW_AGE = 0;//不展示年龄
    public static final int SHOW_AGE = 1;//展示年龄

    //支付密码是否已设置
    public static final int PAY_PASSWORD_NONE_SETTING = 0;//未设置
    public static final int PAY_PASSWORD_HAS_SETTING = 1;//已设置

    //直播认证start
    public static final int ANCHOR_VALIDATE_NOT = 1;//未认证
    /**
     * These share the values 1 to 4 with the anchorStatus field's codes.
     */
    public static final int ANCHOR_VALIDATED = 2;//已认证
    public static final int ANCHOR_VALIDATE_ING = 3;//认证中
    public static final int ANCHOR_VALIDATE_FAIL = 4;//认证失败
    //直播认证end

    //身份认证start
    public static final int IDCARD_VALIDATE_NOT = 1;//未认证
    public static final int IDCARD_VALIDATED = 2;//已认证
    public static final int IDCARD_VALIDATE_ING = 3;//认证中
    public static final int IDCARD_VALIDATE_FAIL = 4;//认证失败
    //身份认证end

    //发单者认证start
    public static final int PUBLISHER_PROCESSING = 3;//认证中
    public static final int PUBLISHER_FAILURE = 4;//认证失败
    //发单者认证end

	private static final long serialVersionUID = 1L;

    public boolean isVProcessing() {
        return isV == V_PROCESSING;
    }

    public boolean isV() {
        return isV == IS_V;
    }

    public boolean isVFailed() { return isV == V_FAILED; }

    /**
     * Any positive isbindInstitution counts as bound, not just 1; zero or a negative value does
     * not.
     */
    public boolean isBindInstitution() {
        return isbindInstitution > 0;
    }

    public boolean isPublisher(){
        return publisher == IS_PUBLISHER;
    }

    /**
     * sex 0 gives the female string and every other value gives the male one. Because an int field
     * starts at 0, a user whose sex was never set reads as female.
     */
    public String getGenderString(Context context) {
        return sex == GENDER_FEMALE ? context.getString(R.string.female) : context.getString(R.string.male);
    }

    /**
     * Compares gender with the localized female string exactly, so any other text stores
     * GENDER_MALE. A null gender throws NullPointerException from equals.
     */
    public void setGender(String gender, Context context) {
        this.sex = (gender.equals(context.getString(R.string.female)))? GENDER_FEMALE: GENDER_MALE;
    }

    /**
     * Uses the same female-or-else-male split as getGenderString, but returns a drawable resource
     * id.
     */
    public int getGenderIconResId() {
        return sex == GENDER_FEMALE ? R.drawable.gender_female : R.drawable.gender_male;
    }

    public boolean isIDCardValidated() { return isIDCardValidated == IDCARD_VALIDATED; }

    public boolean isIDCardNotValidated() { return isIDCardValidated == IDCARD_VALIDATE_NOT; }

    /**
     * videoState codes 0 to 4 are tested as literals here and in the next four methods, so a value
     * outside that range makes all five false.
     */
    public boolean isNoVideo(){
        return videoState == 0;
    }

    public boolean isVideoProcessing(){
        return videoState == 1;
    }

    public boolean isVideoProcessed() {
        return videoState == 2;
    }

    public boolean isVideoFailed() {
        return videoState == 3;
    }

    public boolean isVideoUploading() {
        return videoState == 4;
    }

    public boolean isSetPayPassword() {
        return payPassword == PAY_PASSWORD_HAS_SETTING;
    }

    public boolean isShowMobile() {
        return isShowMobile == SHOW_MOBILE;
    }

    public boolean isShowAge() {
        return isShowAge == SHOW_AGE;
    }

    public boolean isNoAddress() {
        return isAddressSetted == NO_ADDRESS;
    }

    /**
     * Worked example: idCardVerifyCount 2 gives false, and 3 or more gives true.
     */
    public boolean isCanNotVerify() {
        return idCardVerifyCount >= 3;
    }

    /**
     * Overwrites the profile-detail fields (media, education, employment, honors, visibility flags
     * and tags) with entity's values. List fields are assigned by reference, so both objects share
     * the same lists afterwards. isV and mobile are also copied by setUserInfo.
     */
    public void setBasicInfo(User entity) {
        this.videoUrl = entity.videoUrl;
        this.thumbnailVideoUrl = entity.thumbnailVideoUrl;
        this.images = entity.images;
        this.mobile = entity.mobile;
        this.birthday = entity.birthday;
        this.educations = entity.educations;
        this.employments = entity.employments;
        this.honors = entity.honors;
        this.isShowAge = entity.isShowAge;
        this.isShowMobile = entity.isShowMobile;
        this.videoState = entity.videoState;
        this.isV = entity.isV;
        this.userTags = entity.userTags;
    }

    /**
     * When the argument's static type is User, Java picks this overload over
     * setUserInfo(UserEntity). This one leaves id unchanged while copying the same account fields
     * the other overload copies.
     */
    public void setUserInfo(User entity) {
        this.profileImage = entity.profileImage;
        this.nickname = entity.nickname;
        this.age = entity.age;
        this.sex = entity.sex;
        this.description = entity.description;
        this.isIDCardValidated = entity.isIDCardValidated;

        this.city = entity.city;
        this.district = entity.district;
        this.subDistrict = entity.subDistrict;
        this.balance = entity.balance;

        this.followNum = entity.followNum;
        this.followingNum = entity.followingNum;
        this.orderCount = entity.orderCount;
        this.invitationCount = entity.invitationCount;
        this.goldNum = entity.goldNum;
        this.publisher = entity.publisher;

        this.payPassword = entity.payPassword;
        this.isAddressSetted = entity.isAddressSetted;

        this.dynamicNum = entity.dynamicNum;
        this.idCardVerifyCount = entity.idCardVerifyCount;
        this.isV = entity.isV;
        this.isbindInstitution = entity.isbindInstitution;
        this.institutionName = entity.institutionName;
        this.alipayAccount = entity.alipayAccount;
        this.personalDataIntegrity = entity.personalDataIntegrity;
        this.idCardNum = entity.idCardNum;
        this.idType = entity.idType;

        this.collectionNum = entity.collectionNum;
        this.voucherNum = entity.voucherNum;
        this.coins = entity.coins;
        this.skillNum = entity.skillNum;
        this.cash = entity.cash;
        this.lvbPubCount = entity.lvbPubCount;
        this.anchorStatus = entity.anchorStatus;
        this.lvbProfileImg = entity.lvbProfileImg;
        this.lvbDescription = entity.lvbDescription;
        this.realName = entity.realName;

        this.lastLongitude = entity.lastLongitude;
        this.lastLatitude = entity.lastLatitude;
        this.distributeStatus = entity.distributeStatus;
        this.backPicUrl = entity.backPicUrl;
        this.verifyTitle = entity.verifyTitle;
        this.mobile = entity.mobile;
    }

    /**
     * 设置到用户为entity的基本信息里面
     * @param user
     */
    public void setUserInfo(UserEntity user) {
		// Only this overload copies id, so passing a User through a UserEntity-typed reference
		// also replaces this object's id.
		this.id = user.id;
        this.profileImage = user.profileImage;
        this.nickname = user.nickname;
        this.age = user.age;
        this.sex = user.sex;
        this.description = user.description;
        this.isIDCardValidated = user.isIDCardValidated;

        this.city = user.city;
        this.district = user.district;
        this.subDistrict = user.subDistrict;
        this.balance = user.balance;

        this.followNum = user.followNum;
        this.followingNum = user.followingNum;
        this.orderCount = user.orderCount;
        this.invitationCount = user.invitationCount;
        this.goldNum = user.goldNum;
        this.publisher = user.publisher;

        this.payPassword = user.payPassword;
        this.isAddressSetted = user.isAddressSetted;

        this.dynamicNum = user.dynamicNum;
        this.idCardVerifyCount = user.idCardVerifyCount;
        this.isV = user.isV;
        this.isbindInstitution = user.isbindInstitution;
        this.institutionName = user.institutionName;
        this.alipayAccount = user.alipayAccount;
        this.personalDataIntegrity = user.personalDataIntegrity;
        this.idCardNum = user.idCardNum;
        this.idType = user.idType;

        this.collectionNum = user.collectionNum;
        this.voucherNum = user.voucherNum;
        this.coins = user.coins;
        this.skillNum = user.skillNum;
        this.cash = user.cash;
        this.lvbPubCount = user.lvbPubCount;
        this.anchorStatus = user.anchorStatus;
        this.lvbProfileImg = user.lvbProfileImg;
        this.lvbDescription = user.lvbDescription;
        this.realName = user.realName;

        this.lastLongitude = user.lastLongitude;
        this.lastLatitude = user.lastLatitude;
        this.distributeStatus = user.distributeStatus;
        this.backPicUrl = user.backPicUrl;
        this.verifyTitle = user.verifyTitle;
        this.mobile = user.mobile;
    }

    public boolean isExistSubDistrict() {
        return !TextUtils.isEmpty(subDistrict);
    }

    // idType 0 and 1 both map to the first entry of the array
    public String getIdentityCategory(Context c) {
        String[] arr = c.getResources().getStringArray(R.array.identity_type_array);
        // Example: idType 3 reads arr[2]. An idType greater than the array length, or a negative
        // one, throws ArrayIndexOutOfBoundsException.
        return idType == 0? arr[0]: arr[idType - 1];
    }

    public boolean isIDCardValidatedOralidation() {
        // True for both approved (2) and pending (3); not validated (1), failed (4) and any other
        // value return false.
        return isIDCardValidated == IDCARD_VALIDATED || isIDCardValidated == IDCARD_VALIDATE_ING;
    }

    public boolean isExistDistrict() {
        return !TextUtils.isEmpty(district);
    }

    /**
     * Checks the publisher field's code 3 rather than IS_PUBLISHER, so this and isPublisher are
     * never both true.
     */
    public boolean isPublisherProcessing() {
        return publisher == PUBLISHER_PROCESSING;
    }

    public boolean isIDCardProcessing() {
        return isIDCardValidated == IDCARD_VALIDATE_ING;
    }
}
