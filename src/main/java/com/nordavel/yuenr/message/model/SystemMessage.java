/*
 * Models one system notification parsed by fastjson, whose annotations map JSON keys onto the
 * public fields. redirectActivity turns the numeric type into an action. Most types build an
 * Intent for a target screen, with extras taken from redirectAddr or desc. A few types act
 * directly, and some do nothing. After the action it posts a request that marks this message read
 * on the server, and the outcome of that request is only logged.
 */
package com.nordavel.yuenr.message.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.annotation.JSONField;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.ui.FollowerListActivity;
import com.nordavel.yuenr.account.ui.info.MyAccountActivity;
import com.nordavel.yuenr.account.ui.skill.MySkillActivity;
import com.nordavel.yuenr.account.ui.wallet.CurrencyMarketActivity;
import com.nordavel.yuenr.account.ui.wallet.MyWalletActivity;
import com.nordavel.yuenr.common.model.Category;
import com.nordavel.yuenr.common.ui.WebViewActivity;
import com.nordavel.yuenr.live.ui.LivePlayActivity;
import com.nordavel.yuenr.order.ui.BalanceTicketActivity;
import com.nordavel.yuenr.order.ui.InviteOrderDetailActivity;
import com.nordavel.yuenr.order.ui.MyOrderDetailActivity;
import com.nordavel.yuenr.search.ui.SearchListActivity;
import com.nordavel.yuenr.user.ui.MicroSkillDetailActivity;
import com.nordavel.yuenr.user.ui.UserSkillDetailActivity;

import java.io.IOException;
import java.io.Serializable;

import unnamed.ApiRequest;
import unnamed.DownloadUtils;
import unnamed.HttpLogger;
import unnamed.HttpUtils;
import unnamed.StringUtils;
import unnamed.SystemMessageApi;

