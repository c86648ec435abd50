/*
 * Shows an order's price, coupon and four payment rows, and drives payment through the server and
 * the chosen channel. onCreate requests prePay for the order id from the intent. Its reply fills
 * totalPrice, balance and the coupon count and calls updateView, which may request vouchers and
 * apply the first usable one. Confirming sends payWithBalance, after a password check when paying
 * by balance, and onApiSuccess then hands off to WeChat, Alipay or the bank, or queries pay status
 * directly. Channel results return through handleMessage, onActivityResult or the onResume flags,
 * and most end in a delayed getPayStatus query that opens the success or failure screen.
 */
package com.nordavel.yuenr.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.wallet.VerifyPayPasswordActivity;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.common.ui.WebViewActivity;
import com.nordavel.yuenr.ui.base.BasePayActivity;
import com.nordavel.yuenr.view.UISwitchButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.AliPayResult;
import unnamed.BalanceInfo;
import unnamed.ConfigItem;
import unnamed.DialogHelper;
import unnamed.OrderApi2;
import unnamed.PayMethodAdapter;
import unnamed.PayResponse;
import unnamed.PaymentUtils;
import unnamed.ShareHelper;
import unnamed.AnalyticsHelper;
import unnamed.Ticket;
import unnamed.TextFormatUtils2;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.UserApi;

/**
 * 确认支付界面
 */
