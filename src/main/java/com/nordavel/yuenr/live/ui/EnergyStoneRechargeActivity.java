/*
 * Sells energy stones: the user picks a recharge plan from a grid and a payment method (balance,
 * bank card, Alipay or WeChat), then the server's recharge response drives the matching payment
 * flow. The plan list loads in onCreate, preselects the first plan and, through refreshPriceInfo,
 * offers balance payment only when the balance covers the price. submitRecharge routes balance
 * payment through a password check returned to onActivityResult, and sends the other methods
 * straight to the recharge request. Alipay and WeChat steps come back as Handler messages to
 * handleMessage, bank-card results through onActivityResult, and onResume reads inherited flags
 * for results reported while the screen was away.
 */
package com.nordavel.yuenr.live.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.wallet.VerifyPayPasswordActivity;
import com.nordavel.yuenr.live.model.CoinsTemplateList;
import com.nordavel.yuenr.live.model.RechargeCoinsStatus;
import com.nordavel.yuenr.ui.base.BasePayActivity;

import unnamed.AliPayResult;
import unnamed.EnergyStoneRechargeAdapter;
import unnamed.HttpLogger;
import unnamed.LiveApi;
import unnamed.PaymentUtils;
import unnamed.ShareHelper;
import unnamed.StringUtils;
import unnamed.TextFormatUtils2;
import unnamed.ToastHelper;
import unnamed.ViewHelper;

/**
 * 充能量石页面
 */
