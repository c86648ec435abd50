/*
 * Shows the user's energy-coin count and withdrawable cash, opens the energy-stone exchange
 * screen, and submits a withdrawal after a confirm dialog. The balance is fetched through the base
 * class's execute on every resume and retry. onDataReceived and onErrorResponse tell the balance
 * request and the withdrawal request apart by URL. The withdraw button starts disabled and is
 * turned on only by a balance response whose money is above zero, so a withdrawal is never offered
 * before a positive balance has loaded.
 */
package com.nordavel.yuenr.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.live.model.CoinAmount;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import unnamed.BaseResponse;
import unnamed.DialogHelper;
import unnamed.LiveApi;
import unnamed.TextFormatUtils2;
import unnamed.ViewHelper;

/**
 * 能量币页面
 */
public class EnergyCoinActivity extends BaseHttpActivity implements View.OnClickListener {
    /**
     * 能量币数量
     */
    private TextView coinAmountText;

    /**
     * 可提现余额
     */
    private TextView withdrawMoneyText;

    /**
     * 立即提现按钮
     */
    private Button withdrawButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getString(R.string.energy_coin));
        // The content layout must be inflated before setupViews looks up its views by id.
        inflateContent(R.layout.activity_energy_coin);
        //初始化页面布局
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the figures each time the page comes
        // back to the foreground, such as after returning from the exchange screen.
        execute(LiveApi.getConis(), true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //兑换能量石
            case R.id.rl_exchange:
                Intent intent = new Intent(this, EnergyStoneExchangeActivity.class);
                startActivity(intent);
                break;
            //立即提现
            case R.id.btn_withdraw_immediately:
                // The confirm message embeds the text currently shown in the withdrawable field,
                // so it repeats whatever amount the last balance response formatted.
                DialogHelper.showDoubleButtonDialog(this,getString(R.string.extract),getString(R.string.withdraw_money_content, withdrawMoneyText.getText().toString()),
                        getString(R.string.cancel), getString(R.string.extract), new DialogHelper.DoubleButtonListener() {
                            @Override
                            public void onRightButtonClick() {
                                // Disabling first keeps a second tap from submitting another
                                // withdrawal while this one is in flight; only a later balance
                                // response with money above zero turns it back on.
                                ViewHelper.disableView(withdrawButton);
                                execute(LiveApi.cashExchange(),true);
                            }

                            @Override
                            public void onLeftButtonClick() {
                                // do nothing
                            }
                        }
                );
                break;
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        execute(LiveApi.getConis(), true);
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        super.onDataReceived(url, data);
        if (url.equals("http://api.liveapp.example/app/coins/getCoins")) {
            CoinAmount coinAmount = (CoinAmount)data;
            // cash holds the coin count and money the withdrawable amount; e.g. cash 120 and money
            // 3.5 show "120" and the formatted 3.5.
            coinAmountText.setText(String.valueOf(coinAmount.cash));
            withdrawMoneyText.setText(TextFormatUtils2.getFormatMoney(this, String.valueOf(coinAmount.money)));
            // With money at 0 the button is left as it was, which is disabled after setupViews or
            // a submitted withdrawal.
            if(coinAmount.money>0){
                ViewHelper.enableView(withdrawButton);
            }
        }else if(url.equals("http://api.liveapp.example/app/coins/cash/cashExchange")) {
            BaseResponse rs = (BaseResponse)data;
            if(rs.isSuccess()) {
                // Reloading the balance after success updates both figures and re-enables the
                // button only if money is still left.
                execute(LiveApi.getConis(), true);
                DialogHelper.showSingleDialog(this, getString(R.string.withdraw_money_success), getString(R.string.ok));
            }
        }
    }

    @Override
    protected void onErrorResponse(String url, String errorCode, String errorDesc) {
        super.onErrorResponse(url, errorCode, errorDesc);
        if (url.equals("http://api.liveapp.example/app/coins/getCoins")) {
            // 能量币账户不存在时按0显示
            if (errorCode.equals("30058")) {
                coinAmountText.setText("0");
                withdrawMoneyText.setText(getString(R.string.format_money, "0.00"));
                ViewHelper.disableView(withdrawButton);
            }
        }else if(url.equals("http://api.liveapp.example/app/coins/cash/cashExchange")) {
            // A failed withdrawal still refreshes the balance, which is the only path that can
            // re-enable the button disabled before submitting.
            execute(LiveApi.getConis(), true);
            DialogHelper.showSingleDialog(this, getString(R.string.withdraw_money_fail), getString(R.string.ok));
        }
    }

    /**
     * 初始化页面View
     */
    private void setupViews() {
        coinAmountText = (TextView) findViewById(R.id.tv_energy_coin_amount);
        withdrawMoneyText = (TextView) findViewById(R.id.tv_withdraw_money);
        withdrawButton = (Button) findViewById(R.id.btn_withdraw_immediately);
        // Placeholder zeros and a disabled button keep the screen consistent until the first
        // balance response arrives.
        coinAmountText.setText("0");
        withdrawMoneyText.setText(getString(R.string.format_money, "0.00"));
        ViewHelper.disableView(withdrawButton);

        findViewById(R.id.rl_exchange).setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
    }
}
