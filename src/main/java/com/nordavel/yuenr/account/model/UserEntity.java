/*
 * Holds one user record as parsed by fastjson. Each annotated public field takes the JSON key
 * named in its @JSONField, which differs from the field name in several places: profileImageUrl,
 * skills, isPayPasswordSetted, isManager, realname and backgroundUrl. Most status values stay as
 * raw integer codes, and User adds the named constants and boolean checks that read them.
 */
package com.nordavel.yuenr.account.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.common.model.Image;

import java.io.Serializable;
import java.util.List;

/**
 * Fields are public and mutable, and User's copy methods assign them directly rather than through
 * accessors.
 */
public class UserEntity implements Serializable {
	/**
	 * Stays 0 until parsed, and among User's copy methods only setUserInfo(UserEntity) copies it.
	 */
	@JSONField(name = "id")
    public long id;

	/**
	 * 环信聊天账号的密码
	 */
	@JSONField(name = "easemobPassword")
	public String easemobPassword;

	/**
	 * 环信群ID
	 */
	@JSONField(name = "groupId")
	public String groupId;

	/**
	 * 用户头像
	 */
    @JSONField(name = "profileImageUrl")
    public String profileImage;

	/**
	 * 用户昵称
	 */
	@JSONField(name = "nickname")
	public String nickname;

	/**
	 * Starts at -1, so a record whose JSON has no age key keeps a value distinct from a parsed 0,
	 * unlike the other int fields, which default to 0.
	 */
	@JSONField(name = "age")
	public int age = -1;

	/**
	 * 用户性别 0女 1男
	 */
	@JSONField(name = "sex")
	public int sex;

	/**
	 * 用户描述
	 */
	@JSONField(name = "description")
	public String description;

	@JSONField(name = "city")
	public String city;

	@JSONField(name = "district")
	public String district;

	@JSONField(name = "balance")
	public float balance;

	@JSONField(name = "followNum")
	public int followNum;

	@JSONField(name = "followingNum")
	public int followingNum;

	@JSONField(name = "goldNum")
	public int goldNum;

	@JSONField(name = "recommendationCount")
	@Deprecated
	public int recommendationCount;

	/**
	 * 用户是否被当前用户关注 0或空表示未关注,1已关注
	 */
	@JSONField(name="isFollow")
	public int isFollow;
	
	/**
	 * 所有的订单的个数
	 */
	@JSONField(name = "orderCount")
	public int orderCount;
	
	@JSONField(name="invitationCount")
	public int invitationCount;
	
	/**
	 * 用户标签
	 */
	@JSONField(name = "userTags")
	public String userTags;

	/**
	 * 动态数量
	 */
	@JSONField(name = "dynamicNum")
	public int dynamicNum;
	
	/**
	 * 是否为会员，1表示非会员，2表示会员, 3表示会员审核中, 4 表示会员审核失败
	 */
	@JSONField(name="isV")
	public int isV;
	
	/**
	 * 用户技能列表
	 */
	@JSONField(name = "skills")
	public List<Skill> skillList;
	
	/**
	 * 发单者状态
	 */
	@JSONField(name = "publisher")
	public int publisher;
	
	/**
	 * 身份认证状态：1未认证，2已认证，3认证中，4认证失败
	 */
	@JSONField(name = "isIDCardValidated")
	public int isIDCardValidated;
	
	/**
	 * 评论数
	 */
	@JSONField(name = "reviewNum")
	public int reviewNum;
	
	/**
	 * 用户图片
	 */
    @JSONField(name = "images")
	public List<Image> images;
	
	/**
	 * 视频状态， 0表示无视频， 1表示处理中，2表示处理完成，3表示失败，4表示上传中
	 */
	@JSONField(name = "videoState")
	public int videoState;

    /**
     * 视频URL地址
     */
    @JSONField(name = "videoUrl")
    public String videoUrl;

	@JSONField(name = "thumbnailVideoUrl")
	public String thumbnailVideoUrl;

	/**
	 * honors, educations, employments and images are refreshed only by User.setBasicInfo, never by
	 * either setUserInfo overload.
	 */
	@JSONField(name = "honors")
	public List<Honor> honors;

	@JSONField(name = "educations")
	public List<Education> educations;

	@JSONField(name = "employments")
	public List<Employment> employments;
		
	/**
	 * Kept as the raw string from JSON; this class does no date parsing.
	 */
	@JSONField(name = "birthday")
	public String birthday;
	