public class EnergyStoneRechargeActivity extends BasePayActivity implements Handler.Callback,View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Message what codes that tell handleMessage whether a message carries an Alipay result string
     * or a WeChat PayReq to send.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_WECHAT_FLAG = 2;
    /**
     * 剩余能量石
     */
    private TextView remainCoinsText;

    /**
     * 需要支付金额
     */
    private TextView needToPayText;

    /**
     * 充值方案选择列表
     */
    private GridView stoneGrid;

    /**
     * 充值方案选择Adapter
     */
    private EnergyStoneRechargeAdapter rechargeAdapter;

    /**
     * 能量石列表
     */
    private CoinsTemplateList templateList;

    /**
     * 充值方案ID
     */
    private int selectedTemplateId;

    /**
     * 微信支付
     */
    private RelativeLayout wechatLayout;

    /**
     * 支付宝支付
     */
    private RelativeLayout aliLayout;

    /**
     * 银行卡支付
     */
    private RelativeLayout bankLayout;

    /**
     * 余额支付
     */
    private RelativeLayout balanceLayout;

    /**
     * 微信支付选择标志
     */
    private ImageView wechatCheck;

    /**
     * 支付宝支付选择标志
     */
    private ImageView aliCheck;

    /**
     * 银行卡支付选择标志
     */
    private ImageView bankCheck;

    /**
     * 余额支付选择标志
     */
    private ImageView balanceCheck;

    /**
     * 余额支付图标
     */
    private ImageView balanceIcon;

    /**
     * 余额支付文字
     */
    private TextView balanceText;

    /**
     * 余额支付说明
     */
    private TextView balanceHint;

    /**
     * 确定支付按钮
     */
    private Button confirmButton;

    /**
     * Kept so onResume can relaunch the bank-card payment for the same transaction.
     */
    private String transactionNumber;

    private String checkCode;

    /**
     * Built in onCreate with this activity as its callback, so payment messages land in
     * handleMessage on the main thread; it also runs the delayed bank-card relaunch.
     */
    private Handler handler;

    /**
     * 支付方式：0 余额，1 银行卡，3 支付宝，5 微信（默认）
     */
    private int payType = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inherited flags are cleared so a result left from an earlier payment is not reported
        // when this screen first resumes.
        paySuccess = false;
        payFailed = false;
        showTitle(getString(R.string.energy_stone));
        inflateContent(R.layout.activity_energy_stone_recharge);
        handler = new Handler(this);
        //初始化页面布局
        setupViews();
        // Confirm stays disabled until the plan list has loaded and a plan is selected, since
        // submitting needs selectedTemplateId.
        ViewHelper.disableView(confirmButton);
        execute(LiveApi.getStoneTemplateList(), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags must be set; after a one-second delay they are cleared before payByBank runs,
        // so the relaunch happens once per pending payment.
        if(bankPayPending && bankPayStarted){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bankPayPending = false;
                    bankPayStarted = false;
                    PaymentUtils.payByBank(EnergyStoneRechargeActivity.this,transactionNumber);
                }
            }, 1000);
        }
        // Success takes priority over failure; each flag is cleared on use so its toast shows
        // once.
        if(paySuccess){
            HttpLogger.logInfo("Wx Pay Sucess");
            paySuccess = false;
            ToastHelper.showToast(R.string.energy_stone_recharge_success);
            finish();
        } else if (payFailed) {
            HttpLogger.logInfo("Wx Pay Fail");
            payFailed = false;
            ToastHelper.showToast(R.string.pay_fail);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //微信支付
            case R.id.rl_wechat:
                selectPayType(5);
                break;
            //支付宝支付
            case R.id.rl_ali:
                selectPayType(3);
                break;
            //余额支付
            case R.id.rl_balance:
                selectPayType(0);
                break;
            //银行卡支付
            case R.id.rl_bank:
                selectPayType(1);
                break;
            //确定支付
            case R.id.btn_confirm_pay:
                submitRecharge();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id){
        switch (parent.getId()) {
            case R.id.gv_energy_stone:
                // Tapping a plan moves the highlight, records its id and recomputes the price,
                // which also resets the payment method to balance or WeChat.
                rechargeAdapter.setClickedItemPosition(pos);
                rechargeAdapter.notifyDataSetChanged();
                selectedTemplateId = templateList.list.get(pos).id;
                refreshPriceInfo(pos);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SDK_PAY_FLAG: {
                // msg.obj is the raw result string returned for the Alipay request; only
                // resultStatus decides the outcome.
                AliPayResult aliPayResult = new AliPayResult((String) msg.obj);
                String resultInfo = aliPayResult.getResult();
                String resultStatus = aliPayResult.getResultStatus();
                HttpLogger.logInfo("ali resultInfo = " + resultInfo);
                HttpLogger.logInfo("ali resultStatus = " + resultStatus);
                // resultStatus 为“9000”表示支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // "支付成功"
                    ToastHelper.showToast(R.string.energy_stone_recharge_success);
                    finish();
                } else {
                    // “8000”表示支付结果确认中
                    if (TextUtils.equals(resultStatus, "8000")) {
                        // "支付结果确认中"
                        ToastHelper.showToast(R.string.ali_pay_processing);
                    } else {
                        // "支付失败"
                        if (TextUtils.equals(resultStatus, "4000")) {
                            ToastHelper.showToast(R.string.pay_fail);
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // "支付取消"
                            ToastHelper.showToast(R.string.pay_canceled);
                        } else {
                            // Any other status falls back to the network-error message.
                            ToastHelper.showToast(R.string.network_error);
                        }
                    }
                }
                break;
            }
            case SDK_WECHAT_FLAG:{
                PayReq req =(PayReq)msg.obj;
                // WeChat is initialised right before sending so the application's wxApi is ready
                // for the PayReq built from the server's prepay id.
                ShareHelper.initWeChat(this);
                getYYApplication().wxApi.sendReq(req);
                break;
            }
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which for a plain
        // Handler does nothing.
        return false;
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        super.onDataReceived(url, data);
        if (url.equals("http://api.liveapp.example/app/coins/coinstemplate/list")) {
            // The template response's coins field is the remaining stone count, and its balance is
            // the account balance used by refreshPriceInfo.
            templateList = (CoinsTemplateList)data;
            refreshViews();
        } else if (url.equals("http://api.liveapp.example/app/coins/cash/rechargeCoins")) {
            RechargeCoinsStatus rechargeCoinsStatus = (RechargeCoinsStatus)data;
            checkCode = rechargeCoinsStatus.checkCode;
            if (rechargeCoinsStatus.isSuccess()) {
                // The branch follows the pay type selected at the moment the response arrives.
                switch (payType) {
                    //余额支付
                    case 0:
                        ToastHelper.showToast(R.string.energy_stone_recharge_success);
                        // Once the server reports success, balance payment is complete and no SDK
                        // step follows.
                        finish();
                        break;
                    //支付宝支付
                    case 3:
                        // The handler and SDK_PAY_FLAG are passed so the Alipay result can come
                        // back to handleMessage; the amount is the response's remainMoney.
                        PaymentUtils.payByAli(this,handler,SDK_PAY_FLAG,
                                rechargeCoinsStatus.aliPayData.subject,rechargeCoinsStatus.aliPayData.notifyUrl,rechargeCoinsStatus.aliPayData.outTradeNo,
                                rechargeCoinsStatus.remainMoney);
                        break;
                    //微信支付
                    case 5:
                        // The handler and SDK_WECHAT_FLAG route the resulting PayReq to
                        // handleMessage, which sends it to WeChat.
                        PaymentUtils.payByWeChat(handler,SDK_WECHAT_FLAG,rechargeCoinsStatus.prepay_id);
                        break;
                    //银行卡支付
                    case 1:
                        String tn = rechargeCoinsStatus.transactionNumber;
                        // An empty transaction number skips bank payment and leaves the pending
                        // flag untouched.
                        if(!StringUtils.isEmpty(tn)){
                            this.transactionNumber = tn;
                            // Marked pending before launching so onResume can relaunch with the
                            // stored number when bankPayStarted is also set.
                            bankPayPending = true;
                            PaymentUtils.payByBank(this,transactionNumber);
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onErrorResponse(String url, String errorCode, String errorDesc) {
        // Every failed request, including the plan list, ends the screen with the same pay-state
        // toast.
        super.onErrorResponse(url, errorCode, errorDesc);
        //支付信息出错
        ToastHelper.showToast(R.string.pay_state_error);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                //余额支付
                if(resultCode == RESULT_OK){
                    // Request code 1 is the password check from submitRecharge; on success the
                    // recharge is sent with pay type 0, while a cancelled check sends nothing.
                    loadPage(LiveApi.rechargeCoins(selectedTemplateId,0),R.string.pay_processing);
                }
                break;
            case 10:
                //银行卡支付
                if(payType == 1 && data != null){
                    Bundle extras = data.getExtras();
                    String result = extras.getString("pay_result");
                    HttpLogger.logInfo("bank pay_result = " + result);
                    if(result.equalsIgnoreCase("success")){
                        // "支付成功"
                        ToastHelper.showToast(R.string.energy_stone_recharge_success);
                        finish();
                    }else if(result.equalsIgnoreCase("fail")){
                        // "支付失败"
                        ToastHelper.showToast(R.string.pay_fail);
                    }else if(result.equalsIgnoreCase("cancel")){
                        // "支付取消"
                        ToastHelper.showToast(R.string.pay_canceled);
                    }
                }
                break;
        }
    }

    @Override
    protected void onRetry() {
        // Reloading the plan list also rebuilds the grid and reselects the first plan.
        execute(LiveApi.getStoneTemplateList(), true);
    }

    /**
     * 初始化页面View
     */
     private void setupViews() {
        remainCoinsText = (TextView) findViewById(R.id.tv_remain_energy_stone);
        needToPayText = (TextView) findViewById(R.id.tv_need_to_pay);
        stoneGrid = (GridView) findViewById(R.id.gv_energy_stone);
        // A fully transparent selector hides the grid's default press highlight, leaving the
        // adapter's clicked position as the only selection mark.
        stoneGrid.setSelector(new ColorDrawable(0));
        rechargeAdapter = new EnergyStoneRechargeAdapter(this, null);
        stoneGrid.setAdapter(rechargeAdapter);
        stoneGrid.setOnItemClickListener(this);

        wechatLayout = (RelativeLayout) findViewById(R.id.rl_wechat);
        aliLayout = (RelativeLayout) findViewById(R.id.rl_ali);
        bankLayout = (RelativeLayout) findViewById(R.id.rl_bank);
        balanceLayout = (RelativeLayout) findViewById(R.id.rl_balance);

        wechatLayout.setOnClickListener(this);
        aliLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);

        wechatCheck = (ImageView) findViewById(R.id.iv_check_pay_wechat);
        aliCheck = (ImageView) findViewById(R.id.iv_check_pay_ali);
        bankCheck = (ImageView) findViewById(R.id.iv_check_pay_bank);
        balanceCheck = (ImageView) findViewById(R.id.iv_check_pay_balance);

        balanceIcon = (ImageView) findViewById(R.id.iv_pay_balance);
        balanceText = (TextView) findViewById(R.id.tv_pay_balance);
        balanceHint = (TextView) findViewById(R.id.tv_hint_pay_balance);

        confirmButton = (Button) findViewById(R.id.btn_confirm_pay);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 刷新页面View
     */
    private void refreshViews() {
        remainCoinsText.setText(String.valueOf(templateList.coins));
        rechargeAdapter.setDataAndNotify(templateList.list);
        // The first plan is preselected on every load; this needs the list to hold at least one
        // plan, and it is what makes confirm usable.
        rechargeAdapter.setClickedItemPosition(0);
        rechargeAdapter.notifyDataSetChanged();
        selectedTemplateId = templateList.list.get(0).id;
        refreshPriceInfo(0);
        ViewHelper.enableView(confirmButton);
    }

    private void refreshPriceInfo(int pos) {
        // Example: balance 50.00 against price 30.00 enables balance payment and selects it;
        // balance 20.00 against 30.00 greys it out, disables its row and selects WeChat.
        float balance = templateList.balance;
        float needToPay = templateList.list.get(pos).money;
        needToPayText.setText(getString(R.string.need_to_pay_yuan, TextFormatUtils2.get2DecimalValue(Float.toString(needToPay))));
        //余额充足
        if (balance >= needToPay) {
            //余额支付可用
            balanceIcon.setImageResource(R.drawable.balance_available);
            balanceText.setTextColor(getResources().getColor(R.color.black));
            balanceHint.setText(getString(R.string.account_balance_num, TextFormatUtils2.get2DecimalValue(Float.toString(balance))));
            balanceLayout.setEnabled(true);
            // Choosing the method here overrides whatever the user picked before, every time a
            // plan is chosen or the list reloads.
            selectPayType(0);
        } else {
            //余额支付不可用，改选微信支付
            balanceIcon.setImageResource(R.drawable.balance_not_available);
            balanceText.setTextColor(getResources().getColor(R.color.text_color_grey));
            balanceHint.setText(getString(R.string.account_balance_not_enough, TextFormatUtils2.get2DecimalValue(Float.toString(balance))));
            balanceLayout.setEnabled(false);
            selectPayType(5);
        }
    }

    private void selectPayType(int type) {
        // Stored first because submitRecharge and the recharge response read it; for each of the
        // four handled codes exactly one check mark shows as selected.
        payType = type;
        switch (payType) {
            //微信支付
            case 5:
                wechatCheck.setImageResource(R.drawable.ic_state_identified);
                aliCheck.setImageResource(R.drawable.ic_state_unidentified);
                bankCheck.setImageResource(R.drawable.ic_state_unidentified);
                balanceCheck.setImageResource(R.drawable.ic_state_unidentified);
                break;
            //支付宝支付
            case 3:
                wechatCheck.setImageResource(R.drawable.ic_state_unidentified);
                aliCheck.setImageResource(R.drawable.ic_state_identified);
                bankCheck.setImageResource(R.drawable.ic_state_unidentified);
                balanceCheck.setImageResource(R.drawable.ic_state_unidentified);
                break;
            //银行卡支付
            case 1:
                wechatCheck.setImageResource(R.drawable.ic_state_unidentified);
                aliCheck.setImageResource(R.drawable.ic_state_unidentified);
                bankCheck.setImageResource(R.drawable.ic_state_identified);
                balanceCheck.setImageResource(R.drawable.ic_state_unidentified);
                break;
            //余额支付
            case 0:
                wechatCheck.setImageResource(R.drawable.ic_state_unidentified);
                aliCheck.setImageResource(R.drawable.ic_state_unidentified);
                bankCheck.setImageResource(R.drawable.ic_state_unidentified);
                balanceCheck.setImageResource(R.drawable.ic_state_identified);
                break;
        }
    }

    /**
     * 提交充值请求
     */
    private void submitRecharge() {
        //余额支付先验证支付密码
        if (payType == 0) {
            // Balance payment sends nothing yet; the recharge request is issued from
            // onActivityResult only after the password check returns RESULT_OK.
            Intent intent = new Intent(EnergyStoneRechargeActivity.this, VerifyPayPasswordActivity.class);
            startActivityForResult(intent, 1);
        } else {
            //微信支付检查
            if(payType == 5){
                // Both WeChat checks return early without any request, so no order is created when
                // WeChat is missing or reports a zero supported API level.
                if(!ShareHelper.isWeiXinInstalled(getYYApplication().wxApi)){
                    ToastHelper.showToast(R.string.wechat_not_installed);
                    return;
                }else{
                    if(getYYApplication().wxApi.getWXAppSupportAPI() == 0x00000000){
                        ToastHelper.showToast(R.string.wechat_not_started);
                        return;
                    }
                }
            }
            // Methods other than balance send the current payType so the server's response carries
            // the data for that method.
            loadPage(LiveApi.rechargeCoins(selectedTemplateId,payType),R.string.pay_processing);
        }
    }
}
