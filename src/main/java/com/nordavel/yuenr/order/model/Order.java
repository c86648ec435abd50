/*
 * Holds one order as fastjson parses it from server JSON, with each @JSONField naming the JSON key
 * a field is read from, for example skillType into type, placeType into serviceType and private
 * into isPrivate. Integer code fields such as status, refundStatus, isLocked, type, segmentType
 * and isExpire are compared against the class constants by the small boolean helpers.
 * getStatusString combines role, status, refundStatus and isLocked through those helpers to pick a
 * localized status label from Android string resources.
 */
package com.nordavel.yuenr.order.model;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.user.model.Comment;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Codes for payType; the class defines constants for 0 to 3 and 5.
	 */
	public static final int PAY_BALANCE = 0;
	public static final int PAY_BANK = 1;
	public static final int PAY_ALI = 2;
	public static final int PAY_WECHAT = 3;
	public static final int PAY_VOUCHER = 5;
	
//	订单列表的状态
	/**待付款*/
	public static final int STATUS_WAIT_PAY = 1;
	/**售方取消*/
	public static final int STATUS_CANCELED = 2;
	/**买方付款超时*/
	public static final int STATUS_PAY_TIMEOUT = 3;
	/**待售方接受邀约*/
	public static final int STATUS_WAIT_ACCEPT = 4;
	/**售方拒绝邀约*/
	public static final int STATUS_REFUSE_INVITE = 5;
	/**等待确认完成*/
	public static final int STATUS_WAIT_CONFIRM_FINISH = 6;
	/**已退款*/
	public static final int STATUS_REFUNDED = 7;
	/**待评价*/
	public static final int STATUS_WAIT_COMMENT = 8;
	/**已评价*/
	public static final int STATUS_COMMENTED = 9;
	
	/**
	 * Values of role; getStatusString treats any role other than BUYER as the seller side,
	 * including 0 when the key is absent.
	 */
	public static final int BUYER = 1;
	public static final int SELLER = 2;
	@JSONField(name="role")
	public int role;
	
	/**
	 * Only IS_EXPIRE_YES (1) makes isExpire() return true; the method and this field share a name,
	 * and the method reads the field.
	 */
	@JSONField(name="isExpire")
	public int isExpire;
	public static final int IS_EXPIRE_NO = 0;
	public static final int IS_EXPIRE_YES = 1;
	@JSONField(name="validityDate")
	public String validityDate;

//	订单格式的技能类型
	/**普通的技能*/
	public static final int TYPE_NORMAL = 0;
	/**微私房的技能*/
	public static final int TYPE_MICRO = 1;
	/**有礼直播的技能*/
	public static final int TYPE_LIVE = 2;
	/**
	 * Read from the JSON key skillType and compared against TYPE_NORMAL, TYPE_MICRO and TYPE_LIVE
	 * by isNormalSkill, isMicroSkill and isLiveSkill.
	 */
	@JSONField(name="skillType")
	public int type;//0-普通,1-微私房,2-有礼直播
	/**
	 * isMicroMediaVideo compares this against MICRO_TYPE_VIDEO (1); MICRO_TYPE_VOICE (2) is the
	 * other declared value.
	 */
	@JSONField(name="mediaType")
	public int microMediaType;//1-视频, 2-语音
	@JSONField(name="lvbType")
	public int lvbType;
	
	@JSONField(name="id")
	public long id;
	/**
	 * Kept as text, so isFreePrice has to match exact zero spellings rather than compare a number.
	 */
	@JSONField(name="price")
	public String price;
	@JSONField(name="totalPrice")
	public float totalPrice;
	@JSONField(name="nickname")
	public String nickname;
	@JSONField(name="profileImageUrl")
	public String profileImageUrl;
	@JSONField(name="status")
	public int status;
	@JSONField(name="time")
	public String time;
	@JSONField(name="address")//(活动的所在地)
	public String address;
	@JSONField(name="payType")
	public int payType;
	@JSONField(name="timeLong")
	public String timeLong;//时长
	@JSONField(name="note")
	public String note;
	@JSONField(name="skillImageUrl")
	public String skillImageUrl;
	@JSONField(name="skillId")
	public long skillId;
	@JSONField(name="skillName")//(技能名称)
	public String skillName;
	@JSONField(name="cancelReason")//(取消原因)
	public String cancelReason;
	@JSONField(name="description") //(其他描述)
	public String description;
	@JSONField(name="gate")
	public String gate;
	@JSONField(name="contactPhone")//(联系人电话)
	public String contactPhone;
	@JSONField(name="contactor")//(联系人)
	public String contactor;
	
	@JSONField(name="isIDCardValidated")
	public int isIDCardValidated;
	/**
	 * The JSON key is private, a Java keyword, so the value is mapped onto a field with another
	 * name.
	 */
	@JSONField(name="private")
	public boolean isPrivate;
	@JSONField(name="userId")
	public long userId;
	@JSONField(name="toUserId")
	public long toUserId;
	@JSONField(name="toNickname")
	public String toNickname;
	@JSONField(name="creTime")
	public String creTime;//订单日期

