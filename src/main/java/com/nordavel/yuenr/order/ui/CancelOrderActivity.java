/*
 * Lets the user pick a reason for cancelling an order or refusing an invitation, then submits it
 * with the order id. onCreate reads the cancel type and order id from the intent, builds the
 * reason list for that type and then wires the views, so the list is filled before the adapter
 * receives it. Row clicks keep one item checked and show the free-text box only for the last row.
 * The text watcher trims input and gates the submit button, and a successful response from either
 * endpoint ends the screen with RESULT_OK.
 */
package com.nordavel.yuenr.order.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.CancelReasonAdapter;
import unnamed.OrderApi2;
import unnamed.SelectableItem;
import unnamed.BaseResponse;
import unnamed.TextChangeWatcher;
import unnamed.TextFormatUtils;
import unnamed.StringUtils;
import unnamed.ViewHelper;

/**
 *         Description: 取消订单或拒绝邀请时选择理由（原因）的提交界面
 */
public class CancelOrderActivity extends BaseHttpActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextChangeWatcher.TextChangeListener {
    private List<SelectableItem> reasons = new ArrayList<SelectableItem>();
    private CancelReasonAdapter reasonAdapter;

    private ListView listView;
    private Button submitButton;
    private View reasonLayout;
    private TextView reasonCountView;
    private EditText reasonEdit;

    private int cancelType;/*取消类型，1 为主动取消，其他为资源方审核拒绝*/
    private long orderId;

    /**
     * Position of the checked row, or -1 before any row is picked; onClick compares it with the
     * last index to decide whether the typed text or the row label is sent.
     */
    private int selectedIndex = -1;
    private int remainingCount;
    /**
     * Latest text from the reason box, already trimmed to the limit by onAfterTextChanged; sent
     * only when the last row is selected.
     */
    private String reasonText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1, which takes the refuse branch here and in every later
        // cancelType check.
        cancelType = getIntent().getIntExtra("cancel_type", -1);
        orderId = getIntent().getLongExtra("orderid", -1L);
        if (cancelType == 1) {
            showTitle(getString(R.string.cancel_order));
        } else {
            showTitle(getString(R.string.refuse_invite));
        }
        inflateContent(R.layout.activity_cancel_order);
        initReasons();
        initViews();
    }

    /**
     * Fills reasons in display order: six cancel reasons or three refuse reasons, each list
     * followed by the shared other item, which must stay last because onClick and onItemClick
     * treat the final index as the free-text choice.
     */
    private void initReasons() {
        if (cancelType == 1) {
            SelectableItem item1 = new SelectableItem(getString(R.string.cancel_reason1));
            SelectableItem item2 = new SelectableItem(getString(R.string.cancel_reason2));
            SelectableItem item3 = new SelectableItem(getString(R.string.cancel_reason3));
            SelectableItem item4 = new SelectableItem(getString(R.string.cancel_reason4));
            SelectableItem item5 = new SelectableItem(getString(R.string.cancel_reason5));
            SelectableItem item6 = new SelectableItem(getString(R.string.cancel_reason6));
            SelectableItem item7 = new SelectableItem(getString(R.string.reason_other));
            reasons.add(item1);
            reasons.add(item2);
            reasons.add(item3);
            reasons.add(item4);
            reasons.add(item5);
            reasons.add(item6);
            reasons.add(item7);
        } else {
            SelectableItem item1 = new SelectableItem(getString(R.string.reject_reason1));
            SelectableItem item2 = new SelectableItem(getString(R.string.reject_reason2));
            SelectableItem item3 = new SelectableItem(getString(R.string.reject_reason3));
            SelectableItem item4 = new SelectableItem(getString(R.string.reason_other));
            reasons.add(item1);
            reasons.add(item2);
            reasons.add(item3);
            reasons.add(item4);
        }

    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_cancel_reason);
        submitButton = (Button) findViewById(R.id.btn_submit);
        reasonLayout = findViewById(R.id.layout_reason);
        reasonCountView = (TextView) findViewById(R.id.tv_reason);
        reasonEdit = (EditText) findViewById(R.id.et_reason);
        final TextView tipView = (TextView) findViewById(R.id.tv_title_reason);
        tipView.setText(cancelType == 1 ? getString(R.string.cancel_order_reason) : getString(R.string.refuse_order_reason));

        // 理由最多 50 个字
        reasonCountView.setText(String.valueOf(50));

        reasonAdapter = new CancelReasonAdapter(this, reasons);

        listView.setAdapter(reasonAdapter);
        listView.setOnItemClickListener(this);
        listView.setItemsCanFocus(false);

        submitButton.setOnClickListener(this);
        reasonEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_reason, this));
        // Submit starts disabled; onItemClick or a non-empty reason text turns it on.
        ViewHelper.disableView(submitButton);
    }

    @Override
    public void onClick(View v) {
        String reason;
        // The last index is the other row, so in the cancel list of seven items selectedIndex 6
        // sends the typed text, while 0 to 5 send the row label.
        if (selectedIndex >= reasons.size() - 1) {
            reason = reasonText;
        } else {
            reason = reasons.get(selectedIndex).label;
        }

        if (cancelType == 1) {//提交用户取消订单
            loadPage(OrderApi2.cancel(orderId, reason), R.string.order_cancel_processing);
        } else {//提交资源方审核拒绝
            loadPage(OrderApi2.reject(orderId, reason), R.string.processing);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the already checked row does nothing, so the checks and the reason box keep
        // their state.
        if (position != selectedIndex) {
            reasons.get(position).checked = true;
            for (int i = 0; i < reasons.size(); i++) {
                if (i != position) {
                    reasons.get(i).checked = false;
                }
            }
            reasonAdapter.notifyDataSetChanged();

            // A fixed reason hides the text box and allows submit at once; the last row shows the
            // box and allows submit only while reasonText is non-empty.
            if (position != (reasons.size() - 1)) {
                reasonLayout.setVisibility(View.GONE);
                ViewHelper.enableView(submitButton);
            } else {
                reasonLayout.setVisibility(View.VISIBLE);
                ViewHelper.setViewEnabled(submitButton, !StringUtils.isEmpty(reasonText));
            }

            selectedIndex = position;
        }
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        // Both endpoints are accepted because the same screen serves cancel and refuse; a failed
        // response leaves the screen open.
        if ((url.equals("http://api.service.example/app/orderNew/cancel")
                || url.equals("http://api.service.example/app/orderNew/reject")) && ((BaseResponse) data).isSuccess()) {

            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onAfterTextChanged(int resId, String text) {
        this.reasonText = text;
        // Length is measured by TextFormatUtils rather than String.length, against the 50 limit
        // shown at start; a measured length of 51 gives -1 and removes the last character.
        remainingCount = 50 - TextFormatUtils.getFormatedLength(reasonText);
        if (remainingCount < 0) {
            this.reasonText = reasonText.substring(0, reasonText.length() - 1);
            reasonEdit.setText(reasonText);
            reasonEdit.setSelection(reasonText.length());
        }
        reasonCountView.setText(Integer.toString(remainingCount));
        ViewHelper.setViewEnabled(submitButton, !StringUtils.isEmpty(reasonText));
    }
}
