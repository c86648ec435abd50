/*
 * Screen where either party of an order asks for a refund. onCreate reads the order id, price and
 * role from the Intent and builds one of two layouts: a buyer gets a checkable list of reasons
 * from a string array plus an optional note, while a seller types a free-text reason. Text changes
 * and list taps call updateRefundButton to enable submitting, onClick sends OrderApi2.refund
 * through loadPage, and onDataReceived closes the screen with RESULT_OK once the refund call
 * succeeds.
 */
package com.nordavel.yuenr.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.order.model.Order;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseResponse;
import unnamed.OrderApi2;
import unnamed.RefundReason;
import unnamed.RefundReasonAdapter;
import unnamed.StringUtils;
import unnamed.TextChangeWatcher;
import unnamed.TextFormatUtils;
import unnamed.TextFormatUtils2;

/**
 * 发起退款的页面
 *
 */
public class ApplyRefundActivity extends BaseHttpActivity implements View.OnClickListener,AdapterView.OnItemClickListener,TextChangeWatcher.TextChangeListener {

	private RefundReasonAdapter reasonAdapter;
	/**
	 * Shared with reasonAdapter; taps flip each item's checked flag in place, and onClick reads
	 * the same objects to build the request.
	 */
	private List<RefundReason> reasons;
//	订单和价格
	private long orderId;
	private float price;
//	用户的角色
	private int role;
//  Button
	private Button refundButton;
	private String extraWord;
	private String reason;
	
//	Views
	private ListView reasonListView;
	private TextView priceText;
	private EditText extraWordEdit;
	private EditText reasonEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Each extra falls back to -1 when absent; a role of -1 takes the seller branch, since
		// only BUYER gets the buyer layout.
		this.orderId = intent.getLongExtra("orderid", -1);
		this.price = intent.getFloatExtra("price", -1);
		this.role = intent.getIntExtra("role", -1);
//		买方发起退款初始化界面
		if (role == Order.BUYER) {
			showPlainTitle(getString(R.string.order_wait_refund));
			inflateContent(R.layout.activity_apply_buyer_refund);
			// Must run before initBuyerViews, which builds the adapter from reasons;
			// reasons stays null until this fills it.
			loadReasons();
			initBuyerViews();
		} else {
//		卖方发起退款初始化界面
			showPlainTitle(getString(R.string.apply_refund_sell_title));
			inflateContent(R.layout.activity_apply_seller_refund);
			initSellerViews();
		}
	}
	
//	买方
	private void initBuyerViews() {
		priceText = (TextView) findViewById(R.id.tv_price);
		extraWordEdit = (EditText) findViewById(R.id.et_extra_word);
		refundButton = (Button) findViewById(R.id.btn_refund);
		reasonListView = (ListView) findViewById(R.id.lv_refund_reason);
		// The float is turned into text with price+"" and then formatted to two decimals for the
		// price label.
		priceText.setText(getString(R.string.apply_refund_price, TextFormatUtils2.get2DecimalValue(price+"")));
		extraWordEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_extra_word,this));
		refundButton.setOnClickListener(this);
		reasonAdapter = new RefundReasonAdapter(this, reasons);
		reasonListView.setAdapter(reasonAdapter);
		reasonListView.setOnItemClickListener(this);
		// Starts disabled; updateRefundButton enables it once a reason is checked.
		refundButton.setEnabled(false);
	}
	
//	卖方
	private void initSellerViews() {
		priceText = (TextView) findViewById(R.id.tv_price);
		reasonEdit = (EditText) findViewById(R.id.et_refund_reason);
		refundButton = (Button) findViewById(R.id.btn_refund);
		priceText.setText(getString(R.string.apply_refund_price, TextFormatUtils2.get2DecimalValue(price+"")));
		reasonEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_refund_reason,this));
		refundButton.setOnClickListener(this);
		// The seller button stays disabled until onAfterTextChanged finds a non-empty reason.
		refundButton.setEnabled(false);
	}

//	从资源中读取退款原因列表
	private void loadReasons() {
		String[] array = getResources().getStringArray(R.array.refund_reason_array);
		reasons = new ArrayList<RefundReason>();
		// One RefundReason per string in the resource array, in array order, all starting
		// unchecked.
		for(int j = 0;j < array.length; j ++){
			reasons.add(new RefundReason(array[j]));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refund:
			if (role == Order.BUYER) {
				String desc = "";
				boolean first = true;
				// Joins the titles of the checked reasons in list order, separated by ";", so
				// checking the second and third items yields "B;C".
				for(RefundReason refundReason : reasons){
					if(refundReason.checked){
						if(first){
							desc = desc + refundReason.title;
							first = false;
						}else{
							desc = desc + ";"+ refundReason.title;
						}
					}
				}
				// extraWord stays null if the note field was never edited.
				loadPage(OrderApi2.refund(orderId, desc,extraWord),R.string.processing);
			}else {
				// The seller's typed reason is the only text sent; the extra note argument is
				// null.
				loadPage(OrderApi2.refund(orderId, reason,null),R.string.processing);
			}
			break;
		}
	}

	@Override
	public void onAfterTextChanged(int resId, String text) {
		switch (resId) {
		// The buyer's note is only stored; it does not affect whether the button is enabled.
		case R.id.et_extra_word:
			this.extraWord = text;
			break;
		case R.id.et_refund_reason:
			this.reason = text;
			// Once the formatted length passes 100, the newest last character is removed and
			// written back, and the button is not updated on that path.
			if (TextFormatUtils.getFormatedLength(reason) > 100) {
				reason = reason.substring(0, reason.length()-1);
				reasonEdit.setText(reason);
				// setText puts the cursor back at the start, so it is moved to the end to keep
				// typing natural.
				reasonEdit.setSelection(reasonEdit.getText().length());
			} else {
				updateRefundButton();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes reasons directly because the adapter was built on this same list.
		RefundReason refund = reasons.get(position);
		refund.checked = !refund.checked;
		reasonAdapter.notifyDataSetChanged();
		updateRefundButton();
	}

//	退款按钮的启用控制
	private void updateRefundButton() {
		// A buyer may submit once any reason is checked; a seller may submit once the reason text
		// is non-empty.
		if(role==Order.BUYER){
			boolean needOpen = false;
			for(RefundReason refundReason : reasons){
				needOpen = needOpen || refundReason.checked;
			}
			refundButton.setEnabled(needOpen);
		}else{
			boolean needOpen = true;
			if(StringUtils.isEmpty(reason)){
				needOpen = false;
			}
			refundButton.setEnabled(needOpen);
		}
	}

	@Override
	protected void onDataReceived(String apiName, Object data) {
		// Reacts only to a successful refund response; on failure the screen stays open so the
		// user can retry.
		if(apiName.equals("http://api.service.example/app/orderNew/refund") && ((BaseResponse) data).isSuccess()){
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

}
