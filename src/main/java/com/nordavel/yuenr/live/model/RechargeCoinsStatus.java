/*
 * Response to a virtual-coin recharge: payStatus holds one of the four status constants. The other
 * fields carry data for the payment route taken, such as a prepay id, a transaction number under
 * key tn, or Alipay parameters.
 */
package com.nordavel.yuenr.live.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import unnamed.AlipayParams;
import unnamed.BaseResponse;

/**
 * 充值虚拟币状态
 */
public class RechargeCoinsStatus extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	// 支付未完成
	public static final int UNFINISHED = 1;

	// 支付完成
	public static final int FINISHED = 2;

	// 跳到其他支付方式
	public static final int JUMP_TO_OTHER_PAY_METHOD = 3;

	// 支付失败
	public static final int PAY_FAILED = 4;
	
	// 支付状态
	@JSONField(name = "payStatus")
	public int payStatus;

	@JSONField(name = "checkCode")
	public String checkCode;
	@JSONField(name = "remainMoney")
	public String remainMoney;
	@JSONField(name = "prepay_id")
	public String prepay_id;
	/**
	 * Bound from the short JSON key tn.
	 */
	@JSONField(name = "tn")
	public String transactionNumber;
	@JSONField(name = "alipayData")
	public AlipayParams aliPayData;

}
