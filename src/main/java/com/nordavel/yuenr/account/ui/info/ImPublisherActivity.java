/*
 * Shows the publisher dashboard: counts, shortcuts to skill, invitation, live and business
 * screens, and a test-live launcher. onCreate binds the views, fills the two counts the current
 * user already holds and requests the skill statistics. That response comes back through
 * onDataReceived to showSkillStatistics. onStart positions the in-service and to-evaluate badges
 * once their anchor views are measured. Choosing a test live type records isVideoLive and requests
 * a live stream; the stream response starts the anchor and opens the camera screen with that flag.
 */
package com.nordavel.yuenr.account.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.account.ui.BindOrganizationActivity;
import com.nordavel.yuenr.account.ui.order.InviteOrderActivity;
import com.nordavel.yuenr.account.ui.skill.MySkillActivity;
import com.nordavel.yuenr.common.ui.WebViewActivity;
import com.nordavel.yuenr.home.ui.PublishActivity;
import com.nordavel.yuenr.live.model.LiveStream;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import unnamed.UserApi;
import unnamed.DialogHelper;
import unnamed.DensityUtils;
import unnamed.IamSkillmanInfo;
import unnamed.LiveApi;

/**
 * 我是发布者
 *
 */
public class ImPublisherActivity extends BaseHttpActivity implements View.OnClickListener {

    private TextView publisherCountView;

    private TextView liveCountView;
    private TextView microSkillCountView;
    private TextView skillCountView;
    private TextView activityCountView;


    private TextView inviteCountView;
    //待服务
    private TextView inServiceCountView;
    //待评价
    private TextView toEvaluateCountView;

