/*
 * Coin store screen: shows the user's coin balance, a once-a-day coin claim, and a grid of awards
 * that can be bought with coins. loadMarket requests the store home data and seeds goldNum from
 * the current user. The home reply supplies the daily amount, the awards and whether today's claim
 * is done. goldNum then changes after a confirmed daily claim, an award exchange (request 0) or a
 * recharge (request 1), and each change redraws the balance and re-marks the awards through
 * openMessageList.
 */
package com.nordavel.yuenr.account.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Award;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AwardAdapter;
import unnamed.AwardResult;
import unnamed.GoldApi;
import unnamed.BaseResponse;
import unnamed.ViewHelper;

/**
 * 币商城，其中币列表也在此
 */
public class CurrencyMarketActivity extends BaseHttpActivity implements AwardAdapter.OnExchangeButtonClickListener, View.OnClickListener {
	private TextView tvNickname;// 用户昵称
	private TextView tvAmount;// 币额
	private TextView tvAdvertisement;// 广告
	private RelativeLayout layoutGetCurrency;// 获取每日币
	private TextView tvHasGot;// 已领取
	private LinearLayout layoutGetCurrencyText;// 领取文字说明
	private TextView tvGetCurrency;// 每日领币
	private RelativeLayout layoutMyExchange;// 我的兑换
	private RelativeLayout layoutMyDetail;// 我的明细
	private GridView gvAwardExchange;// 兑换列表
	
	private AwardAdapter exchangeAdapter;
	private User user;

	private List<Award> awards = new ArrayList<Award>();

	/**
	 * Local coin count shown in tvAmount; exchange and recharge results also copy it to
	 * user.goldNum.
	 */
	private int goldNum = 0;// 金币数额
	/**
	 * Coins granted by one daily claim, taken from the home reply and added to goldNum when a
	 * claim succeeds.
	 */
	private int dayGold = 0;

