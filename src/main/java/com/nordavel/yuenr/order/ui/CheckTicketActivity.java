/*
 * Shows the order found by a ticket scan and lets the user scan the next one. onCreate reads the
 * order id as a string extra, parses it and requests the order detail. onDataReceived then fills
 * the buyer, skill image, name and price views from the returned Order. The back button reports
 * RESULT_OK, while the check button opens CaptureActivity again and closes this screen.
 */
package com.nordavel.yuenr.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordavel.lib.view.roundedimage.RoundedImageView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.ui.CaptureActivity;
import com.nordavel.yuenr.order.model.Order;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import unnamed.OrderApi2;
import unnamed.TextFormatUtils2;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;

/**
 * 扫一扫核验订单界面
 */
public class CheckTicketActivity extends BaseHttpActivity implements View.OnClickListener {

    private TextView buyerNameView;
    private RoundedImageView skillImageView;
    private TextView skillView;
    private TextView descriptionView;
    private Button checkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitleWithBack(getString(R.string.ticket_check_result), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        inflateContent(R.layout.activity_check_ticket);
        initViews();

        Intent intent = getIntent();
        String orderId = intent.getStringExtra("id");
        // Long.valueOf throws NumberFormatException for a null or non-numeric id; the exception is
        // caught and no request is made, so the views stay empty.
        try {
            load(OrderApi2.getOrderDetail(Long.valueOf(orderId)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        buyerNameView = (TextView) findViewById(R.id.tv_buyerName);
        skillView = (TextView) findViewById(R.id.tv_skill);
        descriptionView = (TextView) findViewById(R.id.tv_skill_description);
        skillImageView = (RoundedImageView) findViewById(R.id.iv_user_avatar);
        checkButton = (Button) findViewById(R.id.btn_check_ticket);
        checkButton.setOnClickListener(this);
    }

    private void showOrder(final Order order) {
        // 服务类型 "5" 显示活动图标
        if ("5".equals(order.serviceType)) {
            skillView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_activity, 0, 0, 0);
        }
        skillView.setText(order.skillName);
        ImageLoaderHelper.getInstance().displaySkillSmallImage(skillImageView, order.skillImageUrl, R.drawable.default_logo_small);

        // Free orders show the free label instead of an amount; otherwise the price is formatted
        // for the skill list and followed by the yuan unit.
        if (StringUtils.isPriceFree(order.price)) {
            descriptionView.setText(getString(R.string.free));
        } else {
            descriptionView.setText(TextFormatUtils2.get2DecimalValueForSkillList(order.price) + getString(R.string.yuan));
        }

        // Contact name and phone share one line, separated by a space.
        buyerNameView.setText(order.contactor + " " + order.contactPhone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_ticket://查看下一个
                // Finishing after the scanner starts means each scan opens a new result screen
                // instead of stacking on top of this one.
                startActivity(new Intent(this, CaptureActivity.class));
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDataReceived(String url, Object resp) {
        // The base handler runs first for every response; only the order detail response is cast
        // to Order and shown.
        super.onDataReceived(url, resp);
        if (url.equals("http://api.service.example/app/orderNew/getOrderDetail")) {
            showOrder((Order) resp);
        }
    }
}
