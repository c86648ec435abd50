/*
 * Holds a refund request and the reply to it, parsed by fastjson into Order.refund. The fields
 * come in two parallel groups, the refund side and the reply side, each with its own user id,
 * nickname, time, content and identity-check code, and each group has its own validation check.
 */
package com.nordavel.yuenr.order.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RefundComment implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Values for refundType, telling which side started the refund.
	 */
	public static final int TYPE_BUYER = 1;
	public static final int TYPE_SELLER = 2;
	
	@JSONField(name="refundMoney")
	public float refundMoney;//   退款金额
	@JSONField(name="refundReviewContent")
	public String refundReviewContent;//    退款数据内容
	@JSONField(name="refundUserId")
	public long refundUserId;//  退款用户id
	@JSONField(name="refundNickname")
	public String refundNickname;//退款用户昵称
	@JSONField(name="refundReviewTime")
	public String refundReviewTime;// 退款评论时间
	@JSONField(name="refundReviewMore")
	public String refundReviewMore;//退款评价更多其他
	@JSONField(name = "refundIsValidated")
	public int refundIsValidated;// 退款用户是否实名认证
	@JSONField(name="refundType")
	public int refundType;//退款类型(退款发起类型)
	@JSONField(name="replyReviewContent")
	public String replyReviewContent;//    退款回复数据内容
	@JSONField(name="replyUserId")
	public long replyUserId;//  退款回复用户id
	@JSONField(name="replyNickname")
	public String replyNickname;//退款回复用户昵称
	@JSONField(name="replyReviewTime")
	public String replyReviewTime;// 退款回复评价时间
	@JSONField(name="replyIsValidated")
	public int replyIsValidated;// 退款回复用户是否实名认证
	
//	实名认证状态
	public static final int IDCARD_VALIDATED = 3;
	public boolean isRefundUserIDCardValidated() {
		return refundIsValidated == IDCARD_VALIDATED;
	}
	public boolean isReplyUserIDCardValidated() {
		return replyIsValidated == IDCARD_VALIDATED;
	}
	
}