//	退款信息
	@JSONField(name="refund")
	public RefundComment refund;
//	订单中的评论信息
	@JSONField(name="review")
	public Comment review;
	@JSONField(name="orderReviewImages")
	public List<OrderReviewImage> orderReviewImageList;//    订单评论的晒单图片列表
//	退款的标记
	/**无退款*/
	public static final int NO_REFUND = 0;
	/**退款处理中*/
	public static final int REFUND_PROCESSING = 1;
	/**退款完成*/
	public static final int REFUND_FINISHED = 2;
	/**
	 * Read by isNoRefund, isRefundProcessing and isRefundFinished; getStatusString uses it to
	 * split the cancelled, refused and refunded states.
	 */
	@JSONField(name="refundStatus")
	public int refundStatus;//是否退款  退款标记 0-无退款, 1-退款处理中, 2-退款完成

	/**
	 * Amount paid with vouchers; stays 0 when the response has no useVoucher key.
	 */
	@JSONField(name="useVoucher")
	public float useVoucher = 0;//用代金券支付的金额

	@JSONField(name="mobile")
	public String mobile;//手机号码
	/**
	 * Despite its name this holds the complaint state: 0 none, 1 complained, 2 complaint
	 * cancelled, 3 complaint processed, per the constants below.
	 */
	@JSONField(name="isLocked")
	public int isLocked;//投诉标记
	@JSONField(name="rejectReason")
	public String rejectReason;//拒绝原因
	@JSONField(name="activityEndTime")
	public String activityEndTime;//技能活动的结束时间
	@JSONField(name="activityStartTime")
	public String activityStartTime;//技能活动的开始时间
	@JSONField(name="chargeType")
	public int chargeType;//费用承担方式
	
	/**
	 * Compared against LIVE_TYPE_FOR_FORECAST and LIVE_TYPE_FOR_CURRENT by isLiveForForecast and
	 * isLiveForCurrent.
	 */
	@JSONField(name="segmentType")
	public int segmentType;//直播类型：1-预告直播  2-现场直播
	public static final int LIVE_TYPE_FOR_FORECAST = 1;
	public static final int LIVE_TYPE_FOR_CURRENT = 2;
	@JSONField(name="confirmStartTime")
	public String confirmStartTime;//开始确认邀约时间
	@JSONField(name="remindTime")
	public String remindTime;//提醒时间
	@JSONField(name="placeType")
	public int serviceType;//场地类型
	@JSONField(name="payOverTime")
	public String payOverTime;//支付超时的时间
	
//	是否投诉标记    1-有投诉
	public static final int HAS_COMPLAIN = 1;
	public static final int NO_COMPLAIN = 0;
//	投诉取消标记
	public static final int COMPLAIN_CANCLED = 2;

	//	是否无退款
	public boolean isNoRefund() {
		// A missing refundStatus key leaves the field at 0, so such an order counts as having no
		// refund.
		return this.refundStatus == NO_REFUND;
	}
	
	//	是否退款处理中
	public boolean isRefundProcessing() {
		return this.refundStatus == REFUND_PROCESSING;
	}
	
	//	是否退款完成
	public boolean isRefundFinished() {
		return this.refundStatus == REFUND_FINISHED;
	}
	
//	是否无投诉
	public boolean isNoComplain() {
		return this.isLocked == NO_COMPLAIN;
	}

//	是否已投诉
	public boolean isComplained() {
		return this.isLocked == HAS_COMPLAIN;
	}
	
//	是否投诉已取消
	public boolean isComplainCancled() {
		return this.isLocked == COMPLAIN_CANCLED;
	}
	
//	是否投诉已处理
	public static final int COMPLAIN_PROCESSED = 3;
	public boolean isComplainProcessed() {
		return this.isLocked == COMPLAIN_PROCESSED;
	}
	
//	是否是微私房技能
	public boolean isMicroSkill() {
		return this.type == TYPE_MICRO;
	}
	
//	是否是有礼直播技能
	public boolean isLiveSkill() {
 		return this.type == TYPE_LIVE;
	}
	
//	是否是普通技能
	public boolean isNormalSkill() {
 		return this.type == TYPE_NORMAL;
	}
	
//	技能格式中媒体是否是视频
	public static final int MICRO_TYPE_VIDEO = 1;
	public static final int MICRO_TYPE_VOICE = 2;
	public boolean isMicroMediaVideo() {
		return this.microMediaType == MICRO_TYPE_VIDEO ;
	}
	
//	是否是免费技能
	public boolean isFreePrice() {
		// A null price counts as free, and otherwise only the exact strings "0", "0.0" and "0.00"
		// do: "0.00" gives true, while "0.000" or "0.01" give false.
		return this.price==null 
				|| "0".equals(this.price) 
				|| "0.0".equals(this.price) 
				|| "0.00".equals(this.price);
	}
	