public class SystemMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int ISREAD_NOT = 0;
    public static final int ISREAD_READED = 1;

    /**
     * These are the values of type that redirectActivity switches on; TYPE_MY_ACCOUNT and
     * TYPE_MY_ACCOUNT_2 open the same screen.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_MARKET = 1; // 货币市场
    public static final int TYPE_MY_ACCOUNT = 2; // 帐号详情页面
    public static final int TYPE_MY_ACCOUNT_2 = 12; // 帐号详情页面
    public static final int TYPE_ACCOUNT = 3; // 账户页面
    public static final int TYPE_WALLET = 4; // 我的钱包页面
    public static final int TYPE_MY_ORDER_DETAIL = 5; // 我的约单详情页面
    public static final int TYPE_FOLLOWER_LIST = 6; // 帐号的关注列表
    public static final int TYPE_USER_SKILL_DETAIL = 7; // 帐号的技能详情
    public static final int TYPE_INVITE_ORDER_DETAIL = 8; // 邀约单详情页面
    public static final int TYPE_MY_SKILL = 9; // 我的技能页面
    public static final int TYPE_MY_REQUIREMENT_LIST = 10; // 我的约单页面
    public static final int TYPE_WEBVIEW = 11; // webview
    public static final int TYPE_SKILL_LIST_ACTIVITY_BY_CATEGORY = 13; // 耗币分类详情列表
    public static final int TYPE_REQUIREMENT_LIST_ACTIVITY_BY_CATEGORY = 14; // 约单分类详情列表
    public static final int TYPE_USER_LIST_ACTIVITY_BY_CATEGORY = 15; // 约能人详情列表 
    public static final int TYPE_BALANCE_TICKET_LIST = 16; // 折扣详情列表
    public static final int TYPE_LIVE_DETAIL = 17; // 直播详情 
    public static final int TYPE_FORCE_UPDATE = 18; // 通知升级到新版
    public static final int TYPE_USER_MICRO_SKILL_DETAIL = 19; // 约能人微技详情页面

    @JSONField(name = "id")
    public long id; // id
    @JSONField(name = "pushBatchId")
    public int pushBatchId; // 广播批次ID
    @JSONField(name = "title")
    public String title; // 标题
    @JSONField(name = "content")
    public String content; // 内容
    @JSONField(name = "type")
    public int type; // 0无（公告）、1货币市场、2帐号、3账户、4我的钱包、5我的约单详情、6帐号的关注列表、7帐号的技能详情、8邀约单详情、9我的技能、10我的约单、11webview、12我的账号-更多
    @JSONField(name = "isRead")
    public int isRead; // 0:未读，1已读
    @JSONField(name = "desc")
    public String desc; // 描述
    @JSONField(name = "redirectAddr")
    public String redirectAddr; // 跳转的地址
    /**
     * The creation time is kept as the raw string from the creTime key, and nothing here parses
     * it.
     */
    @JSONField(name = "creTime")
    public String time;

    /**
     * Uses request code 0 when ctx is an Activity.
     */
    public void redirectActivity(Context ctx) {
        redirectActivity(ctx, 0);
    }

    public void redirectActivity(Context ctx, int requestCode) {
        // Stays null for types that navigate without an Intent, types that open nothing, and types
        // that match no case, so the launch step below is skipped for them.
        Intent intent = null;
        switch (type) {
            case TYPE_NONE:
                break;
            case TYPE_MARKET:
                intent = new Intent(ctx, CurrencyMarketActivity.class);
                break;
            case TYPE_MY_ACCOUNT:
            case TYPE_MY_ACCOUNT_2:
                intent = new Intent(ctx, MyAccountActivity.class);
                break;
            // Finishes the current Activity if ctx is one, then asks the application to return to
            // the main screen with argument 4; no Intent is built.
            case TYPE_ACCOUNT:
                if (ctx instanceof Activity) {
                    ((Activity) ctx).finish();
                }
                YYApplication.getInstance().backToMainActivity(4);
                break;
            case TYPE_WALLET:
                intent = new Intent(ctx, MyWalletActivity.class);
                break;
            case TYPE_MY_ORDER_DETAIL:
                intent = new Intent(ctx, MyOrderDetailActivity.class);
                // Long.valueOf parses redirectAddr as the id, so "123" becomes 123L. A null or
                // non-numeric value throws NumberFormatException here, before anything launches
                // and before the read request is sent. The same holds for every other
                // Long.valueOf(redirectAddr) below.
                intent.putExtra("orderid", Long.valueOf(redirectAddr));
                break;
            case TYPE_FOLLOWER_LIST:
                intent = new Intent(ctx, FollowerListActivity.class);
                break;
            case TYPE_USER_SKILL_DETAIL:
                intent = new Intent(ctx, UserSkillDetailActivity.class);
                intent.putExtra("skill_id", Long.valueOf(redirectAddr));
                // The two skill-detail cases differ only in their target screen and in skill_type:
                // 0 here, 1 for TYPE_USER_MICRO_SKILL_DETAIL.
                intent.putExtra("skill_type", 0);
                break;
            case TYPE_USER_MICRO_SKILL_DETAIL:
                intent = new Intent(ctx, MicroSkillDetailActivity.class);
                intent.putExtra("skill_id", Long.valueOf(redirectAddr));
                intent.putExtra("skill_type", 1);
                break;
            case TYPE_INVITE_ORDER_DETAIL:
                intent = new Intent(ctx, InviteOrderDetailActivity.class);
                intent.putExtra("orderid", Long.valueOf(redirectAddr));
                break;
            case TYPE_MY_SKILL:
                intent = new Intent(ctx, MySkillActivity.class);
                break;
            // Opens nothing, like TYPE_NONE, but still goes on to mark the message read.
            case TYPE_MY_REQUIREMENT_LIST:
                break;
            case TYPE_WEBVIEW:
                // When StringUtils.isEmpty reports redirectAddr empty, no page opens, but the
                // message is still marked read.
                if (!StringUtils.isEmpty(redirectAddr)) {
                    intent = new Intent(ctx, WebViewActivity.class);
                    intent.putExtra("title", ctx.getString(R.string.activity_notification_title));
                    intent.putExtra("web_url", redirectAddr);
                }
                break;
            case TYPE_SKILL_LIST_ACTIVITY_BY_CATEGORY:
                // The three category-list types share SearchListActivity and a Category built from
                // redirectAddr and desc. They differ only in search_type: 1 for skills, 3 for
                // requirements and 2 for users.
                intent = new Intent(ctx, SearchListActivity.class);
                intent.putExtra("category", buildCategory());
                intent.putExtra("search_type", 1);
                break;
            case TYPE_REQUIREMENT_LIST_ACTIVITY_BY_CATEGORY:
                intent = new Intent(ctx, SearchListActivity.class);
                intent.putExtra("category", buildCategory());
                intent.putExtra("search_type", 3);
                break;
            case TYPE_USER_LIST_ACTIVITY_BY_CATEGORY:
                intent = new Intent(ctx, SearchListActivity.class);
                intent.putExtra("category", buildCategory());
                intent.putExtra("search_type", 2);
                break;
            case TYPE_BALANCE_TICKET_LIST:
                intent = new Intent(ctx, BalanceTicketActivity.class);
                intent.putExtra("ticket_entry", 1);
                break;
            case TYPE_LIVE_DETAIL:
                intent = new Intent(ctx, LivePlayActivity.class);
                intent.putExtra("skill_id", Long.valueOf(redirectAddr));
                break;
            // Starts a download of redirectAddr instead of opening a screen, then returns at once.
            // This makes it the only type that never sends the mark-read request.
            case TYPE_FORCE_UPDATE:
                if (!StringUtils.isEmpty(redirectAddr)) {
                    DownloadUtils.startDownload(redirectAddr, "约能人", "下载完成后点击安装");
                }
                return;
        }

        if (intent != null) {
            // Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and
            // that path cannot deliver a result. So requestCode is used only when ctx is an
            // Activity.
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            } else {
                ((Activity) ctx).startActivityForResult(intent, requestCode);
            }
        }

        // Runs for every type except TYPE_FORCE_UPDATE, unknown types included. It runs right
        // after the launch call returns, and both id and pushBatchId go into the request.
        final ApiRequest request = SystemMessageApi.markSystemMessageReaded(id, pushBatchId);
        // Both callbacks only log; neither updates the local isRead field, so anyone holding this
        // object still sees its old value.
        HttpUtils.post(request.url, request.params.getRequestBody(), new Callback() {

            @Override
            public void onFailure(Request failedRequest, IOException e) {
                HttpLogger.showHttpFailureLog(request, e);
            }

            @Override
            public void onResponse(Response resp) throws IOException {
                // string() reads the whole response body into memory, which also consumes and
                // closes it.
                HttpLogger.showHttpResponseLog(request, resp.code(), resp.body().string());
            }
        });
    }

    /**
     * Builds the Category extra for the three category-list types, with the id parsed from
     * redirectAddr and the name taken from desc. For example, redirectAddr "42" and desc "Design"
     * give a Category with id 42 and name Design.
     */
    private Category buildCategory() {
        Category category = new Category();
        category.id = Long.valueOf(redirectAddr);
        category.name = desc;

        return category;
    }
}