	/**
	 * Set to false by lockDailyClaim, either after a tap or when the server reports today's coins
	 * already claimed.
	 */
	private boolean canGetCurrency = true;// 是否可以领取每日币

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitleWithButton(getString(R.string.currency_market), getString(R.string.recharge), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CurrencyMarketActivity.this, RechargeCurrencyActivity.class);
				// Request code 1 is matched in onActivityResult to add the purchased coins.
				startActivityForResult(intent, 1);
			}
		});

		inflateContent(R.layout.activity_currency_market);

		user = getYYApplication().currentUser;
		initViews();
		loadMarket();

	}

	private void loadMarket() {
		// Asks for the store home with offset 0 and 10 awards.
		loadPage(GoldApi.currencyHome(0, 10), R.string.loading);
		if (user != null) {
			goldNum = user.goldNum;
			showGoldNum();
		}
	}

	@Override
	protected void onDataReceived(String url, Object json) {
		if (url.equals("http://api.app.example/app/gold/home")) {
			AwardResult data = (AwardResult) json;
			dayGold = data.goldNum;
			awards.addAll(data.awards);
			if (data.goldEarned == 1) {// 1表示已经领取
				lockDailyClaim();
			}
			showGoldNum();
			openMessageList();

			tvGetCurrency.setText(Integer.toString(dayGold) + getString(R.string.currency));
			exchangeAdapter.notifyDataSetChanged();
		} else if (url.equals("http://api.app.example/app/gold/getByDay")) {
			if (((BaseResponse) json).isSuccess()) {
				// The shown balance rises only after the server confirms the claim. For example,
				// 120 coins with a daily amount of 5 become 125.
				goldNum += dayGold;
				showGoldNum();
				openMessageList();
			}
		}
	}

	private void initViews() {
		tvNickname = (TextView) findViewById(R.id.tv_nickname);
		tvAmount = (TextView) findViewById(R.id.tv_amount_number);
		tvAdvertisement = (TextView) findViewById(R.id.tv_advertisment);
		layoutGetCurrency = (RelativeLayout) findViewById(R.id.layout_get_currency);
		layoutGetCurrencyText = (LinearLayout) findViewById(R.id.layout_get_currency_text);
		tvHasGot = (TextView) findViewById(R.id.tv_has_got);
		tvGetCurrency = (TextView) findViewById(R.id.tv_get_currency);
		layoutMyExchange = (RelativeLayout) findViewById(R.id.layout_my_exchange);
		layoutMyDetail = (RelativeLayout) findViewById(R.id.layout_my_detail);
		gvAwardExchange = (GridView) findViewById(R.id.gv_award_exchange);
		exchangeAdapter = new AwardAdapter(this, awards);
		exchangeAdapter.setOnExchangeButtonClickListener(this);
		gvAwardExchange.setAdapter(exchangeAdapter);

		if (user != null) {
			tvNickname.setText(getYYApplication().currentUser.nickname);
		}

		layoutGetCurrency.setOnClickListener(this);
		layoutMyExchange.setOnClickListener(this);
		layoutMyDetail.setOnClickListener(this);
	}

	/**
	 * 判断币额是否足够兑换奖项
	 */
	private boolean isEnough(int goldNum, int requriedNum) {
		// Equal counts are enough, so 100 coins cover an award needing 100.
		return goldNum >= requriedNum;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_get_currency:// 获取每日币，仅仅一次
			// lockDailyClaim locks the area right after sending, so a second tap sends no repeat
			// request.
			if (canGetCurrency) {
				execute(GoldApi.getDayCurrency(), false);
				lockDailyClaim();
			}
			break;
			

		case R.id.layout_my_exchange:// 我的兑换
			startActivity(new Intent(this, ExchangeHistoryListActivity.class));
			break;
			
		case R.id.layout_my_detail:// 我的币明细
			startActivity(new Intent(this, CurrencyDetailListActivity.class));
			break;

		default:
			break;
		}

	}

	private void showGoldNum() {
		tvAmount.setText(Integer.toString(goldNum) + getString(R.string.currency));
	}

	private void openMessageList() {
		for (int i = 0; i < awards.size(); i++) {

			Award award = awards.get(i);
			// With goldNum 100, an award needing 100 is marked true and one needing 101 is marked
			// false.
			award.isExchanged = isEnough(goldNum, award.requiredSum);// 是否已经足够兑换奖项
		}
		exchangeAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 comes from the exchange screen; on success its "price" extra is subtracted
		// from the coins.
		if (requestCode == 0) {// 兑换奖品
			if (resultCode == RESULT_OK) {
				int price = data.getIntExtra("price", -1);
				goldNum -= price;
				if (user != null) {
					user.goldNum = goldNum;
				}
				showGoldNum();
				openMessageList();
			}
		} else if (requestCode == 1) {// 充值币
			if (resultCode == RESULT_OK) {
				// A recharge adds the "num" extra to the coins and subtracts the "price" extra
				// from user.balance, so the cached user matches this screen.
				int num = data.getIntExtra("num", -1);
				int price = data.getIntExtra("price", -1);
				goldNum += num;
				if (user != null) {
					user.goldNum = goldNum;
					user.balance-=price;
				}
				showGoldNum();
				openMessageList();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Switches the claim area to its received look, swaps the claim text for the already-claimed
	 * label, and blocks further claim taps.
	 */
	private void lockDailyClaim() {
		layoutGetCurrency.setBackgroundResource(R.drawable.bg_currency_received);
		ViewHelper.hideView(layoutGetCurrencyText);
		ViewHelper.showView(tvHasGot);

		canGetCurrency = false;
	}

	@Override
	public void OnExchangeButtonClick(long id, String size, String unit, int price) {
		Intent intent = new Intent(this, ExchangeMobileFeeActivity.class);
		intent.putExtra("id", id);
		// The award text is size followed directly by unit, with no separator.
		intent.putExtra("award", size + unit);
		intent.putExtra("price", price);
		// Request code 0 routes the result to the exchange branch of onActivityResult.
		startActivityForResult(intent, 0);
	}
}
