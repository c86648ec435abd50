/*
 * Models one gold transaction parsed by fastjson. Its numeric type is turned into a localized
 * label through Android string resources.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.R;

public class GoldRecord {

	/**
	 * 获得比嘀
	 */
	public static final int GET_COIN = 1;

	/**
	 * 比嘀充值
	 */
	public static final int CHARGE_COIN = 2;
	/**
	 * 回答问题
	 */
	public static final int ANSWER_QUESTION = 3;
	/**
	 * 打赏
	 */
	public static final int TIP = 4;
	/**
	 * 兑换
	 */
	public static final int EXCHANGE = 5;

	@JSONField(name = "type")
	public int type; // 比嘀行为
	@JSONField(name = "creTime")
	public String createTime;
	@JSONField(name = "goldNum")
	public int goldNum; // 比嘀数量
	@JSONField(name = "payOrEarn")
	public int payOrEarn; // 支付方式（收入/支出）

	/**
	 * Maps types 1 to 5 to a string resource. Any other type returns an empty string, not null.
	 */
	public String getBehaviorString(Context context) {
		String string = "";
		switch (type) {
		case GET_COIN:
			string = context.getString(R.string.sign);
			break;
		case CHARGE_COIN:
			string = context.getString(R.string.recharge);
			break;
		case ANSWER_QUESTION:
			string = context.getString(R.string.ask);
			break;
		case TIP:
			string = context.getString(R.string.currency_give);
			break;
		case EXCHANGE:
			string = context.getString(R.string.exchange);
			break;
		}
		return string;
	}

}
