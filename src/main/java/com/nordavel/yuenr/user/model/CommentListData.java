package com.nordavel.yuenr.user.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.api.data.ResultListData;

/**
 * A page of reviews plus the average score and refund count for the whole set.
 */
public class CommentListData<T> extends ResultListData<T> {
	private static final long serialVersionUID = 1L;

	/**
	 * 总体评论分数
	 */
	@JSONField(name = "aveReviewScore")
	public float aveReviewScore;

	/**
	 * 客户退款数
	 */
	@JSONField(name = "refundNum")
	public int refundNum;
}
