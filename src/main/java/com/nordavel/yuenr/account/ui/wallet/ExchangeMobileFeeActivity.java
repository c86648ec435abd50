/*
 * Lets the user exchange a commodity for mobile phone credit. The caller passes the commodity id,
 * award text and price as extras, and the screen shows the award and price. On confirm,
 * checkPhoneNumber validates the typed number and stores it in phoneNumber, and OrderApi.order
 * then sends the id and that number. When the order response reports success, the screen shows a
 * toast, returns RESULT_OK with the price in an extra and finishes.
 */
package com.nordavel.yuenr.account.ui.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import unnamed.BaseResponse;
import unnamed.OrderApi;
import unnamed.StringUtils;
import unnamed.TextFormatUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;

public class ExchangeMobileFeeActivity extends BaseHttpActivity implements View.OnClickListener {

    private TextView awardView;
    private TextView priceView;

    private String award;
    private int price;

    private EditText phoneNumberInput;
    private Button confirmButton;
    private RelativeLayout clearPhoneLayout;

    private long commodityId;
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showTitle(getString(R.string.confirm_exchange));

        inflateContent(R.layout.activity_exchange_mobile_fee);

        // 初始化数据
        Intent intent = getIntent();
        // If an extra is missing, id and price fall back to -1 and award stays null.
        commodityId = intent.getLongExtra("id", -1);
        award = intent.getStringExtra("award");
        price = intent.getIntExtra("price", -1);

        initViews();
    }

    /*****************************************************
     * 试图和事件相关的方法 start
     *****************************************************/

    // 初始化视图模块
    private void initViews() {

        awardView = (TextView) findViewById(R.id.tv_award);
        priceView = (TextView) findViewById(R.id.tv_price);

        phoneNumberInput = (EditText) findViewById(R.id.et_phone_number);
        confirmButton = (Button) findViewById(R.id.btn_confirm_exchange);
        clearPhoneLayout = (RelativeLayout) findViewById(R.id.layout_right_phone_number);

        // 检测input的变化情况
        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field holds text, so it can only be
                // tapped when there is something to clear.
                if (StringUtils.isEmpty(s.toString())) {
                    ViewHelper.hideView(clearPhoneLayout);
                } else {
                    ViewHelper.showView(clearPhoneLayout);
                }
            }
        });

        awardView.setText(award);
        // The price is shown as a plain integer followed by the currency label, so 500 displays as
        // "500" plus that label, and a missing extra displays as -1.
        priceView.setText(Integer.toString(price) + getString(R.string.currency));

        // 注册监听事件
        confirmButton.setOnClickListener(this);
        clearPhoneLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 清空手机号控件
        case R.id.layout_right_phone_number: {
            // Clearing the text fires afterTextChanged with an empty value, which hides the clear
            // button again. Focus then returns to the field for a new entry.
            phoneNumberInput.setText("");
            phoneNumberInput.requestFocus();
            break;
        }
        case R.id.btn_confirm_exchange: {
            // checkPhoneNumber must run first because it fills phoneNumber, which the order
            // request reads. An invalid number only shows a toast and sends nothing.
            if (checkPhoneNumber()) {
                // The request carries the commodity id from the intent and the trimmed phone
                // number, with null as the third argument.
                loadPage(OrderApi.order(commodityId, phoneNumber, null), R.string.processing);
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
    protected void onDataReceived(String api, Object obj) {
        // 如果兑换成功
        if (api.equals("http://api.app.example/app/commodity/order") && ((BaseResponse) obj).isSuccess()) {
            // Only a successful response from the order endpoint reaches here. Any other response
            // leaves the screen open so the user can try again.
            ToastHelper.showToast(award + getString(R.string.exchange_success_toast));

            // 返回时带回扣除的价格
            Intent intent = new Intent();
            // The price returned here is the same value that arrived in the "price" extra, under
            // the same key, so the caller can subtract it from its own balance.
            intent.putExtra("price", price);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /*****************************************************
     * 网络返回数据相关的方法 end
     *****************************************************/

    /**
     * @return 检测输入是否合法
     */
    private boolean checkPhoneNumber() {
        boolean isValid = true;

        // A number typed with leading or trailing spaces is validated and later sent without them.
        phoneNumber = phoneNumberInput.getText().toString().trim();

        // TextFormatUtils.isPhoneNumber decides validity. On failure the field keeps what was
        // typed and a toast reports the error.
        if (!TextFormatUtils.isPhoneNumber(phoneNumber)) {
            ToastHelper.showToast(R.string.mobile_error_toast);
            isValid = false;
        }

        return isValid;
    }

}
