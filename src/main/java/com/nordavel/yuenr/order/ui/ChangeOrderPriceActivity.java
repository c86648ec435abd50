/*
 * Lets the user enter a new price for an order and submits it with the order id from the intent.
 * The activity watches its own EditText: beforeTextChanged stores the previous text so
 * afterTextChanged can undo bad edits. afterTextChanged parses valid input into newPrice and
 * enables confirm only for a positive value. onClick checks an upper bound before sending, and a
 * successful update response returns newPrice to the caller under order_changed_price.
 */
package com.nordavel.yuenr.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import unnamed.OrderApi2;
import unnamed.BaseResponse;
import unnamed.TextFormatUtils2;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;

/**
 * Description: 修改订单金额的界面
 */
public class ChangeOrderPriceActivity extends BaseHttpActivity implements TextWatcher, View.OnClickListener {
    /**
     * Parsed value of the current input, 0 when the box is empty; this is the value that gets
     * validated, sent and returned.
     */
    private float newPrice;
    private EditText priceEdit;
    private Button confirmButton;
    private float orderPrice;
    private TextView currentPriceView;
    private long orderId;
    private String lastText;
    private boolean hasChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getString(R.string.change_price));
        inflateContent(R.layout.activity_change_order_price);

        orderPrice = getIntent().getFloatExtra("order_price", -1.0F);
        orderId = getIntent().getLongExtra("orderid", -1L);
        initViews();
    }

    private void initViews() {
        currentPriceView = (TextView) findViewById(R.id.tv_current_price);
        priceEdit = (EditText) findViewById(R.id.et_changed_price);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        currentPriceView.setText(getString(R.string.apply_refund_price, TextFormatUtils2.get2DecimalValue(String.valueOf(orderPrice))));
        confirmButton.setOnClickListener(this);
        priceEdit.addTextChangedListener(this);
        ViewHelper.disableView(confirmButton);
    }


    @Override
    public void onClick(View v) {
        if (checkPrice()) {
            loadPage(OrderApi2.updateOrderPrice(orderId, newPrice), R.string.processing);
        }
    }

    private boolean checkPrice() {
        // Prices of 100000 or more are refused with a toast and no request is sent; 99999.99
        // passes.
        if (newPrice >= 100000) {
            ToastHelper.showToast(R.string.order_price_too_large);
            return false;
        }
        return true;
    }

    private void returnNewPrice() {
        Intent intent = new Intent();
        intent.putExtra("order_changed_price", newPrice);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        if (url.equals("http://api.service.example/app/orderNew/updateOrderPrice") && ((BaseResponse) data).isSuccess()) {
            returnNewPrice();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Kept so that a second decimal point can be rolled back to the text as it was before that
        // keystroke.
        lastText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String priceStr = s.toString();
        if (!StringUtils.isEmpty(priceStr)) {

            if (hasMultipleDots(priceStr)) {
                // Calling setText from the watcher fires afterTextChanged again with the restored
                // text. The cursor is moved to the end because setText resets it.
                priceEdit.setText(lastText);
                priceEdit.setSelection(priceEdit.getText().length());
                return;
            }

            // A lone point is cleared rather than parsed, and the empty case below then sets
            // newPrice to 0.
            if (priceStr.equals(".")) {
                priceEdit.setText("");
                return;
            }


            if (priceStr.contains(".")) {
                // More than two digits after the point: for 12.345 the point is at index 2 and the
                // length is 6, and 2 < 3, so the last character is dropped, giving 12.34.
                if (priceStr.indexOf(".") < (priceStr.length() - 3)) {
                    priceEdit.setText(priceStr.substring(0, priceStr.length() - 1));
                    priceEdit.setSelection(priceEdit.getText().length());
                    return;
                } else {
                    priceStr = TextFormatUtils2.get2DecimalValue(priceStr);
                    newPrice = Float.parseFloat(priceStr);
                    ViewHelper.setViewEnabled(confirmButton, newPrice > 0);
                }
            } else {
                priceStr = TextFormatUtils2.get2DecimalValue(priceStr);
                newPrice = Float.parseFloat(priceStr);
                ViewHelper.setViewEnabled(confirmButton, newPrice > 0);
            }
        } else {
            newPrice = 0;
            ViewHelper.setViewEnabled(confirmButton, newPrice > 0);
        }
    }


    /**
     * 判断输入的字符串里面是否含有多个小数点
     *
     * @param text 输入的字符串
     * @return 含有多个返回true, 否则返回false
     */
    private boolean hasMultipleDots(String text) {
        int count = 0;
        char[] chars = text.toCharArray();
        for (char aChar : chars) {
            if (aChar == '.') {
                count++;
            }
        }
        return count >= 2;
    }
}
