/*
 * One image attached to an order review; Order collects these in orderReviewImageList when parsing
 * the review.
 */
package com.nordavel.yuenr.order.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class OrderReviewImage implements Serializable {
	
	@JSONField(name="id")
	public long id;//     ID
	@JSONField(name="sellerId")
	public long sellerId;//  卖方ID
	@JSONField(name = "buyerId")
	public long buyerId; // 买方ID
	@JSONField(name="imageUrl")
	public String imageUrl;//    图片地址
	
}