    /**
     * Remembers the type chosen in the test live dialog. onDataReceived reads this field, because
     * it receives only the stream object; the field is set before each request is sent.
     */
    private boolean isVideoLive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitleWithButton(getString(R.string.impublisher), getString(R.string.publish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishActivity.publish(ImPublisherActivity.this);
            }
        });
        inflateContent(R.layout.activity_im_publisher);
        bindViews();
        // The result arrives in onDataReceived, which fills the remaining counters; until then
        // they keep the text from the layout.
        execute(UserApi.getIamSkillmanInfo(), true);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // post defers the work until after layout, so getMeasuredWidth and getMeasuredHeight
        // return real sizes instead of 0. Because this runs in onStart, the margins are recomputed
        // each time the activity becomes visible.
        final View inServiceView = findViewById(R.id.view_invite_in_service);
        inServiceView.post(new Runnable() {
            @Override
            public void run() {

                int itemWidth = YYApplication.getInstance().screenShortSide / 4;
                int height = DensityUtils.dp2px(60.0F);

                int vWidth = inServiceView.getMeasuredWidth();
                int vHeight = inServiceView.getMeasuredHeight();

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) inServiceCountView.getLayoutParams();
                // Puts the badge beside the anchor's right half, measured from a quarter-screen
                // item's centre. For example, screenShortSide 1080 gives itemWidth 270; with a 60
                // px wide anchor and dp2px(15) = 45, left = 135 + 30 - 45 = 120.
                int left = itemWidth / 2 + vWidth / 2 - DensityUtils.dp2px(15.0F);
                // Centres against a 60 dp row, then lifts by 9 dp. With dp2px(60) = 180, a 60 px
                // tall anchor and dp2px(9) = 27, top = 90 - 30 - 27 = 33. A tall enough anchor
                // makes this negative, so it is clamped to 0.
                int top = height / 2 - vHeight / 2 - DensityUtils.dp2px(9.0F);
                if (top < 0)
                    top = 0;
                lp.setMargins(left, top, 0, 0);
            }
        });

        final View toEvaluateView = findViewById(R.id.view_invite_to_evaluate);
        // Same placement as the in-service badge, measured against the to-evaluate anchor.
        toEvaluateView.post(new Runnable() {
            @Override
            public void run() {

                int itemWidth = YYApplication.getInstance().screenShortSide / 4;
                int height = DensityUtils.dp2px(60.0F);

                int vWidth = toEvaluateView.getMeasuredWidth();
                int vHeight = toEvaluateView.getMeasuredHeight();

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) toEvaluateCountView.getLayoutParams();
                int left = itemWidth / 2 + vWidth / 2 - DensityUtils.dp2px(15.0F);
                int top = height / 2 - vHeight / 2 - DensityUtils.dp2px(9.0F);
                if (top < 0)
                    top = 0;

                lp.setMargins(left, top, 0, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The skill, micro skill and activity entries all open MySkillActivity with 1; only
            // the live entry passes 0.
            case R.id.layout_skill:
                MySkillActivity.showSkill(this, 1);
                break;
            case R.id.layout_live:
                MySkillActivity.showSkill(this, 0);
                break;
            case R.id.layout_micro_skill:
                MySkillActivity.showSkill(this, 1);
                break;
            case R.id.layout_activity:
                MySkillActivity.showSkill(this, 1);
                break;
            case R.id.layout_invite_all:
                // The all, in-service and refund entries open InviteOrderActivity with 0; only
                // to-evaluate passes 1.
                InviteOrderActivity.showInvite(this, 0);
                break;
            case R.id.layout_invite_in_service:
                InviteOrderActivity.showInvite(this, 0);
                break;
            case R.id.layout_invite_to_evaluate:
                InviteOrderActivity.showInvite(this, 1);
                break;
            case R.id.layout_invite_have_refund:
                InviteOrderActivity.showInvite(this, 0);
                break;
            case R.id.layout_test_live:
                DialogHelper.chooseTestLiveType(this, new DialogHelper.TestLiveTypeListener() {
                    @Override
                    public void chooseVideoLive() {
                        // The flag is set before the request so it is ready when the createLvb
                        // response reaches onDataReceived; video requests type 1 and audio type 2.
                        isVideoLive = true;
                        execute(LiveApi.createTestLive(1), true);
                    }

                    @Override
                    public void chooseAudioLive() {
                        isVideoLive = false;
                        execute(LiveApi.createTestLive(2), true);
                    }
                });
                break;
            case R.id.layout_bind_organization:
                // intent is declared in this case and reused by the later cases. This compiles
                // because a switch body is one scope, and each later case assigns it before use.
                Intent intent = new Intent(this, BindOrganizationActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_seller_strategy:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("web_url", getString(R.string.seller_startegy_url));
                intent.putExtra("title", getString(R.string.seller_strategy));
                startActivity(intent);
                break;
            case R.id.layout_home_page:
                startUserDetailActivity(getYYApplication().currentUser.id);
                break;
            case R.id.layout_set_up_business:
                intent = new Intent(this, SetUpBusinessActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onDataReceived(String url, Object object) {
        // The base handler runs first for every response, before the URL-specific handling.
        super.onDataReceived(url, object);
        if (url.equals("http://api.app.example/app/u/getIamSkillmanInfo")) {
            IamSkillmanInfo info = (IamSkillmanInfo) object;
            showSkillStatistics(info);
        } else if (url.equals("http://api.liveapp.example/app/lvb/createLvb")) {
            //创建直播成功
            LiveStream stream = (LiveStream) object;
            // Tells the server the anchor has started this stream, then opens the camera screen
            // with the stream's fields and the remembered video or audio choice.
            execute(LiveApi.anchorStartLive(stream.id), false);

            startLiveCameraActivity(stream.skillId, stream.id, stream.segmentPic, stream.stream, stream.chatroomId, isVideoLive, true, null);
        }
    }


    private void bindViews() {
        // Only the publisher and invitation counts come from the cached current user; the other
        // counters wait for the statistics response.
        User user = YYApplication.getInstance().currentUser;
        publisherCountView = (TextView) findViewById(R.id.number_publisher);
        publisherCountView.setText(getString(R.string.number_publisher, user.skillNum));
        liveCountView = (TextView) findViewById(R.id.number_live);
        microSkillCountView = (TextView) findViewById(R.id.number_micro_skill);
        skillCountView = (TextView) findViewById(R.id.number_skill);
        activityCountView = (TextView) findViewById(R.id.number_activity);

        findViewById(R.id.layout_live).setOnClickListener(this);
        findViewById(R.id.layout_micro_skill).setOnClickListener(this);
        findViewById(R.id.layout_skill).setOnClickListener(this);
        findViewById(R.id.layout_activity).setOnClickListener(this);


        inviteCountView = (TextView) findViewById(R.id.number_invite);
        inviteCountView.setText(getString(R.string.number_invite, user.invitationCount));
        inServiceCountView = (TextView) findViewById(R.id.number_in_service);
        toEvaluateCountView = (TextView) findViewById(R.id.number_to_evaluate);

        //邀约单
        findViewById(R.id.layout_invite_all).setOnClickListener(this);
        findViewById(R.id.layout_invite_in_service).setOnClickListener(this);
        findViewById(R.id.layout_invite_to_evaluate).setOnClickListener(this);
        findViewById(R.id.layout_invite_have_refund).setOnClickListener(this);

        findViewById(R.id.layout_test_live).setOnClickListener(this);
        findViewById(R.id.layout_bind_organization).setOnClickListener(this);

        findViewById(R.id.layout_seller_strategy).setOnClickListener(this);

        findViewById(R.id.layout_home_page).setOnClickListener(this);

        findViewById(R.id.layout_set_up_business).setOnClickListener(this);

    }

    private void showSkillStatistics(IamSkillmanInfo info) {

        // The four counters are always set. The two badges below appear only for a count above
        // zero and are GONE otherwise, so an empty badge takes no space.
        liveCountView.setText(String.valueOf(info.liveCount));
        microSkillCountView.setText(String.valueOf(info.microSkillCount));
        skillCountView.setText(String.valueOf(info.skillCount));
        activityCountView.setText(String.valueOf(info.activityCount));

        if (info.inServiceCount > 0) {
            inServiceCountView.setText(String.valueOf(info.inServiceCount));
            inServiceCountView.setVisibility(View.VISIBLE);
        } else {
            inServiceCountView.setVisibility(View.GONE);
        }

        if (info.toEvaluateCount > 0) {
            toEvaluateCountView.setText(String.valueOf(info.toEvaluateCount));
            toEvaluateCountView.setVisibility(View.VISIBLE);
        } else {
            toEvaluateCountView.setVisibility(View.GONE);
        }
    }
}
