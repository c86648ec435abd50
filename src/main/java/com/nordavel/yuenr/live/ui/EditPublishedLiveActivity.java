/*
 * Edits an already published live on the shared publish screen. It fetches the edit info for the
 * id in the intent, copies it into liveInfo and binds it. Saving sends an update request, and
 * either a save acknowledgement or onPublishSuccess returns RESULT_OK. Back returns
 * RESULT_CANCELED, after a confirmation if input is unsaved.
 */
package com.nordavel.yuenr.live.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.skill.SetSalePriceActivity;
import com.nordavel.yuenr.live.model.LiveInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.LiveApi;
import unnamed.DialogHelper;

public class EditPublishedLiveActivity extends BasePublishLiveActivity {

    private long liveSkillId;
    private boolean isPrivateLive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readExtras();
        initData();
        // Issued after readExtras, so the request uses the intent's id; onRetry repeats the same
        // request.
        execute(LiveApi.getUpdateLvb(liveSkillId), true);
    }

    @Override
    public void onBackPressed() {
        // Unsaved input needs confirmation; only the right button leaves, with RESULT_CANCELED.
        if (hasUnsavedInput()) {
            DialogHelper.showDoubleButtonDialog(this, getString(R.string.tip),
                    getString(R.string.tips_live_not_create),
                    getString(R.string.cancel), getString(R.string.sure_leave), new DialogHelper.DoubleButtonListener() {
                        @Override
                        public void onRightButtonClick() {
                            setResult(RESULT_CANCELED);
                            finish();
                        }

                        @Override
                        public void onLeftButtonClick() {

                        }
                    });
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_price: {
                // Opens the price screen with the current price and distribution values, with
                // request code 16388.
                SetSalePriceActivity.startPriceActivity(this, liveInfo.price, liveInfo.distributionRate,
                        liveInfo.specialDistributeRate, false, 2, liveInfo.specialUserId, 16388);
                break;
            }
            default: {
                super.onClick(v);
                break;
            }
        }
    }

    @Override
    protected void sendPublishRequest() {
        loadPage(LiveApi.updateLvb(liveInfo, coverUrl, materialUrls, playbacks), R.string.request_update_live);
    }

    @Override
    protected void onPublishSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDataReceived(String tag, Object result) {
        super.onDataReceived(tag, result);
        if(tag.equals("http://api.liveapp.example/app/lvb/voice/getLvbEditInfo")) {
            LiveInfo info = (LiveInfo) result;
            // copy fills liveInfo from the response, then id is overwritten with liveSkillId so
            // the update carries the intent's id.
            isPrivateLive = info.isPrivate;
            liveInfo.copy(info);
            liveInfo.id = liveSkillId;
            bindLiveInfo();
        } else if(tag.equals("http://api.liveapp.example/app/lvb/voice/saveEditInfo")) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onRetry() {
        execute(LiveApi.getUpdateLvb(liveSkillId), true);
    }

    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing extra gives -1; with no extras bundle at all, the id stays 0.
            liveSkillId = bundle.getLong("live_skill_id", -1);
        }
    }

    /**
     * Turns the base screen into edit mode: one tab with a transparent indicator, a reset liveInfo
     * before the fetched data is bound, a hidden share row and a relabeled start button.
     */
    private void initData() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.edit_live_info));
        liveTypeTab.setTabTitles(list);
        resetLiveInfo();
        liveTypeTab.setIndicatorColor(getResources().getColor(R.color.transparent));
        liveTypeTab.setCurrentPosition(0);
        findViewById(R.id.rl_share).setVisibility(View.GONE);
        ((Button) findViewById(R.id.btn_start)).setText(R.string.start_update);
    }
}
