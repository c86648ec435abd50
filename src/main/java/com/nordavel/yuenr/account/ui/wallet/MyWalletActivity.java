/*
 * Shows the user's wallet: the current balance, the total withdrawn, an entry to the withdrawal
 * screen and a title button that opens the cash history. The balance cached on the current user is
 * drawn at once. The myWallet request then replaces the balance, the withdrawn total and the
 * hasWithdraw flag, and writes the new balance back into the shared current user. The withdrawal
 * entry opens only while that flag is 0. A successful return from the withdrawal screen (request
 * code 1) and onRetry both reload the wallet.
 */
package com.nordavel.yuenr.account.ui.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import unnamed.TextFormatUtils2;
import unnamed.ToastHelper;
import unnamed.UserApi;
import unnamed.WalletInfo;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseHttpActivity implements View.OnClickListener {

    // 总额
    private float balance;

    // 已提现总额
    private float extractSum;

    // 账户余额 已提现 提现入口
    private TextView accountAmountView;
    private TextView extractView;
    private RelativeLayout extractLayout;

    /**
     * Holds the server's hasWithdraw value: 0 lets the user open the withdrawal screen, and any
     * other value shows a toast instead. It starts at 0, so the entry already works before the
     * first response arrives.
     */
    private int withdrawn = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showTitleWithButton(getString(R.string.account_amount), getString(R.string.extract_record), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转记录页面

                Intent intent = new Intent(MyWalletActivity.this, CashHistoryListActivity.class);
                startActivity(intent);
            }
        });

        setRightButtonTextColor(R.color.text_color_dark_grey);

        inflateContent(R.layout.activity_my_wallet);

        // loadWallet runs before initViews so that balance already holds the cached value when
        // initViews first draws it.
        loadWallet();

        initViews();

    }

    /*****************************************************
     * 网络返回数据相关的方法 start
     *****************************************************/

    @Override
    protected void onDataReceived(final String api, final Object obj) {
        // 获取我的钱包信息
        if (api.equals("http://api.app.example/app/u/myWallet")) {
            WalletInfo walletInfo = (WalletInfo) obj;
            balance = walletInfo.balance;
            extractSum = walletInfo.total;
            withdrawn = walletInfo.hasWithdraw;

            // The fresh balance is copied into the application-wide current user, so other screens
            // that read it see the server's value.
            User user = getYYApplication().currentUser;
            if (user != null) {
                user.balance = balance; // update user money
            }

            // Both amounts are turned into strings and formatted by
            // TextFormatUtils2.getFormatMoney. The withdrawn line also gets the sum_extract label
            // and a space in front.
            accountAmountView.setText(TextFormatUtils2.getFormatMoney(this, String.valueOf(balance)));
            extractView.setText(getString(R.string.sum_extract) + " "
                    + TextFormatUtils2.getFormatMoney(this, String.valueOf(extractSum)));
        }

    }

    /*****************************************************
     * 网络返回数据相关的方法 end
     *****************************************************/

    /*****************************************************
     * 试图和事件相关的方法 start
     *****************************************************/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_extract: {
            // 打开提现页面
            if (withdrawn == 0) {
                Intent intent = new Intent(this, CashActivity.class);
                // Request code 1 matches the check in onActivityResult, which reloads the wallet
                // only for this code together with RESULT_OK.
                startActivityForResult(intent, 1);
            } else {
                ToastHelper.showToast(R.string.toast_has_withdraw);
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
     * 页面跳转后产生的数据相关方法 start
     *****************************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // A withdrawal changes both the balance and the withdrawn total, so the whole
                // wallet is fetched again rather than adjusted locally.
                load(UserApi.myWallet());
            }
        }
    }

    /**
     * 此方法中可以刷新数据
     */
    @Override
    protected void onRetry() {
        // A retry sends the same myWallet request that onCreate started.
        load(UserApi.myWallet());
    }

    /*****************************************************
     * 页面跳转后产生的数据相关方法 end
     *****************************************************/

    // 读取本地余额并请求钱包信息
    private void loadWallet() {
        User user = getYYApplication().currentUser;
        if (user != null) {
            // With no current user the cached balance is 0, so the screen shows zero until the
            // response arrives.
            balance = user.balance;
        } else {
            balance = 0;
        }

        load(UserApi.myWallet());
    }

    /**
     * 初始化视图
     */
    private void initViews() {

        accountAmountView = (TextView) findViewById(R.id.tv_num_account_amount);
        extractView = (TextView) findViewById(R.id.tv_num_extract);
        extractLayout = (RelativeLayout) findViewById(R.id.rl_extract);

        accountAmountView.setText(TextFormatUtils2.getFormatMoney(this, String.valueOf(balance)));
        // No local copy of the withdrawn total exists, so it starts as a formatted "0" until the
        // response replaces it.
        extractView.setText(getString(R.string.sum_extract) + " " + TextFormatUtils2.getFormatMoney(this, "0"));

        // 监听
        extractLayout.setOnClickListener(this);
    }

}