public class ConfirmPayActivity extends BasePayActivity implements Handler.Callback,
        View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView skillLabelText;
    private TextView skillNameText;
    private TextView priceText;
    private TextView needPayText;
    private ListView payListView;
    private Button confirmButton;
    private TextView ticketNumText;
    private TextView ticketText;
    private View ticketLayout;
    private TextView integralText;
    private UISwitchButton integralSwitch;
    private View needPayLayout;
    private TextView payFailInfoText;

    /**
     * Rows are in the fixed order WeChat, Alipay, bank, balance. onItemClick and the coupon paths
     * address rows by position, so the balance row must stay at index 3.
     */
    private List<ConfigItem> payMethodItems = new ArrayList<ConfigItem>();
    private PayMethodAdapter payMethodAdapter;

    /**
     * Holds the bank transaction number from the payWithBalance reply, so that onResume can reopen
     * the bank channel with it.
     */
    private String payUrl;
    /**
     * Receives channel results through handleMessage and runs every delayed status query.
     */
    private Handler payHandler;

    private long orderId;
    private long skillId;
    private String skillName;
    /**
     * Read from the intent, -1 if absent. It picks the title label and the analytics event, and is
     * forwarded to the success screen.
     */
    private int payEntry;

    /**
     * Pay type sent to the server: 5 WeChat, 3 Alipay, 1 bank, 0 balance, and 7 when a coupon
     * covers the whole price. The default 5 matches the row 0 highlight.
     */
    private int selectedPayType = 5;
    private float totalPrice = 0f;// 显示总价
    private float balance = 0f;
    private float payAmount = 0f;// 实际需要付款的金额（总价-优惠券）

    private int ticketCount = 0;// 优惠券个数
    /**
     * -1 means no coupon is applied. It is sent unchanged to payWithBalance and is reset by
     * updateView and by clearing the coupon in the picker.
     */
    private long ticketId = -1;

    private int integral = 0;// 可以抵的积分

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared here so that onResume, which runs right after onCreate, acts on neither flag
        // until a payment sets one.
        paySuccess = false;
        payFailed = false;
        showTitle(getString(R.string.confirm_pay));
        inflateContent(R.layout.activity_confirm_pay);
        payHandler = new Handler(this);
        initViews();

        Intent intent = getIntent();
        orderId = intent.getLongExtra("orderid", -1);
        payEntry = intent.getIntExtra("pay_entry", -1);
        skillId = intent.getLongExtra("skill_id", -1);
        // The reply arrives in onApiSuccess, which stores the amounts and calls updateView; until
        // then the views keep their layout defaults.
        load(OrderApi2.prePay(orderId));
    }

    /**
     * Rebuilds the whole screen from the prePay amounts. It also runs again after an error dialog
     * requests prePay, which is why ticketId is reset here rather than kept.
     */
    private void updateView() {
        ticketId = -1;
        // Entries 6–8 get the live label and 4–5 the micro label; everything else, including the
        // -1 default, gets the skill label. The analytics switch in onClick uses the same groups.
        if (payEntry == 7
                || payEntry == 6
                || payEntry == 8) {
            skillLabelText.setText(R.string.order_live_pay);
        } else if (payEntry == 5
                || payEntry == 4) {
            skillLabelText.setText(R.string.order_micro_pay);
        } else {
            skillLabelText.setText(R.string.order_skill_pay);
        }

        skillNameText.setText(skillName);
        priceText.setText(TextFormatUtils2.get2DecimalValue(Float.toString(totalPrice)) + getString(R.string.unit_money));
        needPayText.setText(TextFormatUtils2.get2DecimalValue(Float.toString(payAmount)) + getString(R.string.unit_money));

        if (ticketCount <= 0) {
            ticketNumText.setVisibility(View.GONE);
            ticketText.setTextColor(getResources().getColor(R.color.text_color_grey));
            ticketText.setText(getString(R.string.no_available_ticket));
            ticketLayout.setBackgroundResource(R.drawable.white);
        } else {
            // 加载优惠券相关信息
            load(UserApi.getMyVouchers(skillId, orderId));

            // The voucher reply may overwrite these "not chosen" texts by applying a coupon. These
            // lines set what is shown until then, or if no coupon qualifies.
            ticketNumText.setVisibility(View.VISIBLE);
            ticketNumText.setText(getString(R.string.available_ticket_num, ticketCount));
            ticketText.setTextColor(getResources().getColor(R.color.text_color_grey));
            ticketText.setText(getString(R.string.not_choose_ticket));
            ticketLayout.setBackgroundResource(R.drawable.item_white_to_grey_selector);
        }

        // The second argument uses integer division, so 250 points show as 2 and 99 as 0.
        integralText.setText(getString(R.string.using_integral_pay, integral, integral / 100));

        // 需补缴多少
        needPayLayout.setVisibility(View.VISIBLE);

        // All four rows are built fresh on each call. Only the balance row sets enabled and a
        // value text.
        ConfigItem payByWeChat = new ConfigItem();
        payByWeChat.code = R.drawable.recharge_wechat;
        payByWeChat.name = getString(R.string.pay_wechat);

        ConfigItem payByAli = new ConfigItem();
        payByAli.code = R.drawable.recharge_ali;
        payByAli.name = getString(R.string.pay_ali);

        ConfigItem payByBank = new ConfigItem();
        payByBank.code = R.drawable.recharge_bank;
        payByBank.name = getString(R.string.pay_bank);

        ConfigItem payByBalance = new ConfigItem();
        payByBalance.name = getString(R.string.pay_account);
        // An equal balance counts as enough. For example, a balance of 20 against a payAmount of
        // 30 disables the row and shows the not-enough text with 20.00.
        if (balance >= payAmount) {
            payByBalance.code = R.drawable.balance_available;
            payByBalance.enabled = true;
            payByBalance.value = getString(R.string.account_balance_num,
                    TextFormatUtils2.get2DecimalValue(Float.toString(balance)));
        } else {
            payByBalance.code = R.drawable.balance_not_available;
            payByBalance.enabled = false;
            payByBalance.value = getString(R.string.account_balance_not_enough,
                    TextFormatUtils2.get2DecimalValue(Float.toString(balance)));
        }

        // Refilled rather than replaced, keeping the list object that initViews handed to the
        // adapter.
        payMethodItems.clear();
        payMethodItems.add(payByWeChat);
        payMethodItems.add(payByAli);
        payMethodItems.add(payByBank);
        payMethodItems.add(payByBalance);
        // Resets the selection to the default for the current balance, which drops any earlier tap
        // on a row.
        updatePayMethodSelection();
        updateFailInfoVisibility();
    }

    private void updateFailInfoVisibility() {
        // The comparison is strict: 5000.00 hides the notice and 5000.01 shows it. Tapping the
        // notice opens the pay-limit web page.
        if (payAmount > 5000f) {
            payFailInfoText.setVisibility(View.VISIBLE);
        } else {
            payFailInfoText.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before updateView or any API reply, because those write to the views bound here.
     */
    private void initViews() {
        skillLabelText = (TextView) findViewById(R.id.tv_label_skill);
        skillNameText = (TextView) findViewById(R.id.tv_skill);
        priceText = (TextView) findViewById(R.id.tv_price);
        needPayText = (TextView) findViewById(R.id.tv_need_pay);
        payListView = (ListView) findViewById(R.id.lv_pay);
        confirmButton = (Button) findViewById(R.id.btn_confirm_pay);
        ticketNumText = (TextView) findViewById(R.id.tv_ticket_num);
        ticketText = (TextView) findViewById(R.id.tv_ticket);
        ticketLayout = findViewById(R.id.layout_ticket);
        integralText = (TextView) findViewById(R.id.tv_using_integral);
        // Shows a 0/0 placeholder until prePay supplies the points.
        integralText.setText(getString(R.string.using_integral_pay, 0, 0));
        integralSwitch = (UISwitchButton) findViewById(R.id.switch_btn_using_integral);
        integralSwitch.setChecked(false);
        needPayLayout = findViewById(R.id.layout_need_pay);
        payFailInfoText = (TextView) findViewById(R.id.tv_pay_fail_info);

        confirmButton.setOnClickListener(this);
        ticketLayout.setOnClickListener(this);
        payMethodAdapter = new PayMethodAdapter(this, payMethodItems);
        payListView.setAdapter(payMethodAdapter);
        payListView.setOnItemClickListener(this);
        payFailInfoText.setOnClickListener(this);
    }

    /**
     * 默认选中相应的支付方式
     */
    private void updatePayMethodSelection() {
        // For example, a balance of 50 with a payAmount of 30 selects row 3 and type 0, while a
        // balance of 20 selects row 0 and WeChat type 5.
        if (balance >= payAmount) {
            payMethodAdapter.setClickedItemPosition(3);
            payMethodAdapter.notifyDataSetChanged();
            selectedPayType = 0;
        } else {
            payMethodAdapter.setClickedItemPosition(0);
            payMethodAdapter.notifyDataSetChanged();
            selectedPayType = 5;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_ticket:
                // With no coupons, tapping the row does nothing. Request code 2 returns through
                // onActivityResult. The picker gets the full totalPrice, not the discounted
                // amount, and gets the current ticketId only when a coupon is applied.
                if (ticketCount > 0) {
                    Intent intent = new Intent(ConfirmPayActivity.this, BalanceTicketActivity.class);
                    intent.putExtra("ticket_entry", 2);
                    intent.putExtra("skill_id", skillId);
                    intent.putExtra("need_pay_money", totalPrice);
                    intent.putExtra("order_id", orderId);
                    if (ticketId != -1) {
                        intent.putExtra("ticket_id", ticketId);
                    }

                    startActivityForResult(intent, 2);
                }
                break;

            case R.id.btn_confirm_pay:
                String eventId;
                // Counts an analytics event for each entry group before paying; an unknown entry
                // such as -1 counts nothing.
                switch (payEntry) {
                    case 1:
                    case 2:
                    case 3:
                        eventId = "click_skill_detail_purchase";
                        AnalyticsHelper.countingEvent(this, eventId);
                        break;

                    case 4:
                    case 5:
                        eventId = "click_micro_skill_detail_purchase";
                        AnalyticsHelper.countingEvent(this, eventId);
                        break;

                    case 6:
                    case 7:
                    case 8:
                        eventId = "click_live_detail_purchase";
                        AnalyticsHelper.countingEvent(this, eventId);
                        break;

                    default:
                        break;

                }
                // Every type except balance goes straight to payWithBalance, including 7 for a
                // fully covered order.
                if (selectedPayType != 0) {
                    if (selectedPayType == 5) {
                        // These break statements leave the outer switch, so nothing is sent when
                        // WeChat is missing or reports API level 0.
                        if (!ShareHelper.isWeiXinInstalled(getYYApplication().wxApi)) {
                            ToastHelper.showToast(R.string.wechat_not_installed);
                            break;
                        } else if (getYYApplication().wxApi.getWXAppSupportAPI() == 0) {
                            ToastHelper.showToast(R.string.wechat_not_started);
                            break;
                        }
                    }

                    // The reply lands in onApiSuccess, which branches on selectedPayType to start
                    // the channel.
                    loadPage(
                            OrderApi2.payWithBalance(orderId, selectedPayType, totalPrice, ticketId),
                            R.string.pay_processing);
                } else {
                    // A balance payment first asks for the pay password. Request code 1 sends the
                    // same payWithBalance call, and only on RESULT_OK.
                    Intent intent = new Intent(ConfirmPayActivity.this, VerifyPayPasswordActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.tv_pay_fail_info:
                Intent intent = new Intent(ConfirmPayActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.pay_limit_money_title));
                intent.putExtra("web_url", getString(R.string.pay_limit_money_url));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onApiSuccess(String url, Object rt) {
        if (url.equals("http://api.service.example/app/orderNew/payWithBalance")) {
            PayResponse payResult = (PayResponse) rt;
            if (payResult.isSuccess()) {
                // The type is read when the reply arrives, so the channel follows whatever row is
                // selected at that moment, not at the confirm click.
                switch (selectedPayType) {
                    case 5:// 微信支付
                        // 2 is the message code that handleMessage treats as a WeChat PayReq.
                        PaymentUtils.payByWeChat(payHandler, 2, payResult.prepayId);
                        break;

                    case 3:// 支付宝控件支付
                        // 1 is the message code that handleMessage treats as an Alipay result
                        // string.
                        PaymentUtils.payByAli(ConfirmPayActivity.this, payHandler,
                                1, payResult.alipayData.subject, payResult.alipayData.notifyUrl,
                                payResult.alipayData.outTradeNo, payResult.remainMoney);
                        break;
                    case 1://银联支付
                        String tn = payResult.tn;
                        // An empty tn starts nothing and leaves bankPayPending unset.
                        if (!StringUtils.isEmpty(tn)) {//非空判断
                            payUrl = tn;
                            // Lets onResume reopen the bank channel with payUrl once
                            // bankPayStarted is also true.
                            bankPayPending = true;
                            PaymentUtils.payByBank(this, payUrl);
                        }
                        break;

                    case 0:// 用余额支付
                    case 7:// 0 元购
                        // No outside channel is used for these types, so the status query alone
                        // decides between success and failure.
                        execute(OrderApi2.getPayStatus(orderId), false);
                        break;

                    default:
                        break;
                }
            }
        } else if (url.equals("http://api.service.example/app/orderNew/getPayStatus")) {
            PayResponse payResult = (PayResponse) rt;
            // Status 2 opens the success page with the skill id from the reply. Status 4 opens the
            // failure page over this screen, which stays open. Any other value shows a toast and
            // finishes.
            if (payResult.payStatus == 2) {
                skillId = payResult.skillId;
                goToPaySuccess();
            } else if (payResult.payStatus == 4) {
                startActivity(new Intent(ConfirmPayActivity.this, PayFailActivity.class));
            } else {
                ToastHelper.showToast(R.string.pay_state_error);
                finish();
            }
        } else if (url.equals("http://api.service.example/app/orderNew/prePay")) {
            // payAmount starts at the full price and a coupon lowers it later. The balance is also
            // copied into the app's current user.
            BalanceInfo balanceInfo = (BalanceInfo) rt;
            totalPrice = balanceInfo.totalPrice;
            balance = balanceInfo.balance;
            skillName = balanceInfo.skillName;
            ticketCount = balanceInfo.unusedCount;
            payAmount = totalPrice;
            integral = balanceInfo.integral;
            getYYApplication().currentUser.balance = balance;
            // updateView may request vouchers, so that reply always comes after this one.
            updateView();
        } else if (url.equals("http://api.app.example/app/u/getMyVouchers")) {
            ResultListData resultListData = (ResultListData) rt;
            // With no vouchers, the "not chosen" text from updateView stays.
            if (resultListData.totalSize == 0) {
                return;
            }

            Ticket ticket;
            for (int i = 0; i < resultListData.resultList.size(); i++) {
                ticket = (Ticket) resultListData.resultList.get(i);
                // Only the first ticket of status 5 is applied. The break below ends the loop after
                // it.
                if (ticket.status == Ticket.STATUS_CUSTOMIZED_AVALIABLE) {
                    ticketText.setText(getString(R.string.ticket_balance,
                            TextFormatUtils2.subZeroAndDot(TextFormatUtils2.get2DecimalValue(Float.toString(ticket.amount)))));
                    ticketNumText.setVisibility(View.GONE);
                    ticketText.setVisibility(View.VISIBLE);
                    ticketText.setTextColor(getResources().getColor(R.color.text_color_black));
                    // Recorded so that later payWithBalance calls and the picker carry this
                    // coupon.
                    ticketId = ticket.ticketId;
                    // 更新支付金额（总额-优惠券）
                    payAmount = new BigDecimal(String.valueOf(totalPrice))
                            .subtract(new BigDecimal(String.valueOf(ticket.amount)))
                            .floatValue();
                    // The subtraction above goes through decimal strings, so 10.1 − 3.3 gives
                    // exactly 6.8 before floatValue. The balance row is then rated again against
                    // the lower amount.
                    ConfigItem payByBalance = payMethodItems.get(3);
                    if (balance >= payAmount) {
                        payByBalance.code = R.drawable.balance_available;
                        payByBalance.enabled = true;
                        payByBalance.value = getString(R.string.account_balance_num,
                                TextFormatUtils2.get2DecimalValue(Float.toString(balance)));
                    } else {
                        payByBalance.code = R.drawable.balance_not_available;
                        payByBalance.enabled = false;
                        payByBalance.value = getString(R.string.account_balance_not_enough,
                                TextFormatUtils2.get2DecimalValue(Float.toString(balance)));
                    }
                    // Runs before the zero check below so that type 7 overrides the type chosen
                    // here. For example, a 30 coupon on a 25 order gives -5, which is clamped to
                    // 0.
                    updatePayMethodSelection();

                    if (payAmount <= 0) {
                        payAmount = 0;
                        // 不需要折腾了，已经0元购了
                        selectedPayType = 7;
                        needPayLayout.setVisibility(View.GONE);
                    } else {
                        // 需补缴多少
                        needPayLayout.setVisibility(View.VISIBLE);
                    }
                    needPayText.setText(TextFormatUtils2.get2DecimalValue(Float.toString(payAmount)) + getString(R.string.unit_money));
                    break;
                }
            }
        }
    }

    /**
     * Request code 4 makes onActivityResult close this screen with RESULT_OK once the success page
     * returns.
     */
    private void goToPaySuccess() {
        ToastHelper.showToast(R.string.pay_success);
        Intent intent = new Intent(this, PaySuccessActivity.class);
        intent.putExtra("orderid", orderId);
        intent.putExtra("skill_id", skillId);
        intent.putExtra("pay_entry", payEntry);
        intent.putExtra("skill_name", skillName);
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onApiError(String url, String errorCode, String errorInfo) {
        super.onApiError(url, errorCode, errorInfo);
        // A failed status query ends the screen, the same as an unknown status in onApiSuccess.
        if (url.equals("http://api.service.example/app/orderNew/getPayStatus")) {
            ToastHelper.showToast(R.string.pay_state_error);
            finish();
        } else if (url.equals("http://api.service.example/app/orderNew/payWithBalance")) {
            // For 20408 and for the invalid-coupon code, the dialog's only button requests prePay
            // again. Its reply runs updateView, which clears ticketId and restores the full price.
            if (errorCode.equals("20408")) {
                DialogHelper.showSingleDialog(this, getString(R.string.tip), getString(R.string.wrong_order_price),
                        getString(R.string.sure), new DialogHelper.SingleButtonListener() {
                            @Override
                            public void onButtonClick() {
                                execute(OrderApi2.prePay(orderId), true);
                            }
                        }, null, false);
            } else if (errorCode.equals("22061")) {// 无效优惠券
                DialogHelper.showSingleDialog(this, getString(R.string.tip),
                        getString(R.string.invilad_ticket), getString(R.string.sure),
                        new DialogHelper.SingleButtonListener() {
                            @Override
                            public void onButtonClick() {
                                execute(OrderApi2.prePay(orderId), true);
                            }
                        }, null, false);
            } else if (errorCode.equals("22066")) {// 技能状态不对
                finish();
            }
        } else if (url.equals("http://api.service.example/app/orderNew/prePay")) {// 获取前置订单处理出错
            if (errorCode.equals("22066")) {// 技能状态不对
                finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (position == 3) {
            // 确保余额足够时才能选中余额支付方式
            if (balance < payAmount) {
                // Returns before the highlight moves, so the previously selected row stays
                // selected.
                return;
            }
        }

        payMethodAdapter.setClickedItemPosition(position);
        payMethodAdapter.notifyDataSetChanged();
        switch (position) {
            case 0:
                selectedPayType = 5;
                break;
            case 1:
                selectedPayType = 3;
                break;
            case 2:
                selectedPayType = 1;
                break;
            case 3:
                selectedPayType = 0;
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1:// 验证账户密码
                if (resultCode == RESULT_OK) {
                    // The password screen returned OK, so the balance payment is sent with the
                    // current ticketId.
                    loadPage(
                            OrderApi2.payWithBalance(orderId, selectedPayType, totalPrice, ticketId),
                            R.string.pay_processing);
                }
                break;

            case 2:// 选择优惠券
                // Code 2 from the coupon picker means no coupon, so ticketId and payAmount return
                // to their values without a coupon.
                if (resultCode == 2) {
                    ticketId = -1;
                    ticketNumText.setVisibility(View.VISIBLE);
                    ticketNumText.setText(getString(R.string.available_ticket_num, ticketCount));

                    ticketText.setTextColor(getResources().getColor(R.color.text_color_grey));
                    ticketText.setText(getString(R.string.not_choose_ticket));
                    payAmount = totalPrice;
                    needPayText.setText(TextFormatUtils2.get2DecimalValue(Float.toString(payAmount)) + getString(R.string.unit_money));

                    // Type 7 came from a ticket covering the full price, and type 0 may rest on a
                    // ticket discount. With the ticket gone, the balance row and a real pay type
                    // are chosen again.
                    if (selectedPayType == 7 || selectedPayType == 0) {
                        ConfigItem payByBalance = payMethodItems.get(3);
                        payByBalance.name = getString(R.string.pay_account);
                        if (balance >= payAmount) {
                            payByBalance.code = R.drawable.balance_available;
                            payByBalance.enabled = true;
                            payByBalance.value = getString(R.string.account_balance_num,
                                    TextFormatUtils2.get2DecimalValue(Float.toString(balance)));
                        } else {
                            payByBalance.code = R.drawable.balance_not_available;
                            payByBalance.enabled = false;
                            payByBalance.value = getString(R.string.account_balance_not_enough,
                                    TextFormatUtils2.get2DecimalValue(Float.toString(balance)));
                        }
                        // Writes back the same object taken from the list; its name is refreshed
                        // as well.
                        payMethodItems.set(3, payByBalance);
                        updatePayMethodSelection();
                    }
                    needPayLayout.setVisibility(View.VISIBLE);
                } else if (resultCode == RESULT_OK) {
                    // A missing ticket_id gives -1 and a missing ticket_price gives 0, which
                    // leaves payAmount at the full price.
                    ticketId = intent.getLongExtra("ticket_id", -1);
                    ticketNumText.setVisibility(View.GONE);
                    ticketText.setTextColor(getResources().getColor(R.color.text_color_black));
                    float price = intent.getFloatExtra("ticket_price", 0);
                    ticketText.setText(getString(
                            R.string.ticket_balance,
                            TextFormatUtils2.subZeroAndDot(TextFormatUtils2.get2DecimalValue(Float.toString(price)))));
                    // 更新支付金额（总额-优惠券）
                    payAmount = new BigDecimal(String.valueOf(totalPrice))
                            .subtract(new BigDecimal(String.valueOf(price)))
                            .floatValue();
                    ConfigItem payByBalance = payMethodItems.get(3);
                    if (balance >= payAmount) {
                        payByBalance.code = R.drawable.balance_available;
                        payByBalance.enabled = true;
                        payByBalance.value = getString(R.string.account_balance_num,
                                TextFormatUtils2.get2DecimalValue(Float.toString(balance)));
                    } else {
                        payByBalance.code = R.drawable.balance_not_available;
                        payByBalance.enabled = false;
                        payByBalance.value = getString(R.string.account_balance_not_enough,
                                TextFormatUtils2.get2DecimalValue(Float.toString(balance)));
                    }
                    updatePayMethodSelection();

                    // Same clamp as in the voucher reply: a coupon at or above totalPrice gives 0,
                    // type 7, and a hidden amount row.
                    if (payAmount <= 0) {
                        payAmount = 0;
                        // 不需要折腾了，已经0元购了
                        selectedPayType = 7;
                        needPayLayout.setVisibility(View.GONE);
                    } else {
                        // 需补缴多少
                        needPayLayout.setVisibility(View.VISIBLE);
                    }
                    needPayText.setText(TextFormatUtils2.get2DecimalValue(Float.toString(payAmount)) + getString(R.string.unit_money));
                }
                // Runs for every result of request 2, including a cancel, so the over-5000 notice
                // matches the current payAmount.
                updateFailInfoVisibility();
                break;
            case 4:// 支付成功页返回后结束当前页面
                setResult(RESULT_OK);
                finish();
                break;
            case 10:
                // Read only when the bank type is selected. The result string is compared ignoring
                // case, and any value other than the three listed is ignored.
                if (selectedPayType == 1) {
                    if (intent != null) {
                        Bundle bundle = intent.getExtras();
                        String payResult = bundle.getString("pay_result");
                        if (payResult.equalsIgnoreCase("success")) {
                            // 结果result_data为成功时，去商户后台查询一下再展示成功
                            showTextLoading(R.string.pay_status_querying);
                            // Waits 1000 ms before the status query, as the other channel paths
                            // do.
                            payHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    execute(OrderApi2.getPayStatus(orderId), false);
                                }
                            }, 1000);
                        } else if (payResult.equalsIgnoreCase("fail")) {
                            ToastHelper.showToast(R.string.pay_fail);
                            startActivity(new Intent(ConfirmPayActivity.this,
                                    PayFailActivity.class));
                        } else if (payResult.equalsIgnoreCase("cancel")) {
                            ToastHelper.showToast(R.string.pay_canceled);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes 2 and 1 are the ones passed to PaymentUtils in onApiSuccess.
        switch (msg.what) {
            case 2:
                PayReq payReq = (PayReq) msg.obj;
                // Initialises the WeChat API again before sending the request that came in the
                // message.
                ShareHelper.initWeChat(this);
                getYYApplication().wxApi.sendReq(payReq);
                break;
            case 1:
                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                AliPayResult alipayResult = new AliPayResult((String) msg.obj);

                // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                alipayResult.getResult();
                // The checks use TextUtils.equals, so a null status matches none of them and falls
                // to the network-error toast.
                String resultStatus = alipayResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 成功
                    // 结果为成功时，去商户后台查询一下再展示成功
                    showTextLoading(R.string.pay_status_querying);
                    // The cast binds before the multiplication: (long) 1.0 is 1, and 1 × 1000
                    // gives a 1000 ms delay.
                    payHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            execute(OrderApi2.getPayStatus(orderId), false);
                        }
                    }, (long) 1.0 * 1000);
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        // 处理支付结果确认中
                        ToastHelper.showToast(R.string.ali_pay_processing);
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        // 系统异常
                        ToastHelper.showToast(R.string.pay_fail);
                        startActivity(new Intent(ConfirmPayActivity.this,
                                PayFailActivity.class));
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 用户取消
                        ToastHelper.showToast(R.string.pay_canceled);
                    } else {
                        ToastHelper.showToast(R.string.network_error);
                    }
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well; the plain Handler
        // built in onCreate adds nothing there.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 如果第三方银行卡进行支付，则跳转界面以后执行后续的银联支付操作
        if (bankPayPending && bankPayStarted) {
            // Opens the bank channel again with the stored tn after 1000 ms, and both flags are
            // cleared inside the runnable.
            payHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bankPayPending = false;
                    bankPayStarted = false;
                    PaymentUtils.payByBank(ConfirmPayActivity.this, payUrl);
                }
            }, 1000);
        }

        // Checked before payFailed. When both are set, only the query runs and the failure
        // flag waits for the next resume. Each flag is cleared before it acts, so it fires once.
        if (paySuccess) {
            paySuccess = false;
            // Uses the same 1000 ms delayed status query as the Alipay and bank results.
            showTextLoading(R.string.pay_status_querying);
            payHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    execute(OrderApi2.getPayStatus(orderId), false);
                }
            }, 1000);
        } else if (payFailed) {
            payFailed = false;
            ToastHelper.showToast(R.string.pay_fail);
            // The activity does not finish here, so this screen stays under the failure page.
            startActivity(new Intent(this, PayFailActivity.class));
        }
    }

    /**
     * Fetches prePay again; the reply rebuilds the screen through updateView.
     */
    @Override
    protected void reloadPrePay() {
        load(OrderApi2.prePay(orderId));
    }
}