	/**
	 * 用户最后所在的纬度
	 */
	@JSONField(name = "lastLatitude")
	public double lastLatitude;
	
	/**
	 * 用户最后所在的经度
	 */
	@JSONField(name = "lastLongitude")
	public double lastLongitude;
	
	/**
	 * 距离当前用户的距离
	 */
	@JSONField(name = "distance")
	public String distance;
	
	/**
	 * 用户是否设置了地址：1 表示已经设置
	 */
	@JSONField(name = "isAddressSetted")
	public int isAddressSetted;

	/**
	 * 是否设置了支付密码， 1表示是
	 */
	@JSONField(name = "isPayPasswordSetted")
	public int payPassword;
	
	/**
	 * 用户所有被点击数
	 */
	@JSONField(name = "clickNum")
	public int clickNum;

	/**
	 * Not copied by any of User's copy methods.
	 */
	@JSONField(name = "country")
	public String country;

	/**
	 * Third level below city and district. User.isExistSubDistrict treats null or empty text here
	 * as absent.
	 */
	@JSONField(name = "subDistrict")
	public String subDistrict;

	/**
	 * A plain boolean separate from the integer anchorStatus code. User's copy methods carry
	 * anchorStatus but not this flag.
	 */
	@JSONField(name = "isAnchor")
	public boolean isAnchor;

	/**邀请码*/
	@JSONField(name = "inviteCode")
	public String inviteCode;

	@JSONField(name = "validateNum")
	public int validateNum;

	/**
	 * 是否为管理员
	 */
	@JSONField(name = "isManager")
	public boolean issManager;

	@JSONField(name = "verificationNum")
	public int verificationNum;

	public boolean isCheck;

	public boolean isForbidded;

	//是否有群组或者房间
	@JSONField(name = "isBing")
	public int isBing;

	@JSONField(name = "newFriendNum")
	public int newFriendNum;

	@JSONField(name = "allowContact")
	public int allowContact;

	//身份认证次数
	@JSONField(name = "idCardVerifyCount")
	public int idCardVerifyCount;
	
	//机构名称
	@JSONField(name = "institutionName")
	public String institutionName;
	
	//alipayAccount 支付宝账号
	@JSONField(name = "alipayAccount")
	public String alipayAccount;
	
	@JSONField(name = "personalDataIntegrity")
	public int personalDataIntegrity;
	
	//身份证号码
	@JSONField(name = "idCardNum")
	public String idCardNum;
	
	//身份类型
	@JSONField(name = "idType")
	public int idType;
	
	//是否有机构属性 0没有，1有
	@JSONField(name = "isbindInstitution")
	public int isbindInstitution;
	
	//手机号
	@JSONField(name = "mobile")
	public String mobile;
	
	//是否公开手机号0为不公开手机号，1为公开手机号
	@JSONField(name = "isShowMobile")
	public int isShowMobile;
   
	//是否公开年龄0为不显示age，1为显示age
	@JSONField(name = "isShowAge")
	public int isShowAge;
	
	//收藏个数
	@JSONField(name = "collectionNum")
	public int collectionNum;
	
	//代金券个数
	@JSONField(name = "voucherNum")
	public int voucherNum;
	
	//饭票
	@JSONField(name = "coins")
	public int coins;
	
	//技能点
	@JSONField(name = "skillNum")
	public int skillNum;
	
	//现金
	@JSONField(name = "cash")
	public int cash;
	
	//直播多少次
	@JSONField(name = "lvbPubCount")
	public int lvbPubCount;
	
	//2表示直播认证通过  1表示直播认证未通过 3 表示直播认证通过待审核 4表示直播认证失败
	@JSONField(name = "anchorStatus")
	public int anchorStatus;
	
	//主播封面
	@JSONField(name = "lvbProfileImg")
	public String lvbProfileImg;
	
	//个性签名
	@JSONField(name = "lvbDescription")
	public String lvbDescription;
	
	//真实姓名
	@JSONField(name = "realname")
	public String realName;

    //背景图片
    @JSONField(name = "backgroundUrl")
    public String backPicUrl;

	//认证信息
	@JSONField(name = "verifyTitle")
	public String verifyTitle;

	/**
	 * 分销人员申请状态
	 */
	@JSONField(name = "distributeStatus")
	public int distributeStatus;

}
