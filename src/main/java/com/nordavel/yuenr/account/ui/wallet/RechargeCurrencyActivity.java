/*
 * Recharges the user's currency by buying a package from a list sent by the server, paid from the
 * account balance, a listed third-party method, or both. onCreate reads the balance from the
 * current user. toggleNavigationPopup requests the packages and builds the fixed pay-method list,
 * and getRedPointVisibility binds the views and adapters. dismissNavigationPopup flips
 * useAccountMoney, and openMessageList recomputes needPay and balanceEnough from balance and
 * selectedPrice, so those two fields are current only after openMessageList has run. When the
 * balance is enough, confirm opens password verification, whose RESULT_OK sends the recharge; on
 * success the package's gold count and price go back to the caller.
 */
package com.nordavel.yuenr.account.ui.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseResponse;
import unnamed.ConfigItem;
import unnamed.GoldApi;
import unnamed.PayMethodAdapter;
import unnamed.RechargeCurrencyAdapter;
import unnamed.RechargeItem;
import unnamed.TextFormatUtils2;
import unnamed.ToastHelper;

/**
 * 充值
 */

public class RechargeCurrencyActivity extends BaseHttpActivity implements View.OnClickListener,
        android.widget.AdapterView.OnItemClickListener {

    private GridView rechargeGrid;
    private ListView payMethodList;

    private TextView restAmountView;
    private ImageView accountMoneyCheck;
	private RelativeLayout accountMoneyLayout;
    private Button confirmButton;
    private TextView needPayView;

    private List<RechargeItem> rechargeOptions;
    private RechargeCurrencyAdapter rechargeAdapter;

    private List<ConfigItem> payMethods;
    private PayMethodAdapter payMethodAdapter;

    // if user want to use his/her account to recharge, default true
    private boolean useAccountMoney = true;
    // the flag of judging if the balance is enough
    private boolean balanceEnough = false;

    /**
     * Both indexes stay -1 until a package or pay method is tapped, and confirm does nothing while
     * selectedRecharge is negative.
     */
    private int selectedRecharge = -1;
    private int selectedPayMethod = -1;

    // currency count that user has
    private float balance = 0;
    // recharge package price
    private float selectedPrice = 0;
    // need to pay
    private float needPay = 0;

    // if user has chosen if another pay method as recharge
    private boolean payMethodChosen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        User user = getYYApplication().currentUser;
        if ( user != null ) {
        	// Without a current user the balance stays 0, which also stops the account-money row
        	// from toggling.
        	balance = ( user.balance );
		}

        inflateContent(R.layout.activity_recharge_currency);

        // This must run before getRedPointVisibility, which passes payMethods to PayMethodAdapter.
        toggleNavigationPopup();

        getRedPointVisibility();

    }

    /*****************************************************
     * 试图和事件相关的方法 start
     *****************************************************/

    /**
     * 相关事件初始化
     * 加载充值选项信息
     */
    private void toggleNavigationPopup() {
        loadPage(GoldApi.getRecharges(), R.string.processing);

        // 初始化充值方式列表
        ConfigItem item1 = new ConfigItem();
        // Here code holds a drawable resource id, not a value from the server.
        item1.code = R.drawable.recharge_wechat;
        item1.name = getString(R.string.pay_wechat);

        ConfigItem item2 = new ConfigItem();
        item2.code = R.drawable.recharge_ali;
        item2.name = getString(R.string.pay_ali);

        ConfigItem item3 = new ConfigItem();
        item3.code = R.drawable.recharge_bank;
        item3.name = getString(R.string.pay_bank);

        payMethods = new ArrayList<>();
        payMethods.add(item1);
        payMethods.add(item2);
        payMethods.add(item3);
    }

    /**
     * 控件初始化
     */
    private void getRedPointVisibility() {
        rechargeGrid = (GridView) findViewById(R.id.gv_recharge);
        restAmountView = (TextView) findViewById(R.id.tv_rest_amount);
        accountMoneyCheck = (ImageView) findViewById(R.id.iv_account_money);
        confirmButton = (Button) findViewById(R.id.btn_confirm_recharge);
        needPayView = (TextView) findViewById(R.id.tv_need_pay);
        accountMoneyLayout = (RelativeLayout) findViewById(R.id.layout_account_money);
        payMethodList = (ListView) findViewById(R.id.lv_recharge);
        
        // useAccountMoney starts true, so this first toggle sets it to false and shows the
        // unchecked icon. The screen therefore opens with balance payment off and needPay computed
        // against a selectedPrice of 0.
        dismissNavigationPopup();
        openMessageList();
        
        // rechargeOptions is filled only when the getRecharges response arrives, and
        // setDataAndNotify then hands the list to this adapter.
        rechargeAdapter = new RechargeCurrencyAdapter(this, rechargeOptions);
        rechargeGrid.setAdapter(rechargeAdapter);

        payMethodAdapter = new PayMethodAdapter(this, payMethods);
        payMethodList.setAdapter(payMethodAdapter);

        // 监听
        accountMoneyLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        rechargeGrid.setOnItemClickListener(this);
        payMethodList.setOnItemClickListener(this);

    }

    /**
     * 控件绑定监听事件
     * 
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.layout_account_money: {
        	// With a zero balance, tapping the row changes nothing, so balance payment stays off
        	// after startup.
        	if ( this.balance > 0 ) {
				dismissNavigationPopup();
			}
            break;
        }
        case R.id.btn_confirm_recharge: {
            if (selectedRecharge >= 0) {
            	
            	// For example, with account money off and no third-party method chosen, the user
            	// sees the choose-method toast. With account money on, balance 20, price 30 and no
            	// method chosen, the user sees the not-enough toast.
            	if ((!useAccountMoney && !payMethodChosen) ) {
					ToastHelper.showToast(R.string.toast_choose_pay_method);
					break;
				} else if ( useAccountMoney && !balanceEnough && !payMethodChosen ) {
					ToastHelper.showToast(R.string.toast_rest_amount_not_enough);
					break;
				}
            	
                // 如果使用余额充值
            	if ( useAccountMoney && balanceEnough ) {
					Intent confirmIntent = new Intent(this, VerifyPayPasswordActivity.class);
					startActivityForResult(confirmIntent, 1);
				}
            }

            break;
        }
        default: {
            break;
        }
        }
    }

    /*****************************************************
     * 试图和事件相关的方法 end
     *****************************************************/

    /*****************************************************
     * 网络返回数据相关的方法 start
     *****************************************************/

    @Override
    protected void onDataReceived(String api, Object resposeObject) {
        if (api.equals("http://api.app.example/app/gold/recharge")) {
            BaseResponse result = (BaseResponse) resposeObject;

            if (result.isSuccess()) {
                // 通知个人中心页修改余额
                Intent intent = new Intent();
                // selectedRecharge was set before confirm, so this is the bought package. Its
                // goldNum goes back under "num" and its price under "price".
                intent.putExtra("num", rechargeOptions.get(selectedRecharge).goldNum);
                intent.putExtra("price", rechargeOptions.get(selectedRecharge).price);
                setResult(Activity.RESULT_OK, intent);

                ToastHelper.showToast(R.string.toast_recharge_success);
                finish();
            }

        } else if (api.equals("http://api.app.example/app/gold/getRecharges")) {
            // The response list replaces rechargeOptions, which onItemClick and onActivityResult
            // index by grid position.
            rechargeOptions = (List<RechargeItem>) resposeObject;
            rechargeAdapter.setDataAndNotify(rechargeOptions);

        }
    }

    /*****************************************************
     * 网络返回数据相关的方法 end
     *****************************************************/

    /**
     * 改变使用余额的选择状态 改变展示的金额信息
     * 切换是否使用余额支付
     */
    private void dismissNavigationPopup() {
        if (!useAccountMoney) {
            useAccountMoney = true;

            openMessageList();

            // reset third-part pay
            if (balanceEnough) {
                payMethodAdapter.setClickedItemPosition(-1);
                payMethodAdapter.notifyDataSetChanged();

                payMethodChosen = false;
            }

            // use account money
            accountMoneyCheck.setImageResource(R.drawable.ic_state_identified);
        } else {
            // Turning balance payment off keeps any chosen third-party method, and openMessageList
            // then charges the full price.
            useAccountMoney = false;

            openMessageList();

            accountMoneyCheck.setImageResource(R.drawable.ic_state_unidentified);
        }

        // The balance line is rebuilt on every toggle from Float.toString(balance), passed through
        // subZeroAndDot, with a label before it and a unit after it.
        restAmountView.setText(getString(R.string.account_rest_amount)
                + TextFormatUtils2.subZeroAndDot(Float.toString(balance)) + getString(R.string.unit_money));
    }

    /**
     * 改变 需要支付的数额
     * 设置文本内容
     */
    private void openMessageList() {
        if (useAccountMoney) {
            // For example, balance 50 and price 30 give rest 20, needPay 0 and balanceEnough true.
            // Balance 20 and price 30 give rest -10, needPay 10 and balanceEnough false.
            float rest = balance - selectedPrice;
            if (rest >= 0) {
                needPay = 0;
                balanceEnough = true;
            } else {
                needPay = -rest;
                balanceEnough = false;
            }
        } else {
            // With account money off, balanceEnough is not touched and keeps its last computed
            // value.
            needPay = selectedPrice;
        }

        needPayView.setText(getString(R.string.need_pay) + TextFormatUtils2.subZeroAndDot(Float.toString(needPay))
                + getString(R.string.unit_money));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
        case R.id.gv_recharge: {
            rechargeAdapter.setClickedItemPosition(i);
            rechargeAdapter.notifyDataSetChanged();

            selectedRecharge = i;
            // Selecting a package updates selectedPrice first, so that openMessageList can
            // recompute needPay and balanceEnough against the new price.
            selectedPrice = rechargeOptions.get(selectedRecharge).price;

            openMessageList();

            break;
        }
        case R.id.lv_recharge: {
            // if user chooses third-part pay, then stop using account money
        	if ( useAccountMoney ) {
                if (balanceEnough) {
                    dismissNavigationPopup();
                }
			}

            payMethodAdapter.setClickedItemPosition(i);
            payMethodAdapter.notifyDataSetChanged();

            selectedPayMethod = i;
            payMethodChosen = true;

            break;
        }
        default: {
            break;
        }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	if ( requestCode == 1 ) {
    		if ( resultCode == Activity.RESULT_OK ) {
    			// Password verification succeeded, so the package chosen at confirm time is sent
    			// with its id and gold count.
    			RechargeItem selectedItem = rechargeOptions.get(selectedRecharge);
        		
            	loadPage(GoldApi.recharge(selectedItem.id, selectedItem.goldNum), R.string.processing);
    		}
    	}
    	
    	// super is called only after this screen's own result handling.
    	super.onActivityResult(requestCode, resultCode, data);

    }
}
