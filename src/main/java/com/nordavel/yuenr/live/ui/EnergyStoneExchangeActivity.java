/*
 * Lists energy-stone exchange plans together with the user's remaining energy coins, and exchanges
 * coins for a chosen plan after a confirmation dialog. The plan list is requested once in
 * onCreate; its response feeds both the adapter rows and the remaining-coin figure. The adapter
 * calls back into exchangeEnergyStone when a row's exchange action is tapped. A successful
 * exchange requests the list again, so the remaining coins and rows are redrawn from the server's
 * new figures.
 */
package com.nordavel.yuenr.live.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.live.model.CoinsTemplate;
import com.nordavel.yuenr.live.model.CoinsTemplateList;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import unnamed.BaseResponse;
import unnamed.DialogHelper;
import unnamed.EnergyStoneExchangeAdapter;
import unnamed.LiveApi;
import unnamed.ToastHelper;

/**
 * 能量石兑换页面
 */
public class EnergyStoneExchangeActivity extends BaseHttpActivity implements EnergyStoneExchangeAdapter.OnExchangeClickListener {
    /**
     * 剩余能量币
     */
    private TextView remainEnergyCoinText;

    /**
     * 能量石列表
     */
    private ListView stoneListView;

    /**
     * 能量石兑换Adapter
     */
    private EnergyStoneExchangeAdapter exchangeAdapter;

    /**
     * 能量石列表
     */
    private CoinsTemplateList templateList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getString(R.string.exchange_energy_stone));
        inflateContent(R.layout.activity_energy_stone_exchange);
        //初始化页面布局
        setupViews();
        execute(LiveApi.getCoinTemplateList(), true);
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        super.onDataReceived(url, data);
        if (url.equals("http://api.liveapp.example/app/coins/coinstemplate/list")) {
            // In this response the cash field is the remaining coin count and list holds the
            // plans.
            templateList = (CoinsTemplateList)data;
            exchangeAdapter.setDataAndNotify(templateList.list);
            refreshViews();
        }else if(url.equals("http://api.liveapp.example/app/coins/cash/cash2coin")) {
            BaseResponse rs = (BaseResponse)data;
            if(rs.isSuccess()) {
                // Reloading rather than subtracting locally keeps the shown balance equal to the
                // server's figure.
                execute(LiveApi.getCoinTemplateList(), true);
                ToastHelper.showToast(getString(R.string.energy_stone_exchange_success));
            }
        }
    }

    @Override
    protected void onErrorResponse(String url, String errorCode, String errorDesc) {
        super.onErrorResponse(url, errorCode, errorDesc);
        // Failures of the list request get no toast here; only the exchange request shows the
        // failure message.
        if(url.equals("http://api.liveapp.example/app/coins/cash/cash2coin")) {
            ToastHelper.showToast(getString(R.string.energy_stone_exchange_fail));
        }
    }

    @Override
    public void exchangeEnergyStone(final CoinsTemplate template) {
        // The price shown is money cast to int, so a fractional value is truncated, e.g. 12.9
        // appears as 12.
        DialogHelper.showDoubleButtonDialog(this,getString(R.string.exchange_energy_stone),getString(R.string.exchange_energy_stone_content, String.valueOf((int) template.money)),getString(R.string.cancel), getString(R.string.exchange), new DialogHelper.DoubleButtonListener() {
            @Override
            public void onRightButtonClick() {
                // Only the chosen plan's id is sent with the exchange request.
                load(LiveApi.cash2coin(template.id));
            }

            @Override
            public void onLeftButtonClick() {
                // do nothing
            }
        });
    }

    /**
     * 初始化页面View
     */
    private void setupViews() {
        remainEnergyCoinText = (TextView) findViewById(R.id.tv_remain_energy_coin);
        stoneListView = (ListView) findViewById(R.id.lv_energy_stone);
        // Created with no data; rows appear once the list response calls setDataAndNotify.
        exchangeAdapter = new EnergyStoneExchangeAdapter(this, null);
        exchangeAdapter.setOnExchangeClickListener(this);
        stoneListView.setAdapter(exchangeAdapter);
    }

    /**
     * 刷新页面View
     */
    private void refreshViews() {
        remainEnergyCoinText.setText(String.valueOf(templateList.cash));
        // Set before the redraw below so rows drawn by notifyDataSetChanged see the new coin
        // count.
        exchangeAdapter.setRemainEnergyCoin(templateList.cash);
        exchangeAdapter.setDataAndNotify(templateList.list);
        exchangeAdapter.notifyDataSetChanged();
    }
}
