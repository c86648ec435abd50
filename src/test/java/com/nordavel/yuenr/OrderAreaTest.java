/*
 * Exercises ordering and payment end to end under Robolectric. Each screen is reached from the
 * main screen's tabs, a skill detail, or an Intent carrying the extras its caller puts in, and
 * results are checked against the order, voucher, user and review rows in the test server's store.
 * Sub-screens started for a result are mostly opened with peek, so the request stays queued.
 * answer() then pops requests until it finds the callee's and hands its result back. orderById and
 * skill return the store's own JSONObjects, so tests set status, paid flags, prices and vouchers
 * in place before a screen loads and read them afterwards. The paying field keeps the latest
 * payment() screen's controller so a test can pause and resume it.
 */
package com.nordavel.yuenr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.order.ui.ConfirmPayActivity;
import com.nordavel.yuenr.order.ui.ContactorActivity;
import com.nordavel.yuenr.order.ui.OrderActivity;
import com.nordavel.yuenr.order.ui.PaySuccessActivity;
import com.nordavel.yuenr.account.model.Address;
import com.nordavel.yuenr.order.ui.SelectAddressActivity;

import com.alipay.sdk.app.PayTask;
import com.nordavel.lib.view.gridpassword.GridPasswordView;
import com.nordavel.yuenr.account.ui.wallet.VerifyPayPasswordActivity;

import com.nordavel.yuenr.home.ui.MainActivity;
import com.nordavel.yuenr.order.ui.MyOrderDetailActivity;
import com.nordavel.yuenr.order.ui.PayFailActivity;
import com.nordavel.yuenr.wxapi.WXPayEntryActivity;
import com.nordavel.yuenr.user.ui.UserSkillDetailActivity;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.account.ui.order.MyOrderActivity;
import com.nordavel.yuenr.account.ui.order.MyOrderAllFragment;
import com.nordavel.yuenr.account.ui.order.MyOrderWaitCommentFragment;
import com.nordavel.yuenr.account.ui.order.MyOrderWaitPayFragment;
import com.nordavel.yuenr.order.ui.WriteCommentActivity;

import com.nordavel.yuenr.account.ui.order.InviteOrderActivity;
import com.nordavel.yuenr.account.ui.order.InviteOrderAllFragment;
import com.nordavel.yuenr.account.ui.order.InviteOrderWaitCommentFragment;
import com.nordavel.yuenr.account.ui.info.ImPublisherActivity;
import com.nordavel.yuenr.order.ui.InviteOrderDetailActivity;

import com.nordavel.yuenr.common.model.ImageFile;

import com.nordavel.yuenr.common.ui.CaptureActivity;
import com.nordavel.yuenr.order.model.Order;
import com.nordavel.yuenr.order.ui.CheckTicketActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

/** Orders and payment: each job from where the program starts it, the order moving in the store. */
public class OrderAreaTest extends AreaTest {

    /** The order that the app made last. */
    private JSONObject lastOrder() {
        // The last row of the orders table, taken as the order just placed; this holds while a new
        // order is appended at the end.
        return server.store.table("orders").getJSONObject(server.store.table("orders").size() - 1);
    }

    private JSONObject skill(long id) {
        // Linear scan by id; the object returned is the store's own row, so puts on it change what
        // the app will load.
        for (Object o : server.store.skills) {
            if (((JSONObject) o).getLongValue("id") == id) {
                return server.store.skills.getJSONObject(server.store.skills.indexOf(o));
            }
        }
        // An unknown id fails the test at once instead of returning null.
        throw new AssertionError("no skill " + id);
    }

    /** OrderActivity with the extras that a skill detail's order button (openOrderPage) puts in. */
    private OrderActivity orderForm(long skillId, int serviceType) throws Exception {
        // Signing in only when nobody is signed in lets a test build two forms in a row, as the
        // order-button test does, without a second sign-in.
        if (app.currentUser == null) {
            signedInMain(0);
        }
        // The clone keeps the added "user" key out of the stored skill row.
        JSONObject stored = skill(skillId).clone();
        // The users array is indexed from 0 and ids start at 1, so a userId of 2 selects users[1].
        stored.put("user", server.store.users.getJSONObject(stored.getIntValue("userId") - 1));
        // Round-tripping through JSON text turns the row, with its publisher attached, into the
        // Skill model the form reads from its extras.
        Skill skill = JSON.parseObject(stored.toJSONString(), Skill.class);
        Intent intent = new Intent(app, OrderActivity.class);
        intent.putExtra("skill", skill);
        intent.putExtra("skill_service_type", serviceType);
        intent.putExtra("skill_price", skill.price);
        intent.putExtra("skill_priceSetId", 0);
        intent.putExtra("skill_time_length", 0.0F);
        return (OrderActivity) open(intent);
    }

