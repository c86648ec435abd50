/*
 * Holds one money record from JSON: an id, an amount, a status code, a note title and a creation
 * time. Its status code is turned into a localized label.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.R;

public class WithdrawRecord {
	@JSONField(name = "id")
	public long recordId;
	@JSONField(name = "money")
	public float money;
	@JSONField(name = "status")
	public int status;
	@JSONField(name = "title")
	public String title; // 备注标题
	@JSONField(name = "creTime")
	public String createTime;

	/**
	 * Each listed code maps to one string resource, for example status 12 gives retrive_fail, and
	 * 23 and 33 share the refunded label. Any other code, including 0, returns null rather than an
	 * empty string.
	 */
	public String getStatusString(Context context) {
		String statusString = null;
		switch (status) {
		case 11: // 提现成功
			statusString = context.getString(R.string.retrive_success);
			break;
		case 12: // 提现失败
			statusString = context.getString(R.string.retrive_fail);
			break;
		case 13: // 提现处理中
			statusString = context.getString(R.string.retrive_processing);
			break;
		case 21: // 已支付
			statusString = context.getString(R.string.has_payed);
			break;
		case 22: // 退款中
			statusString = context.getString(R.string.refunding);
			break;
		case 23: // 已退款
		case 33: // 已退款
			statusString = context.getString(R.string.has_refund);
			break;
		case 31: // 待确认
			statusString = context.getString(R.string.wait_confirm);
			break;
		case 32: // 已到账
			statusString = context.getString(R.string.has_got_money);
			break;
		case 34: // 待入账
			statusString = context.getString(R.string.wait_income);
			break;
		case 41: // 比嘀充值
			statusString = context.getString(R.string.coin_recharge);
			break;
		case 51: // 比嘀兑换
			statusString = context.getString(R.string.coin_exchange);
			break;
		}
		return statusString;
	}
	
}
