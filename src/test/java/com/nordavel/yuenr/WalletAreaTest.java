/*
 * Exercises the wallet's screens through the taps a user makes, starting from the mine tab, a
 * notification or a direct intent, and checks what each screen shows and what the loopback
 * server's store holds afterwards. Helpers open the wallet, fill the withdrawal form after asking
 * for a code, reach the coin market through a notification, and type the pay password on
 * VerifyPayPasswordActivity. Robolectric does not carry activity results between screens, so tests
 * hand them back with receiveResult. The idle waits let requests to the store finish before
 * asserting. user() returns the store's own user object, so each read sees the server's changes.
 */
package com.nordavel.yuenr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.nordavel.lib.view.gridpassword.GridPasswordView;
import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.account.ui.MySelfWalletActivity;
import com.nordavel.yuenr.account.ui.info.PayPasswordSettingActivity;
import com.nordavel.yuenr.account.ui.skill.SetSalePriceActivity;
import com.nordavel.yuenr.account.ui.wallet.CashActivity;
import com.nordavel.yuenr.account.ui.wallet.CashDetailActivity;
import com.nordavel.yuenr.account.ui.wallet.CashHistoryListActivity;
import com.nordavel.yuenr.account.ui.wallet.CurrencyMarketActivity;
import com.nordavel.yuenr.account.ui.wallet.ExchangeMobileFeeActivity;
import com.nordavel.yuenr.account.ui.wallet.RechargeCurrencyActivity;
import com.nordavel.yuenr.account.ui.wallet.SendCurrencyActivity;
import com.nordavel.yuenr.account.ui.wallet.VerifyPayPasswordActivity;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.home.ui.MainActivity;
import com.nordavel.yuenr.ui.base.BaseViewActivity;
import com.nordavel.yuenr.message.model.SystemMessage;
import com.nordavel.yuenr.settings.ui.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** The wallet: each job from where the program starts it, money moving in the store. */
public class WalletAreaTest extends AreaTest {

    /**
     * Returns the store's object itself, not a copy, so values read after a request reflect what
     * the server changed; the wallet tests compare against it as the signed-in user.
     */
    private JSONObject user() {
        return server.store.users.getJSONObject(0);
    }