    /** Runs the screen that the caller started and hands its result back to the caller, as Android does. */
    private void answer(Activity caller, Activity callee) {
        Intent request;
        // Requests for other screens are popped and dropped until the callee's class matches; if
        // none matches, the queue runs dry and the loop fails with a NullPointerException on the
        // missing request.
        do {
            request = shadowOf(caller).getNextStartedActivityForResult().intent;
        } while (!request.getComponent().getClassName().equals(callee.getClass().getName()));
        // The original request Intent is passed so the caller sees its own request with the
        // callee's result code and data.
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** Picks a time: the second day's first slot of SelectTimeActivity, from the form's time row. */
    private void pickTime(OrderActivity form) throws Exception {
        tap(form.findViewById(R.id.layout_service_time));
        // peek leaves the request queued, so answer() can later pop it and match it to the time
        // screen.
        Intent request = shadowOf(form).peekNextStartedActivity();
        Activity times = open(request);
        // Child 1 of the day strip is the second day; picking the grid's first slot then closes
        // the time screen.
        tap(((LinearLayout) times.findViewById(R.id.layout_day)).getChildAt(1));
        GridView grid = (GridView) times.findViewById(R.id.gv_time);
        tap(shownRow(grid, 0));
        assertTrue(times.isFinishing());
        answer(form, times);
    }

    /** Picks one of my stored addresses on SelectAddressActivity, from the form's address row. */
    private void pickAddress(OrderActivity form, String place) throws Exception {
        // The address is stored on user 0 before the picker opens, so its list shows exactly this
        // one row.
        JSONObject address = new JSONObject().fluentPut("id", 7).fluentPut("address", place).fluentPut("gate", ", gate 3")
                .fluentPut("contactor", "Lin").fluentPut("contactPhone", "13800000001");
        server.store.users.getJSONObject(0).put("addresses", new com.alibaba.fastjson.JSONArray().fluentAdd(address));
        // The service-type row is the one that opens the address picker.
        tap(form.findViewById(R.id.layout_service_type));
        Activity picker = open(shadowOf(form).peekNextStartedActivity());
        assertEquals(SelectAddressActivity.class, picker.getClass());
        tap(shownRow((ListView) picker.findViewById(R.id.lv_address), 0));
        answer(form, picker);
    }

    @Test
    public void anOrderWithTimeAddressAndContactIsStoredAndOpensPayment() throws Exception {
        // The tea evening, held at the buyer's (place type 2) with two price sets, as its publisher set
        // them; the detail page's order button picks the second and opens the form with it.
        skill(22).fluentPut("placeType", "2").fluentPut("maxNum", 10).fluentPut("nowNum", 2).put("priceSets", JSON.parseArray(
                "[{\"id\": 301, \"name\": \"One seat\", \"price\": \"54\", \"maxNum\": 8},"
                        + " {\"id\": 302, \"name\": \"Two seats\", \"price\": \"87\", \"maxNum\": 2}]"));
        // The edits to skill 22 above are made before the detail loads: a buyer's-place skill with
        // room for 10, 2 taken, and two sets priced 54 and 87.
        signedInMain(0).startUserSkillDetailActivity(22, 0);
        Activity detail = openNext();
        // The first order tap opens the dialog of price sets; picking row 1, the 87 set, closes
        // it, and the second tap opens the order form with that set.
        tap(detail.findViewById(R.id.order));
        idle(300);
        ListView sets = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        tap(shownRow(sets, 1));
        assertFalse("the picked set closes the dialog", ShadowDialog.getLatestDialog().isShowing());
        tap(detail.findViewById(R.id.order));
        OrderActivity form = (OrderActivity) openNext();
        // The total shows the picked set's price with two decimals, 87 becoming "87.00".
        assertEquals("87.00", ((TextView) form.findViewById(R.id.tv_total_price)).getText().toString());
        pickTime(form);
        pickAddress(form, "West Lake Road 1");
        tap(form.findViewById(R.id.layout_leave_message));
        Activity message = openNext();
        ((EditText) message.findViewById(R.id.et_reply)).setText("Green tea please");
        tap(message.findViewById(R.id.title_button));
        // The leave-message screen's text comes back to the form and is stored as the order's
        // note.
        answer(form, message);

        tap(form.findViewById(R.id.btn_order));
        idle(800);

        JSONObject order = lastOrder();
        // Status 1 marks the new order unpaid; seller 2 is the skill's publisher.
        assertEquals(1, order.getIntValue("status"));
        assertEquals(22, order.getLongValue("skillId"));
        assertEquals(2, order.getLongValue("sellerId"));
        assertEquals("Green tea please", order.getString("note"));
        assertEquals("West Lake Road 1", order.getString("address"));
        assertEquals(", gate 3", order.getString("gate"));
        // The price of the set that the form showed.
        assertEquals(0, new BigDecimal("87").compareTo(order.getBigDecimal("totalPrice")));
        // The time must have the shape dddd-dd-dd dd:dd, filled from the picked day and slot.
        assertTrue(order.getString("time"), order.getString("time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        Intent pay = next(1000);
        assertEquals(ConfirmPayActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen gets the new order's id under "orderid".
        assertEquals(order.getLongValue("id"), pay.getLongExtra("orderid", 0));
    }

    @Test
    public void aFreeServiceIsOrderedAtOnceAndOpensTheSuccessPage() throws Exception {
        // A price of "0" makes the service free.
        skill(22).put("price", "0");
        // The stand-in takes one free order of a skill from each user.
        server.store.table("orders").remove(orderById(501));
        OrderActivity form = orderForm(22, 2);
        pickTime(form);
        pickAddress(form, "West Lake Road 1");

        tap(form.findViewById(R.id.btn_order));
        idle(800);

        // A free order is stored at status 4 straight away (the status the paid orders reach in
        // the payment tests below) and goes to the success page with no payment.
        assertEquals(4, lastOrder().getIntValue("status"));
        assertEquals(PaySuccessActivity.class.getName(), next(1000).getComponent().getClassName());
    }

    @Test
    public void theOrderButtonWaitsForTimeAndAddress() throws Exception {
        OrderActivity form = orderForm(22, 2);
        View button = form.findViewById(R.id.btn_order);
        // The button stays disabled until both a time and an address are picked; a second form
        // checks the time-only case, since the first already holds an address.
        assertFalse("no time, no address", button.isEnabled());
        pickAddress(form, "West Lake Road 1");
        assertFalse("no time", button.isEnabled());
        OrderActivity other = orderForm(22, 2);
        pickTime(other);
        assertFalse("no address", other.findViewById(R.id.btn_order).isEnabled());
    }

    @Test
    public void aContactWithoutAPhoneIsNotTaken() throws Exception {
        OrderActivity form = orderForm(22, 2);
        tap(form.findViewById(R.id.layout_contactor));
        ContactorActivity contact = (ContactorActivity) openNext();
        ((EditText) contact.findViewById(R.id.et_contact_phone)).setText("123");
        // "123" is refused as a phone with this toast; clearing the field then disables the
        // button, and the screen stays open throughout.
        tap(contact.findViewById(R.id.title_button));
        assertEquals(app.getString(R.string.toast_wrong_contactor_phone), ShadowToast.getTextOfLatestToast());
        ((EditText) contact.findViewById(R.id.et_contact_phone)).setText("");
        assertFalse(contact.findViewById(R.id.title_button).isEnabled());
        assertFalse(contact.isFinishing());
    }

    private JSONObject orderById(long id) {
        // Same scan as skill(), over the orders table; the returned row is the store's own object.
        for (Object o : server.store.table("orders")) {
            if (((JSONObject) o).getLongValue("id") == id) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no order " + id);
    }

    /** The payment screen that payment() opened, to pause and resume it as Android does. */
    private ActivityController<ConfirmPayActivity> paying;

    /** ConfirmPayActivity for the seed's unpaid order 501, as the order page opens it. */
    private ConfirmPayActivity payment() throws Exception {
        signedInMain(0);
        Intent intent = new Intent(app, ConfirmPayActivity.class);
        intent.putExtra("orderid", 501L);
        intent.putExtra("skill_id", 22L);
        intent.putExtra("pay_entry", 2);
        // Built through a controller instead of open() so paying can later pause and resume this
        // very screen.
        paying = Robolectric.buildActivity(ConfirmPayActivity.class, intent).setup();
        // After the wait the screen shows what is left to pay; with the seed's first voucher
        // applied that is 20.00, as the voucher-used test asserts right after this call.
        idle(800);
        return paying.get();
    }

    /** The confirm button, then the pay-password check (VerifyPayPasswordActivity) passed. */
    private void payFromBalance(ConfirmPayActivity pay) throws Exception {
        // The pay password is set both in the store and as the current user's flag, so the confirm
        // tap leads to the password screen and the server can check the six digits typed.
        server.store.users.getJSONObject(0).put("payPassword", "135790");
        app.currentUser.payPassword = 1;
        tap(pay.findViewById(R.id.btn_confirm_pay));
        VerifyPayPasswordActivity verify = (VerifyPayPasswordActivity) open(shadowOf(pay).peekNextStartedActivity());
        ((GridPasswordView) verify.findViewById(R.id.pswView)).setPassword("135790");
        // The first wait lets the verify screen finish with a result for answer() to hand back;
        // the second lets the payment reach the store.
        idle(800);
        answer(pay, verify);
        idle(800);
    }

    /**
     * Reads a TextView's text by id; a view of another type fails the cast.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The payment of order 501 with the first voucher picked: 20.00 is left to pay. */
    private ConfirmPayActivity paymentWithTheVoucher() throws Exception {
        ConfirmPayActivity pay = payment();
        tap(pay.findViewById(R.id.layout_ticket));
        Activity tickets = open(shadowOf(pay).peekNextStartedActivity());
        tap(shownRow((ListView) tickets.findViewById(R.id.listview), 0));
        answer(pay, tickets);
        // The order's 50.00 less the voucher's 30.00 leaves 20.00; the clear-voucher test sees
        // 50.00 once the voucher is dropped.
        assertTrue(text(pay, R.id.tv_need_pay), text(pay, R.id.tv_need_pay).startsWith("20.00"));
        return pay;
    }

    @Test
    public void aPickedVoucherLowersThePriceAndTheBalancePaysAfterThePayPassword() throws Exception {
        ConfirmPayActivity pay = paymentWithTheVoucher();

        payFromBalance(pay);

        // Status 4 is paid; the balance falls from 25.50 to 5.50 by the 20.00 paid, and the
        // voucher's status 2 marks it used.
        assertEquals(4, orderById(501).getIntValue("status"));
        assertEquals(0, new BigDecimal("5.5").compareTo(server.store.users.getJSONObject(0).getBigDecimal("balance")));
        assertEquals(2, server.store.table("vouchers").getJSONObject(0).getIntValue("status"));
        assertEquals(PaySuccessActivity.class.getName(), next(2000).getComponent().getClassName());
    }

    @Test
    public void aVoucherClearedAgainLeavesNoBalancePaymentThatTheBalanceCannotCover() throws Exception {
        // 20.00 is left, which the balance of 25.50 covers; then the voucher is not used after all.
        ConfirmPayActivity pay = paymentWithTheVoucher();
        tap(pay.findViewById(R.id.layout_ticket));
        Activity again = open(shadowOf(pay).peekNextStartedActivity());
        // The not-use button clears the voucher, bringing back the full 50.00.
        tap(again.findViewById(R.id.btn_not_use));
        answer(pay, again);
        assertTrue(text(pay, R.id.tv_need_pay), text(pay, R.id.tv_need_pay).startsWith("50.00"));

        tap(pay.findViewById(R.id.btn_confirm_pay));
        idle(800);

        // Every Intent started after the tap is drained and none may be the password screen: 50.00
        // exceeds the 25.50 balance.
        for (Intent started; (started = shadowOf(pay).getNextStartedActivity()) != null; ) {
            assertFalse("the pay password is asked for a balance payment of 50.00 out of 25.50",
                    VerifyPayPasswordActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        assertEquals(1, orderById(501).getIntValue("status"));
        assertEquals(0, new BigDecimal("25.5").compareTo(server.store.users.getJSONObject(0).getBigDecimal("balance")));
    }

    /** Pays order 501 by the pay list's row (0 WeChat, 1 Alipay, 2 UnionPay): the row, then the confirm button. */
    private ConfirmPayActivity payBy(int row) throws Exception {
        ConfirmPayActivity pay = payment();
        tap(shownRow((ListView) pay.findViewById(R.id.lv_pay), row));
        tap(pay.findViewById(R.id.btn_confirm_pay));
        return pay;
    }

    @Test
    public void alipayLeavesTheOrderUnpaidUntilATestSetsItPaid() throws Exception {
        ConfirmPayActivity pay = payBy(1);
        idle(1500);
        // Without the test flag, PayTask's answer is shown as cancelled and the order stays at
        // status 1.
        assertEquals(app.getString(R.string.pay_canceled), ShadowToast.getTextOfLatestToast());
        assertEquals(1, orderById(501).getIntValue("status"));

        // setPaidForTest is static state, so the finally block resets it even when a step fails,
        // keeping later tests unaffected.
        PayTask.setPaidForTest(true);
        try {
            tap(pay.findViewById(R.id.btn_confirm_pay));
            idle(1500);
            // The status check waits a second after Alipay's answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            idle(800);
        } finally {
            PayTask.setPaidForTest(false);
        }
        assertEquals(4, orderById(501).getIntValue("status"));
        assertEquals(PaySuccessActivity.class.getName(), next(2000).getComponent().getClassName());
    }

    @Test
    public void aVoucherThatCoversThePricePaysAtOnce() throws Exception {
        // A voucher of 60 covers the 50.00 price, so nothing is left to pay, the need-pay row is
        // hidden and the 25.50 balance is untouched.
        server.store.table("vouchers").getJSONObject(0).put("money", 60);
        ConfirmPayActivity pay = payment();
        assertEquals(View.GONE, pay.findViewById(R.id.layout_need_pay).getVisibility());
        tap(pay.findViewById(R.id.btn_confirm_pay));
        idle(800);

        assertEquals(4, orderById(501).getIntValue("status"));
        assertEquals(0, new BigDecimal("25.5").compareTo(server.store.users.getJSONObject(0).getBigDecimal("balance")));
        assertEquals(PaySuccessActivity.class.getName(), next(2000).getComponent().getClassName());
    }

    @Test
    public void myVouchersFromTheWalletListTheStoreAndATapOpensTheSkill() throws Exception {
        tap(signedInMineTab(0).findViewById(R.id.account_second_wallet));
        Activity wallet = openNext();
        // The wallet's voucher entry lists the store's one voucher with the bottom bar hidden;
        // tapping the row opens the skill it belongs to, 22.
        tap(wallet.findViewById(R.id.account_djq));
        Activity tickets = openNext();
        idle(500);
        ListView list = (ListView) tickets.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, tickets.findViewById(R.id.layout_bottom).getVisibility());

        tap(shownRow(list, 0));
        Intent skill = next(1000);
        assertEquals(UserSkillDetailActivity.class.getName(), skill.getComponent().getClassName());
        assertTrue(skill.getExtras().toString(), skill.getExtras().toString().contains("22"));
    }

    @Test
    public void theSuccessPageGoesToTheOrderOrHome() throws Exception {
        MainActivity main = signedInMain(0);
        Intent intent = new Intent(app, PaySuccessActivity.class).putExtra("orderid", 501L).putExtra("skill_id", 22L)
                .putExtra("pay_entry", 2).putExtra("skill_name", "Tea tasting evening");
        Activity success = open(intent);
        // The goto button opens the buyer's order detail for the same order id.
        tap(success.findViewById(R.id.btn_goto));
        Intent detail = next(1000);
        assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(501L, detail.getLongExtra("orderid", 0));

        // A payment screen and a second success page are opened so the home tap can be seen
        // closing both.
        Activity pay = open(new Intent(app, ConfirmPayActivity.class).putExtra("orderid", 501L));
        Activity again = open(intent);
        tap(again.findViewById(R.id.btn_home));
        assertTrue(again.isFinishing() && pay.isFinishing());
        assertFalse(main.isFinishing());
        // Home leaves targetTab at 1 for the main screen, which itself stays alive.
        assertEquals(1, app.targetTab);
    }

    @Test
    public void theFailPageDialsSupport() throws Exception {
        // A device has a dialer; this one has none to declare.
        shadowOf(app).checkActivities(false);
        Activity fail = open(new Intent(app, PayFailActivity.class));
        tap(fail.findViewById(R.id.tv_pay_fail_dial));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        // With checkActivities(false) the dial Intent is recorded instead of failing for lack of a
        // dialer; the dialog's right button confirms the call.
        Intent dial = shadowOf(fail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    /** The order list of the screen's tab of this fragment class (its rows start at 1, after the pull header). */
    private ListView orderList(FragmentActivity screen, Class<?> tab) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // Fragments of tabs never shown have no view yet, so only a created one is used; the
            // pull-to-refresh wrapper holds the ListView that rows are read from.
            if (tab.isInstance(fragment) && fragment.getView() != null) {
                return ((PullToRefreshListView) fragment.getView().findViewById(R.id.listview)).getRefreshableView();
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** The orders that the list holds (without its pull header and load-more footer). */
    private static android.widget.ListAdapter orders(ListView list) {
        // The list's own adapter also counts the header and footer; the wrapped adapter counts
        // only orders, so one order gives 1 here.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The tab of the screen's tab strip at this index. */
    private MyOrderActivity myPurchases() throws Exception {
        // The mine tab's order-list entry opens my purchases; the wait lets its tabs load their
        // orders.
        tap(signedInMineTab(0).findViewById(R.id.account_second_orderlist));
        MyOrderActivity orders = (MyOrderActivity) openNext();
        idle(800);
        return orders;
    }

    @Test
    public void myPurchasesListTheStoreAndAnUnpaidOrderIsPaidOrCancelledFromItsRow() throws Exception {
        MyOrderActivity orders = myPurchases();
        ListView all = orderList(orders, MyOrderAllFragment.class);
        assertEquals(1, orders(all).getCount());
        // row(all, 0) is the first order, below the pull header.
        View row = row(all, 0);
        assertEquals("Tea tasting evening", ((TextView) row.findViewById(R.id.tv_skill)).getText().toString());
        assertEquals(app.getString(R.string.order_wait_pay), ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        // On an unpaid row the operate button opens payment for that order; the cancel button asks
        // first, and its right button cancels.
        tap(row.findViewById(R.id.operate_btn));
        Intent pay = next(1000);
        assertEquals(ConfirmPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(501L, pay.getLongExtra("orderid", 0));

        tap(row.findViewById(R.id.cancel_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        idle(800);
        // Status 2 is cancelled; the row is fetched again because the list is redrawn with the new
        // status.
        assertEquals(2, orderById(501).getIntValue("status"));
        assertEquals(app.getString(R.string.order_detail_cancel), ((TextView) row(all, 0).findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void theUnpaidAndToReviewTabsShowTheirOrdersAndAFinishedOneIsConfirmed() throws Exception {
        // A paid order waiting for the buyer's confirmation (status 6), so the unpaid tab is
        // empty.
        orderById(501).put("status", 6);
        orderById(501).put("paid", 1);
        MyOrderActivity orders = myPurchases();
        tap(stripTab(orders, 1));
        idle(800);
        assertEquals(0, orders(orderList(orders, MyOrderWaitPayFragment.class)).getCount());

        tap(stripTab(orders, 0));
        // Confirming from the all tab moves the order to status 8, which puts it on the to-review
        // tab, where its button opens the review screen.
        tap(row(orderList(orders, MyOrderAllFragment.class), 0).findViewById(R.id.operate_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        idle(800);
        assertEquals(8, orderById(501).getIntValue("status"));

        tap(stripTab(orders, 2));
        idle(800);
        ListView toReview = orderList(orders, MyOrderWaitCommentFragment.class);
        assertEquals(1, orders(toReview).getCount());
        tap(row(toReview, 0).findViewById(R.id.operate_btn));
        Intent review = next(1000);
        assertEquals(WriteCommentActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(501L, review.getLongExtra("orderid", 0));
    }

    /** The buyer's detail of order 501, from its row in my purchases. */
    private MyOrderDetailActivity myOrderDetail() throws Exception {
        MyOrderActivity orders = myPurchases();
        tap(row(orderList(orders, MyOrderAllFragment.class), 0));
        MyOrderDetailActivity detail = (MyOrderDetailActivity) openNext();
        idle(500);
        return detail;
    }

    @Test
    public void theBuyerCancelsFromTheDetailWithAReason() throws Exception {
        MyOrderDetailActivity detail = myOrderDetail();
        assertEquals(app.getString(R.string.order_wait_pay), text(detail, R.id.tv_status));
        tap(detail.findViewById(R.id.btn_operate));
        Activity cancel = open(shadowOf(detail).peekNextStartedActivity());
        assertFalse(cancel.findViewById(R.id.btn_submit).isEnabled());
        // Submit stays disabled until a reason is picked; row 1 is stored as the second reason
        // string.
        tap(shownRow((ListView) cancel.findViewById(R.id.lv_cancel_reason), 1));
        tap(cancel.findViewById(R.id.btn_submit));
        idle(800);
        assertTrue(cancel.isFinishing());
        answer(detail, cancel);
        idle(800);

        assertEquals(2, orderById(501).getIntValue("status"));
        assertEquals(app.getString(R.string.cancel_reason2), orderById(501).getString("cancelReason"));
        assertEquals(app.getString(R.string.order_detail_cancel), text(detail, R.id.tv_status));
    }

    @Test
    public void theBuyerAsksARefundRepliesToItsReviewAndShowsTheTicketCode() throws Exception {
        orderById(501).put("status", 6);
        orderById(501).put("paid", 1);
        MyOrderDetailActivity detail = myOrderDetail();
        // The code row shows the ticket code in a dialog, dismissed so the next tap reaches the
        // screen.
        tap(detail.findViewById(R.id.ll_code));
        idle(800);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        tap(detail.findViewById(R.id.btn_operate));
        Activity refund = open(shadowOf(detail).peekNextStartedActivity());
        assertFalse(refund.findViewById(R.id.btn_refund).isEnabled());
        // Row 0 of the refund reasons ends up both in the store, with the order at status 7, and
        // on the detail screen.
        tap(shownRow((ListView) refund.findViewById(R.id.lv_refund_reason), 0));
        tap(refund.findViewById(R.id.btn_refund));
        idle(800);
        answer(detail, refund);
        idle(800);
        String reason = app.getResources().getStringArray(R.array.refund_reason_array)[0];
        assertEquals(7, orderById(501).getIntValue("status"));
        assertEquals(reason, text(detail, R.id.tv_refund_reason));

        // With a refund under way the operate button opens the reply screen; the reply is stored
        // on the order's refund object.
        tap(detail.findViewById(R.id.btn_operate));
        Activity reply = open(shadowOf(detail).peekNextStartedActivity());
        ((EditText) reply.findViewById(R.id.et_reply)).setText("Thanks, understood");
        tap(reply.findViewById(R.id.title_button));
        idle(800);
        assertTrue(reply.isFinishing());
        assertEquals("Thanks, understood", orderById(501).getJSONObject("refund").getString("replyReviewContent"));
    }

    /**
     * The mine tab's invite entry opens the orders received as a seller.
     */
    private InviteOrderActivity receivedOrders() throws Exception {
        tap(signedInMineTab(0).findViewById(R.id.account_third_invite));
        InviteOrderActivity orders = (InviteOrderActivity) openNext();
        idle(800);
        return orders;
    }

    /** The seller's detail of order 71, from its row in the received orders. */
    private InviteOrderDetailActivity sellerDetail() throws Exception {
        InviteOrderActivity orders = receivedOrders();
        tap(row(orderList(orders, InviteOrderAllFragment.class), 0));
        InviteOrderDetailActivity detail = (InviteOrderDetailActivity) openNext();
        idle(500);
        return detail;
    }

    @Test
    public void receivedOrdersListTheStoreAndAPaidOneIsAcceptedFromItsRow() throws Exception {
        InviteOrderActivity orders = receivedOrders();
        ListView all = orderList(orders, InviteOrderAllFragment.class);
        assertEquals(1, orders(all).getCount());
        assertEquals("Saturday city sketch walk", ((TextView) row(all, 0).findViewById(R.id.tv_skill)).getText().toString());

        // Accepting the paid order 71 moves it to status 6, waiting for the buyer's confirmation.
        tap(row(all, 0).findViewById(R.id.operate_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        idle(800);
        assertEquals(6, orderById(71).getIntValue("status"));
        assertEquals(app.getString(R.string.order_wait_buy_sure),
                ((TextView) row(all, 0).findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void theSellerRefusesWithAReasonAndTheBuyerGetsTheMoneyBack() throws Exception {
        InviteOrderDetailActivity detail = sellerDetail();
        tap(detail.findViewById(R.id.btn_operate));
        Activity refuse = open(shadowOf(detail).peekNextStartedActivity());
        ListView reasons = (ListView) refuse.findViewById(R.id.lv_cancel_reason);
        // The last reason needs typed text, so submit stays disabled until the reason field is
        // filled.
        tap(shownRow(reasons, reasons.getCount() - 1));
        assertFalse("no reason typed", refuse.findViewById(R.id.btn_submit).isEnabled());
        ((EditText) refuse.findViewById(R.id.et_reason)).setText("Fully booked that day");
        tap(refuse.findViewById(R.id.btn_submit));
        idle(800);
        answer(detail, refuse);
        idle(800);

        // Status 5 marks the refusal; users[1], the buyer, gets back the order's price of 30.
        assertEquals(5, orderById(71).getIntValue("status"));
        assertEquals("Fully booked that day", orderById(71).getString("rejectReason"));
        assertEquals(0, new BigDecimal("30").compareTo(server.store.users.getJSONObject(1).getBigDecimal("balance")));
    }

    /** The seller's detail of order 71 made unpaid, its change-price button tapped. */
    private InviteOrderDetailActivity unpaidSellerDetail() throws Exception {
        // Order 71 is made unpaid so the operate button opens the price change instead of
        // accepting.
        orderById(71).put("status", 1);
        orderById(71).put("paid", 0);
        InviteOrderDetailActivity detail = sellerDetail();
        tap(detail.findViewById(R.id.btn_operate));
        return detail;
    }

    @Test
    public void theSellerChangesTheUnpaidPriceButNotToZero() throws Exception {
        InviteOrderDetailActivity detail = unpaidSellerDetail();
        Activity change = open(shadowOf(detail).peekNextStartedActivity());
        EditText price = (EditText) change.findViewById(R.id.et_changed_price);
        // Zero and an empty field both keep confirm disabled; 24.5 is accepted and stored as the
        // new total.
        price.setText("0");
        assertFalse(change.findViewById(R.id.btn_confirm).isEnabled());
        price.setText("");
        assertFalse(change.findViewById(R.id.btn_confirm).isEnabled());
        price.setText("24.5");
        tap(change.findViewById(R.id.btn_confirm));
        idle(800);
        answer(detail, change);
        idle(800);

        assertEquals(0, new BigDecimal("24.5").compareTo(orderById(71).getBigDecimal("totalPrice")));
    }

    @Test
    public void theSellerRemindsRefundsAndDialsTheBuyer() throws Exception {
        orderById(71).put("status", 6);
        InviteOrderDetailActivity detail = sellerDetail();
        // The reminder asks first; after it the store holds a remindTime and the button is
        // disabled.
        tap(detail.findViewById(R.id.btn_submit));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        idle(800);
        assertTrue(orderById(71).containsKey("remindTime"));
        assertFalse(detail.findViewById(R.id.btn_submit).isEnabled());

        shadowOf(app).checkActivities(false);
        tap(detail.findViewById(R.id.btn_order_phone));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        // The phone button dials the buyer's number once its dialog is confirmed.
        assertEquals("tel:13800000002", shadowOf(detail).getNextStartedActivity().getDataString());

        tap(detail.findViewById(R.id.btn_operate));
        Activity refund = open(shadowOf(detail).peekNextStartedActivity());
        // The seller's refund needs a typed reason; the same 30 goes back to the buyer, and the
        // reason shows in the detail's hint.
        assertFalse(refund.findViewById(R.id.btn_refund).isEnabled());
        ((EditText) refund.findViewById(R.id.et_refund_reason)).setText("Rained off");
        tap(refund.findViewById(R.id.btn_refund));
        idle(800);
        answer(detail, refund);
        idle(800);

        assertEquals(7, orderById(71).getIntValue("status"));
        assertEquals(0, new BigDecimal("30").compareTo(server.store.users.getJSONObject(1).getBigDecimal("balance")));
        assertTrue(text(detail, R.id.tv_order_hint), text(detail, R.id.tv_order_hint).contains("Rained off"));
    }

    @Test
    public void theBuyerReviewsWithStarsTextAndAPhotoThenEditsTheReview() throws Exception {
        // Status 8 with paid 1 lets the buyer write a review.
        orderById(501).put("status", 8);
        orderById(501).put("paid", 1);
        MyOrderDetailActivity detail = myOrderDetail();
        tap(detail.findViewById(R.id.layout_my_comment));
        WriteCommentActivity review = (WriteCommentActivity) open(shadowOf(detail).peekNextStartedActivity());
        View publish = review.findViewById(R.id.title_button);
        // Publish stays disabled until stars are set.
        assertFalse("no stars", publish.isEnabled());
        ((RatingBar) review.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) review.findViewById(R.id.et_comment)).setText("Lovely teas");
        // A photo from the album (the album screen is another area's; its answer is handed back).
        shadowOf(app).checkActivities(false);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grid's first cell opens the album; the picked photo is uploaded with the review.
        pickFromAlbum(review, shownRow((GridView) review.findViewById(R.id.video_picture_gridview), 0), new ImageFile(photoFile(new byte[]{5, 6, 7})));
        assertTrue(publish.isEnabled());
        tap(publish);
        idle(1500);
        assertTrue(review.isFinishing());

        JSONObject stored = server.store.table("reviews").getJSONObject(0);
        int reviews = server.store.table("reviews").size();
        // Status 9 marks the order reviewed; the stored review carries its skill, seller, score
        // and text.
        assertEquals(9, orderById(501).getIntValue("status"));
        assertEquals(22, stored.getIntValue("skillId"));
        assertEquals(2, stored.getIntValue("sellerId"));
        assertEquals(4, stored.getIntValue("buyerReviewScore"));
        assertEquals("Lovely teas", stored.getString("buyerReviewContent"));
        // The image URL is the server URL, a slash and the file key; stripping the prefix gives
        // the key under which the three picked bytes must be stored.
        String key = stored.getJSONArray("orderReviewImageList").getJSONObject(0).getString("imageUrl").replace(server.url() + "/", "");
        assertArrayEquals(new byte[]{5, 6, 7}, server.store.files.get(key));

        answer(detail, review);
        idle(800);
        tap(detail.findViewById(R.id.btn_operate));
        WriteCommentActivity edit = (WriteCommentActivity) open(shadowOf(detail).peekNextStartedActivity());
        EditText text = (EditText) edit.findViewById(R.id.et_comment);
        assertEquals("Lovely teas", text.getText().toString());
        text.setText("Lovely teas, and a kind host");
        tap(edit.findViewById(R.id.title_button));
        idle(1000);
        // Editing keeps the number of reviews and changes the same stored row in place.
        assertEquals(reviews, server.store.table("reviews").size());
        assertEquals("Lovely teas, and a kind host", stored.getString("buyerReviewContent"));
    }

    /** The seller's check button opens the scanner, which is handed the ticket's QR text as its decoder would. */
    private CaptureActivity scanner(InviteOrderDetailActivity detail) throws Exception {
        // The camera permission is granted so the scanner opens without a prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        tap(detail.findViewById(R.id.btn_check_ticket));
        return (CaptureActivity) openNext();
    }

    private static String ticket(long orderId, String buyerToken) {
        // The QR text carries the order id and the buyer's access token as query parameters.
        return "http://api.app.example/app/orderNew/sellerScanQRCodeConfirm?id=" + orderId + "&accessTokenBuy=" + buyerToken;
    }

    @Test
    public void aBuyersTicketIsCheckedByItsSellerAndTheOrderIsUsed() throws Exception {
        orderById(71).put("status", 6);
        InviteOrderDetailActivity detail = sellerDetail();
        CaptureActivity capture = scanner(detail);
        // handleDecode gets what the decoder would pass, with the token of seedUser(1), the buyer
        // of order 71.
        capture.handleDecode(ticket(71, seedUser(1).getString("accessToken")));
        idle(800);

        assertEquals(1, orderById(71).getIntValue("ticketChecked"));
        assertEquals(8, orderById(71).getIntValue("status"));
        Activity checked = openNext();
        assertEquals(CheckTicketActivity.class, checked.getClass());
        idle(500);
        assertEquals("Saturday city sketch walk", text(checked, R.id.tv_skill));
        // The broadcast refreshed the seller's detail.
        idle(800);
        // The expected status text is built from an Order of the seller's role at status 8, so the
        // test uses the model's own wording.
        Order used = new Order();
        used.role = Order.SELLER;
        used.status = 8;
        assertEquals(used.getStatusString(app), text(detail, R.id.tv_status));
    }

    @Test
    public void aTicketOfAnotherSellerIsRefused() throws Exception {
        orderById(71).put("status", 6);
        orderById(501).put("status", 6);
        CaptureActivity capture = scanner(sellerDetail());
        // Order 501 is not among this seller's orders, so the scan is refused and nothing is
        // marked checked.
        capture.handleDecode(ticket(501, seedUser(0).getString("accessToken")));
        idle(800);

        assertFalse(orderById(501).containsKey("ticketChecked"));
        assertEquals(app.getString(R.string.ticket_check_failure),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    /** The payment was refused with this message, nothing was paid, and the dialog's button asks the price again. */
    private void refusedAndAskedAgain(int message) throws Exception {
        // The refusal leaves order 501 unpaid and the balance of 100 set by the calling test
        // untouched.
        assertEquals(1, orderById(501).getIntValue("status"));
        assertEquals(0, new BigDecimal("100").compareTo(server.store.users.getJSONObject(0).getBigDecimal("balance")));
        assertEquals(app.getString(message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        // The dialog's button asks the server for the price again; the wait lets the screen redraw
        // with it.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button));
        idle(800);
    }

    @Test
    public void aVoucherUsedMeanwhileIsRefusedAndThePriceIsAskedAgain() throws Exception {
        server.store.users.getJSONObject(0).put("balance", 100);
        ConfirmPayActivity pay = payment();
        assertTrue(text(pay, R.id.tv_need_pay), text(pay, R.id.tv_need_pay).startsWith("20.00"));
        // The voucher is marked used in the store after the screen loaded it, so the payment is
        // refused and the price comes back as 50.00 with no voucher.
        server.store.table("vouchers").getJSONObject(0).put("status", 2);
        payFromBalance(pay);

        refusedAndAskedAgain(R.string.invilad_ticket);
        assertEquals(app.getString(R.string.no_available_ticket), text(pay, R.id.tv_ticket));
        assertTrue(text(pay, R.id.tv_need_pay).startsWith("50.00"));
    }

    @Test
    public void weChatPayLeftUnpaidOpensTheFailPage() throws Exception {
        ConfirmPayActivity pay = payBy(0);
        idle(800);
        // WeChat answers the app's WXPayEntryActivity; the paying screen then comes back.
        Intent answer = next(3000);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(open(answer).isFinishing());
        // Pausing and resuming through the controller makes the payment screen check the order
        // again once the answer screen has closed.
        paying.pause().resume();
        idle(300);

        assertEquals(app.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(PayFailActivity.class.getName(), next(2000).getComponent().getClassName());
        assertEquals(1, orderById(501).getIntValue("status"));
    }

    @Test
    public void unionPayLeftInItsPlugInStaysUnpaid() throws Exception {
        ConfirmPayActivity pay = payBy(2);
        idle(800);
        // The plug-in screen sets no result, so answer() hands back the default cancel: a toast
        // shows, no dialog, and the order stays unpaid.
        Activity plugIn = open(shadowOf(pay).peekNextStartedActivity());
        answer(pay, plugIn);

        assertEquals(app.getString(R.string.pay_canceled), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, orderById(501).getIntValue("status"));
    }

    @Test
    public void thePublisherDashboardOpensTheToReviewAndRefundedRowsOnTabsThatExist() throws Exception {
        // Status 8 puts order 71 among those to review, so the to-review list has one row.
        orderById(71).put("status", 8);
        signedInMain(0);
        Activity dashboard = open(new Intent(app, ImPublisherActivity.class));
        tap(dashboard.findViewById(R.id.layout_invite_to_evaluate));
        InviteOrderActivity toReview = (InviteOrderActivity) openNext();
        // The tab that it opens is reloaded half a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idle(800);
        // The to-review entry opens tab 1; the refunded entry below opens tab 0.
        assertEquals(1, ((ViewPager) toReview.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(1, orders(orderList(toReview, InviteOrderWaitCommentFragment.class)).getCount());

        tap(dashboard.findViewById(R.id.layout_invite_have_refund));
        InviteOrderActivity refunded = (InviteOrderActivity) openNext();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idle(800);
        assertEquals(0, ((ViewPager) refunded.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void aBuyerWithoutAContactPhoneCannotOrder() throws Exception {
        signedInMain(0);
        // A buyer with no phone has no contact, so the button stays disabled even with a time
        // picked.
        app.currentUser.mobile = null;
        // A service at the seller's place (type 3) takes no address, whose contact would stand in.
        OrderActivity form = orderForm(22, 3);
        pickTime(form);
        assertFalse("no contact", form.findViewById(R.id.btn_order).isEnabled());
    }

    @Test
    public void anOrderCancelledMeanwhileIsNotPaidAndThePaymentCloses() throws Exception {
        ConfirmPayActivity pay = payment();
        // Cancelling in the store after the screen loaded makes the payment fail: the status stays
        // 2, the balance 25.50, and the screen closes.
        orderById(501).put("status", 2);
        payFromBalance(pay);

        assertEquals(2, orderById(501).getIntValue("status"));
        assertEquals(0, new BigDecimal("25.5").compareTo(server.store.users.getJSONObject(0).getBigDecimal("balance")));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aPriceChangedMeanwhileIsRefusedAndAskedAgain() throws Exception {
        server.store.users.getJSONObject(0).put("balance", 100);
        ConfirmPayActivity pay = payment();
        // A price of 40 set after loading makes the server refuse; the screen then shows the new
        // 40.00.
        orderById(501).put("totalPrice", 40);
        payFromBalance(pay);

        refusedAndAskedAgain(R.string.wrong_order_price);
        assertTrue(text(pay, R.id.tv_price), text(pay, R.id.tv_price).startsWith("40.00"));
    }

    @Test
    public void theSellerCannotSetAPriceOfAHundredThousand() throws Exception {
        InviteOrderDetailActivity detail = unpaidSellerDetail();
        Activity change = open(shadowOf(detail).peekNextStartedActivity());
        ((EditText) change.findViewById(R.id.et_changed_price)).setText("100000");
        // 100000 is refused with a toast; the screen stays open and the price stays 30.
        tap(change.findViewById(R.id.btn_confirm));
        idle(800);

        assertEquals(app.getString(R.string.order_price_too_large), ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        assertEquals(0, new BigDecimal("30").compareTo(orderById(71).getBigDecimal("totalPrice")));
    }

    @Test
    public void aUsedVoucherInMyVouchersOpensNothing() throws Exception {
        // A voucher at status 2 is used, and tapping its row starts nothing.
        server.store.table("vouchers").getJSONObject(0).put("status", 2);
        tap(signedInMineTab(0).findViewById(R.id.account_second_wallet));
        tap(openNext().findViewById(R.id.account_djq));
        Activity tickets = openNext();
        idle(500);
        tap(shownRow((ListView) tickets.findViewById(R.id.listview), 0));
        assertNull(next(500));
    }

    @Test
    public void anEmptyReplyToARefundIsNotSent() throws Exception {
        orderById(501).put("status", 7);
        orderById(501).put("paid", 1);
        orderById(501).put("refundStatus", 1);
        orderById(501).put("refund", new JSONObject().fluentPut("orderId", 501).fluentPut("refundType", 1)
                .fluentPut("refundReviewContent", "Rained off").fluentPut("refundUserId", 1));
        MyOrderDetailActivity detail = myOrderDetail();
        tap(detail.findViewById(R.id.btn_operate));
        Activity reply = open(shadowOf(detail).peekNextStartedActivity());
        EditText text = (EditText) reply.findViewById(R.id.et_reply);
        // Typing and then clearing checks that the button reacts to the text going empty, not only
        // to its initial state.
        text.setText("Thanks");
        text.setText("");
        assertFalse(reply.findViewById(R.id.title_button).isEnabled());
    }

    @Test
    public void withNoStoredAddressThePickerOpensTheAddScreenAndListsTheNewAddress() throws Exception {
        OrderActivity form = orderForm(22, 2);
        tap(form.findViewById(R.id.layout_service_type));
        Activity picker = open(shadowOf(form).peekNextStartedActivity());
        // With no stored address the picker opens the add screen by itself after the wait.
        idle(500);
        Activity add = openNext();
        tap(add.findViewById(R.id.layout_housing));
        Activity place = open(shadowOf(add).peekNextStartedActivityForResult().intent);
        ((EditText) place.findViewById(R.id.search_edit)).setText("国贸");
        // The keyword search lists hints; the first hint then lists addresses, and the first
        // address goes back to the add screen.
        idle(1000);
        tap(shownRow(place.findViewById(R.id.hint_listview), 0));
        idle(1000);
        tap(shownRow(place.findViewById(R.id.address_listview), 0));
        answer(add, place);
        ((EditText) add.findViewById(R.id.et_contacter)).setText("Lin");
        ((EditText) add.findViewById(R.id.et_contact_phone)).setText("13800000001");
        tap(add.findViewById(R.id.title_button));
        idle(800);
        // The saved address is the one chosen in the place search, stored as the user's first
        // address.
        assertEquals("北京市朝阳区建国门外大街1号国贸大厦", server.store.users.getJSONObject(0).getJSONArray("addresses").getJSONObject(0).getString("address"));
        // The add screen's result goes back to the picker, whose list now holds the one new
        // address; picking it returns that Address.
        answer(picker, add);
        ListView list = (ListView) picker.findViewById(R.id.lv_address);
        assertEquals(1, list.getAdapter().getCount());
        tap(shownRow(list, 0));
        assertEquals("北京市朝阳区建国门外大街1号国贸大厦", ((Address) shadowOf(picker).getResultIntent().getSerializableExtra("address")).address);
    }
}
