/*
 * Carries one published service or activity as fastjson maps it from the JSON keys named in each
 * @JSONField, on top of BaseResponse. copy overwrites this object's fields from another instance
 * and returns this, so a held reference can be refreshed in place. The two place-type checks read
 * the integer placeType.
 */
package com.nordavel.yuenr.account.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseResponse;

public class Service extends BaseResponse implements Serializable {
	@JSONField(name = "id")
	public long id;

	@JSONField(name = "placeType")
	public int placeType;
	
	@JSONField(name = "skillName")
	public String skillName;

	@JSONField(name = "userAddress")
	public Address userAddress;

	@JSONField(name = "categoryId")
	public long categoryId;

	@JSONField(name = "categoryName")
	public String categoryName;

	@JSONField(name = "skillTagList")
	public List<String> skillTags;

	@JSONField(name = "priceSets")
	public List<PriceSet> priceSets;

	@JSONField(name = "startTime")
	public String startTime;
	
	@JSONField(name = "endTime")
	public String endTime;
	
	@JSONField(name = "skillImageUrl")
	public String skillImageUrl;
	
	@JSONField(name = "imageUrls")
	public List<String> imageUrls;
	
	@JSONField(name = "videoUrl")
	public String videoUrl;
	
	@JSONField(name = "thumbnailVideoUrl")
	public String videoThumbUrl;
	
	@JSONField(name = "videoStatus")
	public int videoStatus;
	
	@JSONField(name = "description")
	public String description;
	
	@JSONField(name = "deadline")
	public String deadline;
	
	@JSONField(name = "newType")
	public String newType;
	
	/**
	 * Overwrites each mapped field of this object with the value from s and returns this for
	 * chaining. Object and list fields other than imageUrls are assigned by reference, so both
	 * objects then share the same Address, tag list and price-set list.
	 */
	public Service copy(Service s) {
		id = s.id;
		placeType = s.placeType;
		skillName = s.skillName;
		userAddress = s.userAddress;
		categoryId = s.categoryId;
		categoryName = s.categoryName;
		skillTags = s.skillTags;
		priceSets = s.priceSets;
		startTime = s.startTime;
		endTime = s.endTime;
		
		skillImageUrl = s.skillImageUrl;
		// imageUrls is copied into this object's own list, created on demand; when s has no images
		// (null or empty) this object keeps its current imageUrls instead of clearing them.
		if (s.imageUrls != null && !s.imageUrls.isEmpty()) {
			if (imageUrls == null) {
				imageUrls = new ArrayList<String>();
			}
			imageUrls.clear();
			imageUrls.addAll(s.imageUrls);
		}
		
		videoUrl = s.videoUrl;
		videoThumbUrl = s.videoThumbUrl;
		videoStatus = s.videoStatus;
		
		description = s.description;
		deadline = s.deadline;
		newType = s.newType;
		return this;
	}

	/** An offline activity is published as place type 5. */
	public boolean isActivity() {
		return placeType == 5;
	}

	/** A service given at the publisher's shop, place type 3. */
	public boolean isToshop() {
		return placeType == 3;
	}
}
