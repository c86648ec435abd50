/*
 * Distribution screen with two modes chosen by the bind state from the intent. In state 2 it shows
 * the money panel and a paged record list and loads the first page; in every other state it shows
 * code entry, where the user binds a code or opens the apply screen. A text watcher keeps bindCode
 * in sync with the input, and a successful bind switches to the money panel and loads records.
 * pageOffset, which moves in steps of 20, is shared by refresh, load-more, the list response and
 * three failure callbacks; a failed load-more moves it back one step.
 */
package com.nordavel.yuenr.distribution.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.DistributeEntity;
import com.nordavel.yuenr.account.model.DistributeResult;
import com.nordavel.yuenr.ui.base.BaseLoginActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseResponse;
import unnamed.DistributeAdapter;
import unnamed.DistributeApi;
import unnamed.LiveListCallback;
import unnamed.StringUtils;
import unnamed.TextChangeWatcher;
import unnamed.ToastHelper;

/**
 * 分销Activity
 * 包括绑定分销码界面和我的分销界面
 */
public class MyDistributionActivity extends BaseLoginActivity implements LiveListCallback,
        View.OnClickListener, TextChangeWatcher.TextChangeListener {

    private DistributeAdapter adapter;
    /**
     * The adapter shares this list; a page-0 response clears it before appending, and later pages
     * only append.
     */
    private List<DistributeEntity> records = new ArrayList<DistributeEntity>();
    private View emptyLayout;

    private PullToRefreshListView recordList;
    /**
     * 绑定的状态：2=已绑定，3=待审核，4=申请失败。
     */
    private int bindState;
    /**
     * Updated by onAfterTextChanged; only its emptiness is checked, while the request sends the
     * trimmed field text.
     */
    private String bindCode;
    private EditText codeInput;
    private ImageView clearButton;
    private View codeLayout;
    private View moneyLayout;
    private TextView totalMoneyView;
    /**
     * Offset of the page currently requested; 0 means a refresh.
     */
    private int pageOffset;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        showTitle(getString(R.string.my_distribution));
        inflateContent(R.layout.activity_my_distribution);
        loadArguments();
        bindViews();
    }

    private void loadArguments() {

        // Defaults to 1, which is none of the documented states, so code entry is shown and
        // applying is allowed.
        bindState = getIntent().getIntExtra("extra_is_bind_code", 1);
    }

    private void bindViews() {

        TextView applyTextView = (TextView) findViewById(R.id.tv_apply);
        applyTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        applyTextView.getPaint().setAntiAlias(true);
        applyTextView.setOnClickListener(this);
        findViewById(R.id.btn_binding).setOnClickListener(this);

        codeInput = (EditText) findViewById(R.id.et_code);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        emptyLayout = findViewById(R.id.empty_layout);
        moneyLayout = findViewById(R.id.ll_money);
        codeLayout = findViewById(R.id.rl_code);
        totalMoneyView = (TextView) findViewById(R.id.tv_total_money);
        recordList = (PullToRefreshListView) findViewById(R.id.lv_record);
        recordList.setOnPullToRefreshListener(this);
        clearButton.setOnClickListener(this);

        codeInput.addTextChangedListener(new TextChangeWatcher(R.id.et_code, this));

        adapter = new DistributeAdapter(this);
        recordList.setAdapter(adapter);
        adapter.setData(records);


        // Only the bound state loads records on start; the other states wait for a successful
        // bind.
        if (bindState == 2) {
            codeLayout.setVisibility(View.GONE);
            moneyLayout.setVisibility(View.VISIBLE);
            requestData(true);
        } else {
            codeLayout.setVisibility(View.VISIBLE);
            moneyLayout.setVisibility(View.GONE);
        }
    }

    public void requestData(boolean showDialog) {
        // Page size 20 must match the steps in onLoadMore and the rollback in the failure
        // callbacks.
        execute(DistributeApi.getMyDistributeList(pageOffset, 20), showDialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                bindCode = null;
                codeInput.setText("");
                break;
            case R.id.btn_binding:
                // A whitespace-only code passes this check, because bindCode is not trimmed.
                if (StringUtils.isEmpty(bindCode)) {
                    ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.distribution_code)));
                    return;
                }
                load(DistributeApi.bindDistributeCode(codeInput.getText().toString().trim()));
                break;
            case R.id.tv_apply:
                // State 3 (pending review) blocks a new application; state 4 only shows a toast
                // and still opens the apply screen.
                if (bindState == 3) {
                    ToastHelper.showToast(getString(R.string.toast_publisher_is_processing_submit));
                    return;
                }
                if (bindState == 4) {
                    ToastHelper.showToast(getString(R.string.toast_distribution_is_failure));
                }
                startActivityForResult(new Intent(this, ApplyAuthorizationCodeActivity.class), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The apply screen returning state 3 closes this screen.
            if (requestCode == 1 && data != null &&
                    data.getIntExtra("extra_is_apply_code", 1) == 3) {
                finish();
            }
        }
    }

    @Override
    public void onAfterTextChanged(int id, String changedText) {
        switch (id) {
            case R.id.et_code:
                bindCode = changedText;
                clearButton.setVisibility(StringUtils.isEmpty(bindCode) ? View.INVISIBLE : View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        super.onDataReceived(url, data);
        if (url.equals("http://api.app.example/app/distribute/getMyDistributeList")) {
            DistributeResult result = (DistributeResult) data;
            // An empty total shows "0"; otherwise the value goes through the money format string.
            totalMoneyView.setText(StringUtils.isEmpty(result.distributeTotalMoney) ? "0" : getString(R.string.format_money, result.distributeTotalMoney));
            // Page 0 ends the refresh and clears old rows so fresh data replaces them; later pages
            // only end the load-more.
            if (pageOffset == 0) {
                recordList.onRefreshComplete();
                records.clear();
            } else {
                recordList.onLoadMoreComplete();
            }
            // A total size of 0 clears the rows and shows the empty label, even for a later page.
            if (result.totalSize == 0) {
                records.clear();
                adapter.notifyDataSetChanged();
                recordList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                ((TextView) emptyLayout.findViewById(R.id.no_data_text)).setText(getString(R.string.cash_history_empty_label_earnings));
            } else {
                emptyLayout.setVisibility(View.GONE);
                recordList.setVisibility(View.VISIBLE);
                records.addAll(result.resultList);
                adapter.notifyDataSetChanged();
            }
        } else if (url.equals("http://api.app.example/app/distribute/bindDistributionAuthCode")) {
            BaseResponse response = (BaseResponse) data;
            if (response.isSuccess()) {
                codeLayout.setVisibility(View.GONE);
                moneyLayout.setVisibility(View.VISIBLE);
                requestData(true);
                ToastHelper.showToast(getString(R.string.code_bind_success));
            }
        }
    }

    @Override
    public void onRefresh() {
        pageOffset = 0;
        requestData(false);
    }

    @Override
    public void onLoadMore() {
        // Each load-more advances by one page, e.g. 0 → 20 → 40.
        pageOffset += 20;
        requestData(false);
    }

    @Override
    protected void onErrorResponse(String url, String errorCode, String errorMessage) {
        super.onErrorResponse(url, errorCode, errorMessage);
        // A failed load-more moves the offset back, e.g. 40 → 20, so the next load-more asks for
        // 40 again; a failed refresh empties the list.
        if (url.equals("http://api.app.example/app/distribute/getMyDistributeList")) {
            if (pageOffset == 0) {
                recordList.onRefreshComplete();
                records.clear();
                adapter.notifyDataSetChanged();
            } else {
                recordList.onLoadMoreComplete();
                pageOffset -= 20;
            }
        }
    }

    @Override
    protected void onRequestFailed(String url) {
        super.onRequestFailed(url);
        // Same handling as an error response: clear on a failed refresh, roll back on a failed
        // load-more.
        if (url.equals("http://api.app.example/app/distribute/getMyDistributeList")) {
            if (pageOffset == 0) {
                recordList.onRefreshComplete();
                records.clear();
                adapter.notifyDataSetChanged();
            } else {
                recordList.onLoadMoreComplete();
                pageOffset -= 20;
            }
        }
    }

    @Override
    protected void onNoNetwork(String url) {
        super.onNoNetwork(url);
        // Handled the same way when there is no network.
        if (url.equals("http://api.app.example/app/distribute/getMyDistributeList")) {
            if (pageOffset == 0) {
                recordList.onRefreshComplete();
                records.clear();
                adapter.notifyDataSetChanged();
            } else {
                recordList.onLoadMoreComplete();
                pageOffset -= 20;
            }
        }
    }
}
