/*
 * Extends the generic list result with per-status order counts read from the same response, so one
 * parsed object fills both the order list and the status counters.
 */
package com.nordavel.yuenr.order.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.api.data.ResultListData;

/** 我的订单列表的数据,附带各状态的数量
 * @param <T>
 *
 */
public class OrderResultListData<T> extends ResultListData<T> {
	
	private static final long serialVersionUID = 1L;
	
	@JSONField(name="waitPayNum")
	public int waitPayNum;//等待付款数量
	@JSONField(name = "tradingNum")
	public int tradingNum; // 交货中的数量
	@JSONField(name = "waitAcceptNum")
	public int waitAcceptNum; // 等待接单的数量
	@JSONField(name="waitReviewNum")
	public int waitReviewNum; // 待评价数量
	@JSONField(name="waitCompleteNum")
	public int waitCompleteNum; // 等确定数量
	
}
