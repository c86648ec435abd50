/*
 * Shows the signed-in user's wallet figures (balance, coins, cash and voucher count) and routes
 * taps to withdrawal, withdrawal history, recharge, coin and ticket screens. On create it looks up
 * the views and requests user info. The response is merged into the application's current user,
 * and then the four figures are copied into the text views. The withdraw entry is gated by
 * withdrawCount, which is set from the wallet response. That request is sent only after
 * CashActivity returns RESULT_OK.
 */
package com.nordavel.yuenr.account.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.account.ui.wallet.CashActivity;
import com.nordavel.yuenr.account.ui.wallet.CashHistoryListActivity;
import com.nordavel.yuenr.live.ui.EnergyCoinActivity;
import com.nordavel.yuenr.live.ui.EnergyStoneRechargeActivity;
import com.nordavel.yuenr.order.ui.BalanceTicketActivity;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import unnamed.ToastHelper;
import unnamed.UserApi;
import unnamed.WalletInfo;

public class MySelfWalletActivity extends BaseHttpActivity implements View.OnClickListener {
	private TextView balanceText;
	private TextView powerStoneText;
	private TextView powerZText;
	private TextView voucherText;
	private User user;
	/**
	 * Zero lets the withdraw entry open CashActivity, and any other value shows a toast instead.
	 * It starts at 0, so a tap made before any wallet response always opens CashActivity.
	 */
	private int withdrawCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle("");
		setContentView(R.layout.activity_myself_wallet);
		// The views must be looked up before the request is sent, because the response handler
		// writes into balanceText and the other fields through upDateInfo.
		initView();
		
		loadUserInfo();
	}
	
	private void loadUserInfo() {
		// The response is handled in onDataReceived, which compares the request URL against exact
		// strings.
		execute(UserApi.getUserInfo(), false);
		
	}
	
	public void initView(){
			balanceText = (TextView) findViewById(R.id.account_rest_money);
			powerStoneText = (TextView) findViewById(R.id.account_powerstone_num);
			powerZText = (TextView) findViewById(R.id.account_powerz_num);
			voucherText = (TextView) findViewById(R.id.account_djq_num);
			((ImageView)findViewById(R.id.title_back)).setColorFilter(Color.WHITE);
			findViewById(R.id.account_tixian).setOnClickListener(this);
			findViewById(R.id.account_detai).setOnClickListener(this);
			findViewById(R.id.account_powerstone).setOnClickListener(this);
			findViewById(R.id.account_powerz).setOnClickListener(this);
			findViewById(R.id.account_djq).setOnClickListener(this);
			findViewById(R.id.title_back).setOnClickListener(this);
	}
		
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.account_tixian:
			// only one withdrawal may be pending at a time
			if(withdrawCount==0){
			Intent intent = new Intent(this,CashActivity.class);
			// Request code 1 is the value onActivityResult checks before it refreshes the wallet.
			startActivityForResult(intent, 1);
			}else{
				ToastHelper.showToast(R.string.toast_has_withdraw);
			}
			break;
		case R.id.account_detai:
			Intent intent1 = new Intent(getApplication(),CashHistoryListActivity.class);
			startActivity(intent1);
			break;
		case R.id.account_powerstone:
			Intent intent2 = new Intent(getApplication(),EnergyStoneRechargeActivity.class);
			startActivity(intent2);
			break;
		case R.id.account_powerz:
			Intent intent3 = new Intent(getApplication(),EnergyCoinActivity.class);
			startActivity(intent3);
			break;
		case R.id.account_djq:
			Intent intent4 = new Intent(getApplication(),BalanceTicketActivity.class).putExtra("ticket_entry", 1);
			startActivity(intent4);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, and a cancelled CashActivity, leave withdrawCount unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			load(UserApi.myWallet());
		}
	}
	
	@Override
	protected void onDataReceived(String url, Object obj) {
		if(url.equals("http://api.app.example/app/u/myWallet")){
			WalletInfo wallet = (WalletInfo) obj;
			withdrawCount=wallet.hasWithdraw;
		}else if (url.equals("http://api.app.example/app/u/home")) {
			// This local variable shadows the field. The field is then pointed at the
			// application's shared user, not at the parsed object, so upDateInfo shows the merged
			// values.
			User user = (User) obj;
			YYApplication.getInstance().currentUser.setUserInfo(user);
			this.user = YYApplication.getInstance().currentUser;
			upDateInfo();
		}
	}
	
	@Override
	protected void onRetry() {
		// Redraws from the user kept by the last home response instead of sending a new request.
		upDateInfo();
	}
	
	/**
	 * Precondition: user has been set by a home response. Each figure is written with
	 * String.valueOf, so it appears unformatted.
	 */
	public void upDateInfo(){
		balanceText.setText(String.valueOf(user.balance));
		powerStoneText.setText(String.valueOf(user.coins));
		powerZText.setText(String.valueOf(user.cash));
		voucherText.setText(String.valueOf(user.voucherNum));
	}
}
