package com.nordavel.yuenr.user.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.order.model.OrderReviewImage;

import java.io.Serializable;
import java.util.List;

/**
 * One order's reviews from both buyer and seller, mapped from JSON by fastjson. Dates are kept as
 * strings as received.
 */
public class Comment implements Serializable {
    /**
     * id
     */
    @JSONField(name = "id")
    public long id;

    /**
     * 技能名
     */
    @JSONField(name = "skillName")
    public String skillName;

    /**
     * 总价格
     */
    @JSONField(name = "totalPrice")
    public float totalPrice;

    /**
     * 客户是否匿名
     * 1: 匿名，0：不匿名
     */
    @JSONField(name = "buyerIsAnonymity")
    public int buyerIsAnonymity;

    /**
     * Only exactly 1 counts as anonymous. Any other value, including 0 from a missing field,
     * counts as named.
     */
    public boolean isAnonymity() {
        return buyerIsAnonymity == 1;
    }

    /**
     * 客户昵称
     */
    @JSONField(name = "nickname")
    public String nickname;

    /**
     * 客户头像
     */
    @JSONField(name = "profileImageUrl")
    public String profileImageUrl;

    /**
     * 客户评价分数
     */
    @JSONField(name = "buyerReviewScore")
    public float buyerReviewScore;

    /**
     * 客户评价内容
     */
    @JSONField(name = "buyerReviewContent")
    public String buyerReviewContent;

    /**
     * 客户评论图片集合
     */
    @JSONField(name = "orderReviewImageList")
    public List<OrderReviewImage> imageList;
    
    /**
     * 客户评论日期
     */
    @JSONField(name = "buyerReviewTime")
    public String buyerReviewTime;

    /**
     * 卖家评价分数
     */
    @JSONField(name = "sellerReviewScore")
    public float sellerReviewScore;

    /**
     * 卖家评价内容
     */
    @JSONField(name = "sellerReviewContent")
    public String sellerReviewContent;
    
    /**
     * 卖家评论日期
     */
    @JSONField(name = "sellerReviewTime")
    public String sellerReviewTime;

	/**
	 * 0:否，1：是
	 */
	@JSONField(name = "isV")
	public int isV;

	@JSONField(name = "isIDCardValidated")
	public int isIDCardValidated;
}