//	是否是直播中的预告直播
	public boolean isLiveForForecast() {
		return this.segmentType == Order.LIVE_TYPE_FOR_FORECAST;
	}
	
//	是否是直播中的现场直播
	public boolean isLiveForCurrent() {
 		return this.segmentType == Order.LIVE_TYPE_FOR_CURRENT;
	}
	
//	是否已过期
	public boolean isExpire() {
		return this.isExpire == IS_EXPIRE_YES;
	}
	
//	获取订单状态(依角色而异)
	public String getStatusString(Context context) {
		// Buyers get labels phrased from the buyer's side and every other role gets the seller
		// wording; a status outside 1 to 9 matches no case in either switch and reaches the final
		// return null.
		if(BUYER==this.role){
			switch(this.status){
			case Order.STATUS_WAIT_PAY://1-待付款
				return context.getString(R.string.order_wait_pay);
			// The refund state picks the label: 0 gives the plain cancel text, 1 the processing
			// text, and any other value, 2 included, the finished text.
			case Order.STATUS_CANCELED://2-售方取消
				//-无退款,退款处理中,退款完成
				return this.isNoRefund() ? context.getString(R.string.order_detail_cancel)
						: this.isRefundProcessing() ? context.getString(R.string.order_canceled_refund_processing) 
						: context.getString(R.string.order_canceled_refund_finished);
			case Order.STATUS_PAY_TIMEOUT://3-买方付款超时
				return context.getString(R.string.order_detail_buy_pay_long);
			case Order.STATUS_WAIT_ACCEPT://4-待售方接受
				return context.getString(R.string.order_detail_buy_accept);
			// The default runs the other way from the cancelled case: 1 gives processing, 2 gives
			// finished, and 0 or any other value gives the plain refusal text.
			case Order.STATUS_REFUSE_INVITE://5-售方拒绝邀约
				//-无退款,退款处理中,退款完成
				return this.isRefundProcessing() ?
						context.getString(R.string.order_detail_seller_refuse_refund_processing) :
						this.isRefundFinished() ?
						context.getString(R.string.order_detail_seller_refuse_refund_finished) :
							context.getString(R.string.order_detail_sell_refuse_invite);
			case Order.STATUS_WAIT_CONFIRM_FINISH://6-待确认完成
				return context.getString(R.string.order_wait_sure);
			// For example refundStatus 2 with isLocked 3 gives the complaint-finished label, while
			// refundStatus 0 skips both checks and shows the same label as STATUS_WAIT_COMMENT.
			case Order.STATUS_REFUNDED://7-已退款
				//退款处理中或退款完成时,依投诉是否已处理而显示
				if(this.isRefundProcessing()){
					return this.isComplainProcessed() ? context.getString(R.string.order_refund_title_complain_processing)
							: context.getString(R.string.order_detail_refund);
				}
				if(this.isRefundFinished()){
					return this.isComplainProcessed() ? context.getString(R.string.order_refund_title_complain_finished)
							: context.getString(R.string.order_refund_title_finished);
				}
				return context.getString(R.string.order_comment);
			case Order.STATUS_WAIT_COMMENT://8-待评价
				return context.getString(R.string.order_comment);
			case Order.STATUS_COMMENTED://9-已评价
				return context.getString(R.string.order_commented);
			}	
		}else{
			// Seller-side labels ignore refundStatus entirely; only the refunded case looks at the
			// complaint state.
			switch(this.status){
			case Order.STATUS_WAIT_PAY://1-待付款
				return context.getString(R.string.order_wait_buy_pay);
			case Order.STATUS_CANCELED://2-售方取消
				return context.getString(R.string.order_detail_buy_cancel);
			case Order.STATUS_PAY_TIMEOUT://3-买方付款超时
				return context.getString(R.string.order_detail_pay_long);
			case Order.STATUS_WAIT_ACCEPT://4-待售方接受
				return context.getString(R.string.order_detail_wait_accept);
			case Order.STATUS_REFUSE_INVITE://5-售方拒绝邀约
				return context.getString(R.string.order_detail_refuse_invite);
			case Order.STATUS_WAIT_CONFIRM_FINISH://6-待确认完成
				return context.getString(R.string.order_wait_buy_sure);
			case Order.STATUS_REFUNDED://7-已退款
				// Only isLocked 0 shows the plain refunded label; codes 1, 2 and 3 all show the
				// complaint-done label.
				return this.isNoComplain() ? context.getString(R.string.order_detail_refunded) : context.getString(R.string.order_refund_title_complain_done);
			case Order.STATUS_WAIT_COMMENT://8-待评价
				return context.getString(R.string.order_comment);
			case Order.STATUS_COMMENTED://9-已评价
				return context.getString(R.string.order_commented);
			}	
		}
		// Callers receive null for an unknown status and must handle it before showing the text.
		return null;
	}
	
}
