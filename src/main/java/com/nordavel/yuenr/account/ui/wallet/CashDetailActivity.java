/*
 * Shows one bill's details. loadBillDetail reads the bill id and a type code from the launching
 * intent and requests the details. When the single-balance-detail reply arrives, showDetail fills
 * the views. The type code picks the sign in front of the amount, and detail.type decides whether
 * the breakdown block with buyer, received amount, platform cut and distributor rows is shown.
 */
package com.nordavel.yuenr.account.ui.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.CashDetail;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import unnamed.UserApi;
import unnamed.TextFormatUtils2;
import unnamed.StringUtils;

/**
 * 账单详情
 */
public class CashDetailActivity extends BaseHttpActivity {

	private TextView tvMoney;// 金额
	private TextView tvType;// 描述
	private TextView tvDistribution;// 标题
	private TextView tvPurchaser;//客户
	private TextView tvPaymentAmount;// 实收金额
	private TextView tvTransactionBased;//平台抽成
	private TextView tvDistributor;//  分销商
	private TextView tvDistributionProportion;//分销商分销比例
	private TextView tvDistributionCost;//分销商抽成
	private TextView tvCreationTime;// 创建时间
	private LinearLayout llDetail;
	private LinearLayout llMoney;
	private LinearLayout llPurchaser;
	private LinearLayout llPaymentAmount;
	private LinearLayout llTransactionBased;
	private LinearLayout llDistributor;
	private LinearLayout llDistributionProportion;
	private LinearLayout llDistributionCost;

	/**
	 * Read from the "id" extra and sent in the details request.
	 */
	private long billId;
	/**
	 * Read from the "extra_type" extra; its value picks the "- " or "+ " prefix in showDetail.
	 */
	private int billType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlainTitle(getString(R.string.bill_detail));
		inflateContent(R.layout.activity_cash_detail);
		initViews();
		loadBillDetail();
	}

	private void loadBillDetail() {
		// Both extras default to 0 when the launching intent lacks them.
		billId = getIntent().getLongExtra("id", 0);
		billType = getIntent().getIntExtra("extra_type", 0);
		load(UserApi.getBillDetails(billId));
	}
	/**
	 * 加载控件
	 */
	private void initViews() {
		tvMoney = (TextView) findViewById(R.id.tv_money);
		tvType = (TextView) findViewById(R.id.tv_type);
		tvDistribution = (TextView) findViewById(R.id.tv_destribution);
		tvPurchaser = (TextView) findViewById(R.id.tv_purchaser);
		tvPaymentAmount = (TextView) findViewById(R.id.tv_payment_amount);
		tvTransactionBased=(TextView) findViewById(R.id.tv_transaction_based);
		tvDistributor=(TextView) findViewById(R.id.tv_distributor);
		tvDistributionProportion=(TextView)findViewById(R.id.tv_distribution_proportion);
		tvDistributionCost=(TextView)findViewById(R.id.tv_distribution_cost);
		tvCreationTime = (TextView) findViewById(R.id.tv_creation_time);
		llDetail = (LinearLayout) findViewById(R.id.ll_detail);
		llMoney = (LinearLayout) findViewById(R.id.ll_money);
		llPurchaser=(LinearLayout) findViewById(R.id.ll_purchaser);
		llPaymentAmount=(LinearLayout) findViewById(R.id.ll_payment_amount);
		llTransactionBased=(LinearLayout)findViewById(R.id.ll_transaction_based);
		llDistributor=(LinearLayout)findViewById(R.id.ll_distributor);
		llDistributionProportion=(LinearLayout)findViewById(R.id.ll_distribution_proportion);
		llDistributionCost=(LinearLayout)findViewById(R.id.ll_distribution_cost);
	}

	@Override
	protected void onDataReceived(String url, Object response) {
		super.onDataReceived(url, response);
		if (url.equals("http://api.app.example/app/u/getSingleBalanceDetail")) {
			showDetail((CashDetail) response);
		}
	}

	private void showDetail(CashDetail detail) {
		// Nothing is filled when the response or its balanceDetailBiz is missing, so the views
		// keep their layout defaults.
		if (detail != null && detail.balanceDetailBiz != null) {

			// Codes 11, 13, 21, 33 and 41 show the amount as a debit, and codes 12, 22, 23, 31,
			// 32, 34 and 51 show it as a credit; any other code leaves tvMoney unset. For example,
			// type 21 gives "- " followed by the two-decimal form of money.
			switch (billType) {
			case 11:
			case 13:
			case 21:
			case 33:
			case 41:

				tvMoney.setText("- " + TextFormatUtils2.get2DecimalValue(detail.balanceDetailBiz.money));
				break;

			case 12:
			case 22:
			case 23:
			case 31:
			case 32:
			case 34:
			case 51:

				tvMoney.setText("+ " + TextFormatUtils2.get2DecimalValue(detail.balanceDetailBiz.money));
				
				// For credits whose title begins with the 分销 prefix, the platform cut row is
				// hidden.
				if(detail.balanceDetailBiz.title.startsWith("分销")){
					llTransactionBased.setVisibility(View.GONE);
				}
				break;
			}

			tvDistribution.setText(detail.balanceDetailBiz.title);
			tvType.setText(detail.balanceDetailBiz.description);
			tvCreationTime.setText(detail.balanceDetailBiz.creTime);
			/**
			 *  detail.type 为 2 时显示付款用户、平台抽成及分销商明细
			 */
			if (detail.type == 2) {
				llDetail.setVisibility(View.VISIBLE);
				
				tvPurchaser.setText(detail.balanceDetailBiz.buyer);//客户名
				tvPaymentAmount.setText(TextFormatUtils2.getFormatMoney(this,
						detail.balanceDetailBiz.payMoney));//实收
			    tvTransactionBased.setText(TextFormatUtils2.getFormatMoney(this,
						detail.balanceDetailBiz.platformMoney));//平台抽成
			  // Each distributor row is hidden on its own when its value is empty. For example, a
			  // rate of "5" shows as "5%" while an empty distributionMoney hides only the
			  // commission row.
			  if(!StringUtils.isEmpty(detail.balanceDetailBiz.distributionUser)){
				    tvDistributor.setText(detail.balanceDetailBiz.distributionUser);//分销商
			   }else{
				    llDistributor.setVisibility(View.GONE);
			   }
			  if(!StringUtils.isEmpty(detail.balanceDetailBiz.distributionRate)){
				   tvDistributionProportion.setText(detail.balanceDetailBiz.distributionRate + "%");//分销比例
			   }
              else{ 
            	   llDistributionProportion.setVisibility(View.GONE);
              } 
			  if(!StringUtils.isEmpty(detail.balanceDetailBiz.distributionMoney)){
				   tvDistributionCost.setText(TextFormatUtils2.getFormatMoney(this, detail.balanceDetailBiz.distributionMoney));//分销提成
			  }   else{
				 llDistributionCost.setVisibility(View.GONE);
				}    
			}else{
				// Other detail types hide the whole breakdown block.
				llDetail.setVisibility(View.GONE);
			}
		}

	}
}