    private MySelfWalletActivity wallet() throws Exception {
        // Opens the wallet from the mine tab, as the user does, so the wallet's own start-up
        // loading runs.
        tap(mineTab().findViewById(R.id.account_second_wallet));
        return (MySelfWalletActivity) openNext();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** CashActivity from the wallet, with the code asked for and the form filled in. */
    private CashActivity withdrawal(String amount) throws Exception {
        MySelfWalletActivity wallet = wallet();
        tap(wallet.findViewById(R.id.account_tixian));
        // Starts from the wallet's withdraw entry, so the form opens exactly as it does in the
        // app.
        return filled((CashActivity) openNext(), amount);
    }

    /** The withdrawal form with the code asked for and the form filled in. */
    private CashActivity filled(CashActivity cash, String amount) throws Exception {
        // The code is asked for first and the wait lets that request reach the store; the
        // pay-password test shows a code typed before any was sent is refused.
        tap(cash.findViewById(R.id.btn_identify_code));
        idle(500);
        type(cash, R.id.et_extract_sum, amount);
        type(cash, R.id.et_cash_account, "lin@alipay.example");
        type(cash, R.id.et_real_name, "Lin Wei");
        type(cash, R.id.et_identify_code, "246810");
        return cash;
    }

    @Test
    public void walletShowsTheStoreBalance() throws Exception {
        MySelfWalletActivity wallet = wallet();
        // Gives the wallet's balance and voucher requests time to fill the views.
        idle(500);

        assertEquals(user().getString("balance"), ((TextView) wallet.findViewById(R.id.account_rest_money)).getText().toString());
        // The store's one unused voucher of the user.
        assertEquals("1", ((TextView) wallet.findViewById(R.id.account_djq_num)).getText().toString());
        tap(wallet.findViewById(R.id.account_detai));
        // Opening the records is only checked as a started intent here; the withdrawal test builds
        // that screen itself.
        assertEquals(CashHistoryListActivity.class.getName(), next(1000).getComponent().getClassName());
    }

    @Test
    public void walletNotificationOpensTheOtherWalletOnTheSameStore() throws Exception {
        MainActivity main = signedInMain(0);
        SystemMessage message = new SystemMessage();
        message.type = SystemMessage.TYPE_WALLET;

        // A wallet-type message opens a different wallet screen than MySelfWalletActivity, and it
        // must read the same store balance.
        message.redirectActivity(main);
        Activity wallet = openNext();
        idle(500);

        String balance = ((TextView) wallet.findViewById(R.id.tv_num_account_amount)).getText().toString();
        assertTrue(balance, balance.contains(user().getString("balance")));

        // A withdrawal from here counts in what was withdrawn in all.
        tap(wallet.findViewById(R.id.rl_extract));
        CashActivity cash = filled((CashActivity) openNext(), "12.5");
        tap(cash.findViewById(R.id.btn_confirm_extract));
        idle(800);
        // The cash screen's result code is passed to the wallet by hand; on it the wallet reloads,
        // and 12.5 appears formatted as 12.50 under the total withdrawn.
        shadowOf(wallet).receiveResult(shadowOf(wallet).getNextStartedActivityForResult().intent,
                shadowOf(cash).getResultCode(), null);
        idle(500);
        assertEquals(app.getString(R.string.sum_extract) + " " + app.getString(R.string.format_money, "12.50"),
                ((TextView) wallet.findViewById(R.id.tv_num_extract)).getText().toString());
    }

    @Test
    public void withdrawalLowersTheBalanceAndShowsInTheRecords() throws Exception {
        // Read before the withdrawal as a BigDecimal, so subtracting 12.5 is exact, and compareTo
        // ignores scale, so 87.5 and 87.50 would count as equal.
        BigDecimal before = user().getBigDecimal("balance");
        CashActivity cash = withdrawal("12.5");

        tap(cash.findViewById(R.id.btn_confirm_extract));
        idle(800);

        // The form finishes only once the server accepted the withdrawal.
        assertTrue(cash.isFinishing());
        assertEquals(0, before.subtract(new BigDecimal("12.5")).compareTo(user().getBigDecimal("balance")));
        // The records list it, and a tap opens the bill's detail.
        CashHistoryListActivity records = (CashHistoryListActivity) open(new android.content.Intent(app, CashHistoryListActivity.class));
        idle(800);
        assertTrue(shown(records), shown(records).contains("lin@alipay.example"));
        // A fresh withdrawal is listed in its processing state.
        assertTrue(shown(records), shown(records).contains(app.getString(R.string.retrive_processing)));
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.lv_cash_history)).getRefreshableView();
        // Row 0 is the list's pull header.
        tap(shownRow(list, 1));
        CashDetailActivity detail = (CashDetailActivity) openNext();
        idle(800);
        assertTrue(shown(detail), shown(detail).contains("12.5"));
    }

    @Test
    public void withdrawalOfMoreThanTheBalanceWithoutAmountOrWithAShortCodeIsRefused() throws Exception {
        // 5000 is more than the seeded balance, so the server-side limit message comes back.
        CashActivity cash = withdrawal("5000");

        tap(cash.findViewById(R.id.btn_confirm_extract));
        idle(500);

        assertEquals(cash.getString(R.string.toast_sum_max), ShadowToast.getTextOfLatestToast());
        // An amount of only a point is no number: refused with the range, not a crash.
        type(cash, R.id.et_extract_sum, ".");
        tap(cash.findViewById(R.id.btn_confirm_extract));
        assertEquals(cash.getString(R.string.toast_sum_range), ShadowToast.getTextOfLatestToast());
        // A valid amount with a four-digit code is refused with the invalid-code toast; the
        // helper's six-digit code is the accepted length.
        type(cash, R.id.et_extract_sum, "12");
        type(cash, R.id.et_identify_code, "2468");
        tap(cash.findViewById(R.id.btn_confirm_extract));
        assertEquals(cash.getString(R.string.toast_invaid_code), ShadowToast.getTextOfLatestToast());
        idle(300);
        // None of the three refused attempts produced a balance record in the store.
        assertTrue(server.store.table("balanceRecords").isEmpty());
        // An empty amount also disables the confirm button, so it can't be tapped at all.
        type(cash, R.id.et_extract_sum, "");
        assertTrue(!cash.findViewById(R.id.btn_confirm_extract).isEnabled());
    }

    @Test
    public void payPasswordIsSetFromSettingsThenCheckedBeforePaying() throws Exception {
        tap(mineTab().findViewById(R.id.title_search));
        SettingsActivity settings = (SettingsActivity) openNext();
        tap(settings.findViewById(R.id.account_change_password));
        PayPasswordSettingActivity setting = (PayPasswordSettingActivity) openNext();
        // The code counts only once one was sent to the user's mobile.
        type(setting, R.id.et_verify_code, "246810");
        ((GridPasswordView) setting.findViewById(R.id.pswView)).setPassword("135790");
        // Without a code sent first, the server refuses: the screen stays open and the store keeps
        // no pay password.
        tap(setting.findViewById(R.id.btn_confirm));
        idle(800);
        assertTrue(!setting.isFinishing());
        assertNull(user().getString("payPassword"));
        // Now the code is requested, then the same code and password are typed again and accepted.
        tap(setting.findViewById(R.id.btn_verify_code));
        idle(500);
        type(setting, R.id.et_verify_code, "246810");
        ((GridPasswordView) setting.findViewById(R.id.pswView)).setPassword("135790");
        tap(setting.findViewById(R.id.btn_confirm));
        idle(800);
        assertTrue(setting.isFinishing());
        assertEquals("135790", user().getString("payPassword"));

        // The in-memory user is marked as having a pay password, matching the store, before the
        // check screen opens.
        app.currentUser.payPassword = 1;
        // A bare activity starts the check for a result (request code 3), so the check screen has
        // a caller to return RESULT_OK to.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        caller.startActivityForResult(new android.content.Intent(caller, VerifyPayPasswordActivity.class), 3);
        VerifyPayPasswordActivity verify = (VerifyPayPasswordActivity) open(shadowOf(caller).getNextStartedActivity());
        GridPasswordView grid = verify.findViewById(R.id.pswView);
        // A full six-digit grid submits by itself; the wrong password gets the server's message
        // for code 1004 and the grid is emptied for another try.
        grid.setPassword("111111");
        idle(800);
        assertEquals(app.errorCodeMessages.get("1004"), ShadowToast.getTextOfLatestToast());
        assertTrue(!verify.isFinishing());
        assertEquals("", grid.getText().toString());
        // The right password finishes the check with RESULT_OK.
        grid.setPassword("135790");
        idle(800);
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }

    /** The coin market, reached as a market notification's tap opens it. */
    private CurrencyMarketActivity market() throws Exception {
        MainActivity main = signedInMain(0);
        SystemMessage message = new SystemMessage();
        // The market-type message opens CurrencyMarketActivity as a notification tap does, after
        // signing in through signedInMain.
        message.type = SystemMessage.TYPE_MARKET;
        message.redirectActivity(main);
        CurrencyMarketActivity market = (CurrencyMarketActivity) openNext();
        idle(500);
        return market;
    }

    private String coinsShown(Activity market) {
        return ((TextView) market.findViewById(R.id.tv_amount_number)).getText().toString();
    }

    @Test
    public void marketGivesTheDailyCoinsOnceAndExchangesAnAwardForATopUp() throws Exception {
        CurrencyMarketActivity market = market();
        // The user starts with 40 coins; startsWith allows the text to carry more after the
        // number.
        assertTrue(coinsShown(market), coinsShown(market).startsWith("40"));
        // The market opened a second time, as another notification opens it, before the claim.
        Activity again = open(market.getIntent());

        // Two taps on the claim add the daily 5 coins once: 40 becomes 45.
        tap(market.findViewById(R.id.layout_get_currency));
        idle(500);
        tap(market.findViewById(R.id.layout_get_currency));
        idle(500);
        assertEquals(45, user().getIntValue("goldNum"));
        // The second market screen still shows the claim available, yet the server refuses it with
        // code 1001's message and the count stays 45.
        tap(again.findViewById(R.id.layout_get_currency));
        idle(500);
        assertEquals(app.errorCodeMessages.get("1001"), ShadowToast.getTextOfLatestToast());
        assertEquals(45, user().getIntValue("goldNum"));
        // The first market screen shows the new count, 45.
        assertTrue(coinsShown(market), coinsShown(market).startsWith("45"));

        // The first award (30 coins) can be had: its button opens the top-up form.
        GridView awards = market.findViewById(R.id.gv_award_exchange);
        tap(shownRow(awards, 0).findViewById(R.id.btn_exchange));
        ExchangeMobileFeeActivity exchange = (ExchangeMobileFeeActivity) open(shadowOf(market).getNextStartedActivity());
        // A seven-digit number is refused locally with the mobile-number toast, before any
        // request.
        type(exchange, R.id.et_phone_number, "1380000");
        tap(exchange.findViewById(R.id.btn_confirm_exchange));
        assertEquals(exchange.getString(R.string.mobile_error_toast), ShadowToast.getTextOfLatestToast());
        type(exchange, R.id.et_phone_number, "13800000001");
        tap(exchange.findViewById(R.id.btn_confirm_exchange));
        idle(800);
        assertTrue(exchange.isFinishing());
        // The 30-coin award is paid from the 45 held: 45 − 30 = 15.
        assertEquals(15, user().getIntValue("goldNum"));
        // The exchange's result and intent go back to the market by hand, after which it shows 15.
        shadowOf(market).receiveResult(shadowOf(market).getNextStartedActivityForResult().intent,
                shadowOf(exchange).getResultCode(), shadowOf(exchange).getResultIntent());
        assertTrue(coinsShown(market), coinsShown(market).startsWith("15"));

        tap(market.findViewById(R.id.layout_my_exchange));
        Activity exchanges = openNext();
        idle(500);
        assertTrue(shown(exchanges), shown(exchanges).contains("13800000001"));
        tap(market.findViewById(R.id.layout_my_detail));
        Activity history = openNext();
        idle(500);
        // Two records: the +5 claim and the −30 exchange, each with the currency word right after
        // the number.
        assertEquals(2, ((ListView) history.findViewById(R.id.currency_detail_list)).getAdapter().getCount());
        String currency = app.getString(R.string.currency);
        assertTrue(shown(history), shown(history).contains("+5" + currency) && shown(history).contains("-30" + currency));
    }

    /** Types the pay password on the check that the paying screen opened, which hears the result. */
    private void typePayPassword(Activity paying, String password) throws Exception {
        VerifyPayPasswordActivity verify = (VerifyPayPasswordActivity) open(shadowOf(paying).getNextStartedActivity());
        ((GridPasswordView) verify.findViewById(R.id.pswView)).setPassword(password);
        idle(800);
        // The verify screen's result code goes back to the paying screen, which then goes on with
        // the purchase.
        shadowOf(paying).receiveResult(shadowOf(paying).getNextStartedActivityForResult().intent,
                shadowOf(verify).getResultCode(), null);
        idle(800);
    }

    @Test
    public void coinsBoughtFromTheBalanceAfterThePayPassword() throws Exception {
        // The store must hold the password so the server accepts "135790"; the in-memory flag is
        // set after market() has signed in.
        user().put("payPassword", "135790");
        CurrencyMarketActivity market = market();
        app.currentUser.payPassword = 1;
        tap(market.findViewById(R.id.title_button));
        RechargeCurrencyActivity recharge = (RechargeCurrencyActivity) openNext();
        idle(500);
        GridView templates = recharge.findViewById(R.id.gv_recharge);
        // One grid cell per row of the store's recharges table.
        assertEquals(server.store.table("recharges").size(), templates.getAdapter().getCount());

        // Picks the second template, the balance as payment, confirms, then passes the
        // pay-password check.
        tap(shownRow(templates, 1));
        tap(recharge.findViewById(R.id.layout_account_money));
        tap(recharge.findViewById(R.id.btn_confirm_recharge));
        typePayPassword(recharge, "135790");

        assertTrue(recharge.isFinishing());
        // After the purchase the store holds 140 coins and a balance of 15.5.
        assertEquals(140, user().getIntValue("goldNum"));
        assertEquals(0, new BigDecimal("15.5").compareTo(user().getBigDecimal("balance")));
    }

    @Test
    public void coinsGivenMoveToTheOtherUserAndMoreThanHeldIsRefused() throws Exception {
        signedInMain(0);
        Activity give = open(new android.content.Intent(app, SendCurrencyActivity.class));
        // The screen gives to user 32, whom the store doesn't hold yet; then it does for this run.
        type(give, R.id.et_num_currency, "25");
        // Giving 25 coins to user 32 fails while the store lacks that user, with code 1003's
        // message.
        tap(give.findViewById(R.id.btn_confirm));
        idle(800);
        assertEquals(app.errorCodeMessages.get("1003"), ShadowToast.getTextOfLatestToast());
        JSONObject receiver = new JSONObject();
        receiver.put("id", 32);
        receiver.put("nickname", "Receiver");
        receiver.put("goldNum", 0);
        // Added to the store's list; receiver stays a reference to that same object, so its coins
        // can be read later.
        server.store.users.add(receiver);

        // 50 is more than the 40 held: refused, the screen stays and the count is unchanged.
        type(give, R.id.et_num_currency, "50");
        tap(give.findViewById(R.id.btn_confirm));
        idle(800);
        assertTrue(!give.isFinishing());
        assertEquals(40, user().getIntValue("goldNum"));

        // An amount typed and then cleared gives nothing.
        type(give, R.id.et_num_currency, "25");
        type(give, R.id.et_num_currency, "");
        tap(give.findViewById(R.id.btn_confirm));
        idle(800);
        assertEquals(40, user().getIntValue("goldNum"));
        assertEquals(0, receiver.getIntValue("goldNum"));
        assertTrue(!give.isFinishing());

        // A valid gift: 40 − 25 = 15 for the giver, 0 + 25 for the receiver, and the screen
        // finishes.
        type(give, R.id.et_num_currency, "25");
        tap(give.findViewById(R.id.btn_confirm));
        idle(800);
        assertTrue(give.isFinishing());
        assertEquals(15, user().getIntValue("goldNum"));
        assertEquals(25, receiver.getIntValue("goldNum"));
    }

    @Test
    public void energyCoinsAreExchangedForStonesAndWithdrawnToTheBalance() throws Exception {
        // Seeds 50 energy coins in the store's cash field before the wallet loads them.
        user().put("cash", 50);
        MySelfWalletActivity wallet = wallet();
        tap(wallet.findViewById(R.id.account_powerz));
        Activity energy = openNext();
        idle(500);
        assertEquals("50", ((TextView) energy.findViewById(R.id.tv_energy_coin_amount)).getText().toString());

        tap(energy.findViewById(R.id.rl_exchange));
        Activity exchange = openNext();
        idle(500);
        ListView stones = exchange.findViewById(R.id.lv_energy_stone);
        // Exchanging the first stone and confirming its dialog costs 10 cash and credits 10 coins:
        // 50 becomes 40.
        tap(shownRow(stones, 0).findViewById(R.id.btn_energy_coin));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        idle(800);
        assertEquals(40, user().getIntValue("cash"));
        assertEquals(10, user().getIntValue("coins"));

        // Withdrawing takes all 40 remaining cash into the balance, leaving cash at 0 and the
        // balance at 29.5.
        tap(energy.findViewById(R.id.btn_withdraw_immediately));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        idle(800);
        assertEquals(0, user().getIntValue("cash"));
        assertEquals(0, new BigDecimal("29.5").compareTo(user().getBigDecimal("balance")));
    }

    private Activity stoneRecharge() throws Exception {
        MySelfWalletActivity wallet = wallet();
        tap(wallet.findViewById(R.id.account_powerstone));
        Activity recharge = openNext();
        idle(500);
        return recharge;
    }

    @Test
    public void stonesBoughtFromTheBalanceAfterThePayPassword() throws Exception {
        user().put("payPassword", "135790");
        Activity recharge = stoneRecharge();
        app.currentUser.payPassword = 1;
        // Picks the second stone template before paying from the balance.
        tap(shownRow((GridView) recharge.findViewById(R.id.gv_energy_stone), 1));

        tap(recharge.findViewById(R.id.btn_confirm_pay));
        typePayPassword(recharge, "135790");

        assertTrue(recharge.isFinishing());
        // After paying, the store shows 60 coins and a balance of 20.5.
        assertEquals(60, user().getIntValue("coins"));
        assertEquals(0, new BigDecimal("20.5").compareTo(user().getBigDecimal("balance")));
    }

    @Test
    public void stonesByUnionPayOrAlipayArriveOnlyOncePaid() throws Exception {
        Activity recharge = stoneRecharge();
        // UnionPay's plug-in opens on the order's transaction number; left without paying, it answers cancelled.
        tap(recharge.findViewById(R.id.rl_bank));
        tap(recharge.findViewById(R.id.btn_confirm_pay));
        idle(800);
        // peek leaves the intent queued, so getNextStartedActivityForResult below still returns
        // it.
        Activity plugIn = open(shadowOf(recharge).peekNextStartedActivity());
        shadowOf(recharge).receiveResult(shadowOf(recharge).getNextStartedActivityForResult().intent,
                shadowOf(plugIn).getResultCode(), shadowOf(plugIn).getResultIntent());
        // The plug-in screen, closed without paying, answers cancelled; no coins arrive.
        assertEquals(recharge.getString(R.string.pay_canceled), ShadowToast.getTextOfLatestToast());
        assertEquals(0, user().getIntValue("coins"));

        // Switches the payment method to Alipay; the next confirm goes through PayTask.
        tap(recharge.findViewById(R.id.rl_ali));

        tap(recharge.findViewById(R.id.btn_confirm_pay));
        idle(1500);
        assertEquals(recharge.getString(R.string.pay_canceled), ShadowToast.getTextOfLatestToast());
        assertTrue(!recharge.isFinishing());
        assertEquals(0, user().getIntValue("coins"));

        // PayTask answers paid only while this flag is on; finally resets it so other tests see
        // unpaid again.
        PayTask.setPaidForTest(true);
        try {
            tap(recharge.findViewById(R.id.btn_confirm_pay));
            idle(1500);
        } finally {
            PayTask.setPaidForTest(false);
        }
        assertTrue(recharge.isFinishing());
        // Only the paid answer credits the stones and finishes the screen, with 10 coins now in
        // the store.
        assertEquals(10, user().getIntValue("coins"));
    }

    @Test
    public void aDistributionCodeIsBoundThenTheEarningsAreListed() throws Exception {
        tap(mineTab().findViewById(R.id.account_second_fenxiao));
        Activity distribution = openNext();
        // An unknown code is refused with code 1006's message and the status stays 0.
        type(distribution, R.id.et_code, "NOT-A-CODE");
        tap(distribution.findViewById(R.id.btn_binding));
        idle(800);
        assertEquals(app.errorCodeMessages.get("1006"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, user().getIntValue("distributeStatus"));

        // A valid code sets the status to 2, and the screen then lists the earnings.
        type(distribution, R.id.et_code, "NDV-2026");
        tap(distribution.findViewById(R.id.btn_binding));
        idle(1200);

        assertEquals(2, user().getIntValue("distributeStatus"));
        String shown = shown(distribution);
        assertTrue(shown, shown.contains("Tea tasting evening") && shown.contains("3.20"));
    }

    @Test
    public void aCompanyAppliesForACodeWithItsLicenceAndWaitsForReview() throws Exception {
        tap(mineTab().findViewById(R.id.account_second_fenxiao));
        Activity distribution = openNext();
        tap(distribution.findViewById(R.id.tv_apply));
        Activity apply = openNext();
        // The enterprise form checks fields in order: first the description, then the licence
        // photo, each named in the empty-field toast.
        tap(apply.findViewById(R.id.rb_enterprise));
        tap(apply.findViewById(R.id.btn_submit));
        assertEquals(apply.getString(R.string.toast_for_empty_info, apply.getString(R.string.description)),
                ShadowToast.getTextOfLatestToast());
        type(apply, R.id.et_description, "A tea house that runs tastings");
        tap(apply.findViewById(R.id.btn_submit));
        assertEquals(apply.getString(R.string.toast_for_empty_info, apply.getString(R.string.more_btn_album)),
                ShadowToast.getTextOfLatestToast());

        // The licence photo, as the album hands it back.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // A three-byte file returned as the album's choice, tied to the frame view that started
        // the pick.
        pickFromAlbum(apply, apply.findViewById(R.id.layout_frame), new ImageFile(1, photoFile(new byte[]{1, 2, 3}), 3L));
        tap(apply.findViewById(R.id.btn_submit));
        // The long wait covers the photo upload and then the application request.
        idle(2500);

        // Status 3 and application type 2 are stored; the licence URL, cut to start at "license/",
        // must match a file key the store kept.
        assertEquals(3, user().getIntValue("distributeStatus"));
        JSONObject application = server.store.table("distributionApplications").getJSONObject(0);
        assertEquals("2", application.getString("type"));
        assertTrue(server.store.files.containsKey(application.getString("licenseUrl").replaceAll("^.*?/(license/)", "$1")));
        assertTrue(apply.isFinishing());
    }

    @Test
    public void aSkillsInvitationCardShowsItsQrCodeIsSavedAndShared() throws Exception {
        MainActivity main = signedInMain(0);
        main.startUserSkillDetailActivity(12, 1);
        BaseViewActivity detail = (BaseViewActivity) openNext();
        // What the detail page's forward action does.
        detail.startInvitationCardActivity(12, 1);
        Activity card = openNext();
        idle(800);

        String shown = shown(card);
        assertTrue(shown, shown.contains("Guitar chords in ten minutes") && shown.contains("Zhou Min"));
        android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) card.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        // Copies the QR bitmap's pixels into ZXing's luminance source and decodes it; PURE_BARCODE
        // tells the reader the image holds only the code.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String link = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(
                        qr.getWidth(), qr.getHeight(), pixels))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertTrue(link, link.endsWith("/invite?skillId=12&inviter=1"));

        // A long press saves the card to the device's pictures.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // External storage must read as mounted, or the save has nowhere to write.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        View cardView = card.findViewById(R.id.rl);
        cardView.performLongClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.save));
        idle(500);
        assertEquals(card.getString(R.string.pic_save_success), ShadowToast.getTextOfLatestToast());

        // The title's action shares it: the share template from the store, then the share dialog.
        android.app.Dialog saveDialog = ShadowDialog.getLatestDialog();
        tapNavigation(card, R.id.share_layout);
        idle(800);
        assertTrue(ShadowDialog.getLatestDialog() != saveDialog);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.gv_share_item).isShown());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pricingChoosesDistributionRatesAndDistributorsAmongMyFollowers() throws Exception {
        signedInMain(0);
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the price form from a bare activity, which receives the form's result at the end.
        SetSalePriceActivity.startPriceActivity(form, "", 0, 0, false, 1, null, 9);
        Activity price = open(shadowOf(form).getNextStartedActivity());
        type(price, R.id.et_price, "20");
        // Turns charging on, then both distribution kinds with 10 and 15 percent.
        tap(price.findViewById(R.id.switch_btn_setup_charge));
        tap(price.findViewById(R.id.cb_normal_distribute));
        type(price, R.id.et_normal_percent, "10");
        tap(price.findViewById(R.id.cb_special_distribute));
        type(price, R.id.et_special_percent, "15");

        // Special rates need their distributors.
        tap(price.findViewById(R.id.title_button));
        // Saving with a special rate but no distributors is refused with a toast naming what is
        // missing.
        assertEquals(price.getString(R.string.toast_for_empty_add_info, "特约分销者"), ShadowToast.getTextOfLatestToast());

        tap(price.findViewById(R.id.tv_add_distributor));
        Activity distributors = open(shadowOf(price).getNextStartedActivity());
        idle(800);
        // Row 1 is the first follower, as row 0 is the pull header; that follower's id is 2.
        tap(shownRow(((PullToRefreshListView) distributors.findViewById(R.id.listview)).getRefreshableView(), 1));
        tap(distributors.findViewById(R.id.title_button));
        // The result arrives as a copy, as a parcelled intent does on a device.
        shadowOf(price).receiveResult(shadowOf(price).getNextStartedActivityForResult().intent,
                shadowOf(distributors).getResultCode(), new android.content.Intent().putExtra("user_list",
                        new java.util.ArrayList<>((java.util.List<Long>) shadowOf(distributors).getResultIntent()
                                .getSerializableExtra("user_list"))));
        // Now the save succeeds and the result intent carries price, both rates and the chosen
        // user ids.
        tap(price.findViewById(R.id.title_button));

        android.content.Intent chosen = shadowOf(price).getResultIntent();
        assertEquals("20", chosen.getStringExtra("price"));
        assertEquals(10, chosen.getIntExtra("extra_normal_percent", 0));
        assertEquals(15, chosen.getIntExtra("extra_special_percent", 0));
        assertEquals(java.util.Arrays.asList(2L), chosen.getSerializableExtra("user_list"));
    }
}
