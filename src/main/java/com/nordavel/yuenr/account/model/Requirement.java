package com.nordavel.yuenr.account.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.model.Category;

import java.io.Serializable;
import java.util.List;

import unnamed.BidUser;

/**
 * Serializable requirement record filled by fastjson, with int status codes and boolean helpers
 * that read them. Several JSON keys differ from field names: "title" fills name and "visibleFlag"
 * fills isOnline.
 */
public class Requirement implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Codes for status. OFFLINE/ONLINE, NOT_BIDDING/IS_BIDDING and the expire pair reuse 0 and 1
	 * but apply to different fields.
	 */
	public static final int NOT_CHECK = 0;
	public static final int CHECK_SUCCESS = 1;
	public static final int CHECK_FAIL = 2;
	public static final int OFFLINE = 0;
	public static final int ONLINE = 1;
	public static final int NOT_BIDDING = 0;
	public static final int IS_BIDDING = 1;
	public static final int HAS_EXPIRE = 1;
	public static final int NOT_EXPIRE = 0;
	
	@JSONField(name = "id")
	public long id;
	
	@JSONField(name = "district")
	public String district;
	
	@JSONField(name = "subDistrict")
	public String subDistrict;
	 
	@JSONField(name = "title")
	public String name;
	
	@JSONField(name = "status")
	public int status;

	@JSONField(name = "visibleFlag")
	public int isOnline;
	
	@JSONField(name = "category")
	public Category mCategory;

	//竞标人数
	@JSONField(name="biddingNum")
	public int biddingNum;

	@JSONField(name="isBidding")
	public int isBidding;
    
	//距离
	@JSONField(name="distance")
	public String distance;
	
	@JSONField(name="nickname")
	public String nickName;
	
	@JSONField(name = "timeDiff")
	public String timeDiff;

	@JSONField(name = "images")
	public List<Image> imageList;
	
	@JSONField(name = "biddings")
	public List<BidUser> bidUserList;
	
    @JSONField(name="isExpire")
	public int isExpire;
	
	@JSONField(name = "publishTime")
	public String publishTime;
	
	@JSONField(name = "deadline")
	public String deadLine;
	
	@JSONField(name = "price")
	public int price;
	
	/** Human-readable description */
	@JSONField(name = "description")
	public String description;
	
	@JSONField(name = "user")
	public User user;
	


	/**
	 * Each helper tests one exact code, so a value outside its pair fails both sides: isExpire of
	 * 2 makes isExpire() and isNotExpire() both false.
	 */
	public boolean isBidding() {
		return (isBidding == IS_BIDDING);
	}

	public boolean isOnline() {
		return (isOnline == ONLINE);
	}
	
	public boolean isNotCheck() {
		return (status == NOT_CHECK);
	}
	
	public boolean isCheckSuccess() {
		return (status == CHECK_SUCCESS);
	}
	
	public boolean isCheckFail() {
		return (status == CHECK_FAIL);
	}
	
	public boolean isNotExpire() {
		return (isExpire == NOT_EXPIRE);
	}
	
	public boolean isExpire() {
		return (isExpire == HAS_EXPIRE);
	}
	
}
