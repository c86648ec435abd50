/*
 * Drives the live-streaming screens end to end under Robolectric against a test server whose store
 * tables (lives, orders, liveManagers, reviews, follows and others) the tests seed before a screen
 * opens and read back after it acts. Each test signs in a seed user through AreaTest's helpers,
 * opens an activity with the same extras the app builds, taps views, and moves the main looper on
 * with idle or idleFor so requests and timers finish. It then asserts on both the screen and the
 * stored rows. The private helpers share that store: live fetches a row to change or check, book
 * adds a paid order, watch opens the play screen, and broadcast must come before closeLive ends
 * the broadcast. Screen results are handed back by hand through the caller's shadow.
 */
package com.nordavel.yuenr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.home.ui.MainActivity;
import com.nordavel.yuenr.live.model.LiveMessage;
import com.nordavel.yuenr.live.ui.ChildLiveFragment;
import com.nordavel.yuenr.live.ui.LiveFragment;
import com.nordavel.yuenr.live.ui.LivePlayActivity;
import com.nordavel.yuenr.live.ui.LiveAddExtraActivity;
import com.nordavel.yuenr.live.ui.ScreenStreamingActivity;
import com.nordavel.yuenr.live.ui.LiveCameraActivity;
import com.nordavel.yuenr.live.ui.CaptureStreamingActivity;
import com.nordavel.yuenr.live.ui.CameraStreamingActivity;
import com.nordavel.yuenr.live.ui.MyLiveListActivity;
import com.nordavel.yuenr.live.ui.ManagerListActivity;
import com.nordavel.yuenr.account.ui.AddManagerActivity;
import com.nordavel.yuenr.live.ui.EditPublishedLiveActivity;
import com.nordavel.yuenr.live.ui.LiveMaterialActivity;
import com.nordavel.yuenr.live.ui.PublishLiveActivity;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.order.ui.ConfirmPayActivity;
import com.nordavel.yuenr.service.DownloadVideoService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Lives: the Live tab, watching and buying a live, publishing and editing one, broadcasting,
 * room managers and my bought lives, on the server stand-in (LiveRoutes).
 */
public class LiveAreaTest extends AreaTest {

    /**
     * Finds a page of the Live tab by its pageIndex. It first looks through the main screen's
     * fragments for the LiveFragment, then through that fragment's child fragments, because the
     * pages are held by the child manager and not by the activity's. When nothing matches, the
     * test ends with an AssertionError naming the index, instead of with a null that would fail
     * later in a less readable place.
     */
    private ChildLiveFragment livePage(MainActivity main, int index) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFragment) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (page instanceof ChildLiveFragment && ((ChildLiveFragment) page).pageIndex == index) {
                        return (ChildLiveFragment) page;
                    }
                }
            }
        }
        throw new AssertionError("no live page " + index);
    }

    /** Hands the finished screen's result to the screen that started it, as Android would. */
    private void returnResult(android.app.Activity caller, android.app.Activity finished) {
        // The caller only gets a result from a screen that has called finish. A screen that is
        // still open fails here instead of handing back a default result.
        assertTrue(finished.isFinishing());
        // The finished screen's own starting intent is passed as the request, so the caller's
        // shadow can match it to the startActivityForResult call that opened that screen. The
        // result code and data are the ones that screen set.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /**
     * Counts only the data rows. Pull-to-refresh lists wrap their adapter with header and footer
     * views, so an adapter of 22 items with one header and one footer gives 20.
     */
    private static int count(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The store's orders of lives (among the orders of skills). */
    private java.util.List<Object> liveOrders() {
        // Keeps only the orders that carry an lvbId key, in the order the store holds them. Tests
        // can therefore read get(0) as the first live order made during the test, and skill
        // orders, which have no such key, never appear here.
        return server.store.table("orders").stream().filter(o -> ((JSONObject) o).containsKey("lvbId"))
                .collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void liveTabListsTheLivesOfEachTagAndOpensOne() throws Exception {
        // Adds 21 lives to one category, one more than the page's first load of twenty shows, so
        // the test can watch a second page arrive.
        for (int i = 0; i < 21; i++) {
            JSONObject live = new JSONObject(true);
            live.put("id", 900 + i);
            live.put("userId", 1);
            live.put("skillId", 900 + i);
            live.put("skillName", "Song " + i);
            // Published in the music category: the Live tab's "Music" page lists it.
            live.put("categoryId", 102);
            server.store.table("lives").add(live);
        }
        // Seed user 0 is signed in, and child 1 of the bottom bar opens the Live tab. The wait
        // lets the first page request answer before the list is read.
        MainActivity main = signedInMain(0);
        tap(((android.view.ViewGroup) main.findViewById(R.id.main_show)).getChildAt(1));
        idle(1500);
        ChildLiveFragment music = livePage(main, 0);
        ListView list = ((PullToRefreshListView) music.getView().findViewById(R.id.listview)).getRefreshableView();
        // Twenty rows are shown even though 21 lives were added, so only the first page has
        // loaded.
        assertEquals(20, count(list));
        // Scrolled to its end, the page loads the next twenty.
        for (int i = 0; i < 80; i++) {
            // Eighty scrolls of 300 pixels, each followed by a short idle, carry the list to its
            // end, where the next page load fires. The final idle lets that request answer.
            list.scrollListBy(300);
            idle(30);
        }
        idle(1000);
        // 22 is one more than the 21 lives added, so this page also lists one live that the seeded
        // store already held.
        assertEquals(22, count(list));
        // The first data row sits just after the headers. It opens skill 33, a seeded live and not
        // one of the added ids 900 to 920, so the seeded live is listed first.
        tap(shownRow(list, list.getHeaderViewsCount()));
        Intent watch = next(1000);
        assertEquals(LivePlayActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(33L, watch.getLongExtra("skill_id", 0));
    }

    /**
     * Scans the lives table and returns the row object the table holds. A put on it therefore
     * changes what the server reads on later requests, and a get on it sees what the routes wrote.
     * When no id matches it returns null, and the caller then fails with a NullPointerException.
     */
    private JSONObject live(long id) {
        for (Object o : server.store.table("lives")) {
            if (((JSONObject) o).getLongValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The second seed user's paid order (800 + the live's id) of a live, as the order route keeps it. */
    private void book(long lvbId) {
        // The order id is 800 plus the live id, so book(32) makes order 832, the id the review
        // test searches for.
        JSONObject order = new JSONObject(true);
        order.put("id", 800 + lvbId);
        // User 2 is both the user and the buyer. That is the user whom seed index 1 signs in, as
        // the userId of the order in the purchase test shows.
        order.put("userId", 2);
        order.put("buyerId", 2);
        // The seller is read from the live's own row, so the live must already be in the store or
        // this line throws.
        order.put("sellerId", live(lvbId).get("userId"));
        order.put("lvbId", lvbId);
        // Paid 1 with status 4 is the pair the purchase test expects once a payment has gone
        // through.
        order.put("paid", 1);
        order.put("status", 4);
        server.store.table("orders").add(order);
    }

    /**
     * Watches as seed user 0, whose user id is 1 in the stored rows the tests check.
     */
    private LivePlayActivity watch(long skillId) throws Exception {
        return watch(0, skillId);
    }

    /**
     * Signs the seed user in, then opens the play screen on a skill id. In the seeded store, skill
     * 33 belongs to live 31 and skill 34 to live 32. The 1.5 s idle lets the screen's opening
     * requests answer before the caller inspects it.
     */
    private LivePlayActivity watch(int seedUser, long skillId) throws Exception {
        signedInMain(seedUser);
        Intent intent = new Intent(app, LivePlayActivity.class).putExtra("skill_id", skillId);
        LivePlayActivity screen = (LivePlayActivity) open(intent);
        idle(1500);
        return screen;
    }

    @Test
    public void watchingAFreeLiveBooksItAndJoinsItsViewers() throws Exception {
        // Opening the free live 31 as user 1 adds that user to the live's viewers, raises its view
        // count to 19 and creates one live order, all without a payment screen.
        LivePlayActivity screen = watch(33);
        assertEquals("[1]", String.valueOf(live(31).get("viewers")));
        assertEquals(19, live(31).getIntValue("viewNum"));
        assertEquals(1, liveOrders().size());
        // The room shows its anchor's name. The shown text is passed as the assertion message, so
        // a failure prints what the screen actually held.
        assertTrue(shown(screen), shown(screen).contains("Zhou Min"));
        // Not on Wi-Fi: the stream waits for the viewer's "continue".
        tap(screen.findViewById(R.id.tv_continue_play));
        // Leaving the room takes the viewer off again, leaving an empty viewers list, and finishes
        // the screen.
        screen.onBackPressed();
        idle(1000);
        assertEquals("[]", String.valueOf(live(31).get("viewers")));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void buyingAPaidLiveStoresTheOrderAndOpensPayment() throws Exception {
        // Seed user 1, whose user id is 2, opens the paid live 32 through skill 34. Its buy button
        // stores the order before the payment screen starts, and the 3 s wait covers that request.
        LivePlayActivity screen = watch(1, 34);
        tap(screen.findViewById(R.id.overlay_cover_buy));
        Intent pay = next(3000);
        assertEquals(ConfirmPayActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen learns where it was entered from through pay_entry, and this flow is
        // expected to send 7.
        assertEquals(7, pay.getIntExtra("pay_entry", 0));
        JSONObject order = (JSONObject) liveOrders().get(0);
        assertEquals(pay.getLongExtra("orderid", 0), order.getLongValue("id"));
        // The new order is unpaid, with status 1, for user 2 and live 32. Its id is the one the
        // payment screen was handed.
        assertEquals("2 32 1", order.get("userId") + " " + order.get("lvbId") + " " + order.get("status"));
        // The payment screen asks the order's price, and a payment that Alipay answers paid books the live.
        android.app.Activity paying = open(pay);
        idle(800);
        // The amount shown comes from the order, and live 32 costs 5, so the text begins with
        // 5.00.
        String price = ((android.widget.TextView) paying.findViewById(R.id.tv_need_pay)).getText().toString();
        assertTrue(price, price.startsWith("5.00"));
        // Row 1 of the payment list picks the method served by the payment SDK's PayTask.
        tap(shownRow((ListView) paying.findViewById(R.id.lv_pay), 1));
        // The test flag makes PayTask answer paid. It is static, so the finally block clears it
        // even when the tap throws; otherwise later tests would be paid without asking.
        com.alipay.sdk.app.PayTask.setPaidForTest(true);
        try {
            tap(paying.findViewById(R.id.btn_confirm_pay));
            idle(1500);
        } finally {
            com.alipay.sdk.app.PayTask.setPaidForTest(false);
        }
        // The same order object, read again after the payment, is now marked paid with status 4.
        assertEquals("1 4", order.get("paid") + " " + order.get("status"));
    }

    @Test
    public void aBoundDistributorOpensTheLivesInvitationCard() throws Exception {
        // Zhou Min is a bound distributor, and the winter lake live gives distributors a rate.
        LivePlayActivity screen = watch(1, 34);
        // The card icon opens the invitation card screen with skill id 34 and skill_type 2.
        tap(screen.findViewById(R.id.iv_card));
        Intent card = next(1000);
        assertEquals(com.nordavel.yuenr.distribution.ui.InviteCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("34 2", card.getLongExtra("skill_id", 0) + " " + card.getIntExtra("skill_type", 0));
        // The card names the live and its anchor.
        android.app.Activity shownCard = open(card);
        idle(800);
        // The card's text is checked for the live's title and its anchor's name, after the wait
        // lets the card load.
        assertTrue(shown(shownCard), shown(shownCard).contains("Live: painting a winter lake") && shown(shownCard).contains("Lin Wei"));
    }

    @Test
    public void aPrivateRoomAsksItsPasswordAndRefusesAWrongOne() throws Exception {
        // Setting a password on live 32 makes its buy button prompt for the password before any
        // order is made.
        live(32).put("lvbPwd", "4321");
        LivePlayActivity screen = watch(1, 34);
        tap(screen.findViewById(R.id.overlay_cover_buy));
        idle(300);
        // The prompt is the most recent dialog. It is fetched again before the second try, because
        // each tap opens a new one.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("1111");
        tap(dialog.findViewById(R.id.btn_submit));
        idle(1000);
        // A wrong code is refused with the app's message, and no live order is stored.
        assertEquals(app.getString(R.string.password_is_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, liveOrders().size());

        tap(screen.findViewById(R.id.overlay_cover_buy));
        idle(300);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("4321");
        tap(dialog.findViewById(R.id.btn_submit));
        // The right code goes straight on to the payment screen, and one live order is now stored.
        assertEquals(ConfirmPayActivity.class.getName(), next(3000).getComponent().getClassName());
        assertEquals(1, liveOrders().size());
    }

    @Test
    public void aBookedLiveListsItsReplaysAndDownloadsItsCourseware() throws Exception {
        // Gives live 31 one replay and one courseware file whose addresses point at the test
        // server, so the download can fetch from there.
        JSONObject replay = new JSONObject(true);
        replay.put("title", "First hour");
        replay.put("url", server.url() + "/replay/31-1.mp4");
        live(31).put("playbacks", new com.alibaba.fastjson.JSONArray(java.util.List.of(replay)));
        JSONObject file = new JSONObject(true);
        file.put("name", "Chord chart");
        file.put("url", server.url() + "/files/chords.pdf");
        live(31).put("files", new com.alibaba.fastjson.JSONArray(java.util.List.of(file)));
        LivePlayActivity screen = watch(33);
        app.externalStorageAvailable = true; // a device with its storage mounted

        // Each tab loads its own list when it is selected, and the waits let those requests
        // answer.
        tap(screen.findViewById(R.id.tab_playback));
        idle(800);
        ListView replays = ((PullToRefreshListView) screen.findViewById(R.id.lv_playback)).getRefreshableView();
        assertEquals(1, count(replays));
        tap(screen.findViewById(R.id.tab_courseware));
        idle(800);
        ListView files = ((PullToRefreshListView) screen.findViewById(R.id.lv_courseware)).getRefreshableView();
        assertEquals(1, count(files));
        android.view.View row = shownRow(files, files.getHeaderViewsCount());
        assertEquals("Chord chart", ((android.widget.TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The download icon shows the start message and starts DownloadVideoService with the
        // file's address in the video_url extra.
        tap(row.findViewById(R.id.iv_down));
        assertEquals(app.getString(R.string.video_download_start), ShadowToast.getTextOfLatestToast());
        // Other services may have been started earlier, so started services are read in order
        // until the download one appears. If the queue ran out first, the call would return null
        // and the loop would throw.
        Intent download = shadowOf(app).getNextStartedService();
        while (!DownloadVideoService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(app).getNextStartedService();
        }
        assertEquals(server.url() + "/files/chords.pdf", download.getStringExtra("video_url"));

        // The download ends and tells the screen, which redraws its list: the row opens the file.
        app.videoPath = java.nio.file.Files.createTempDirectory("video").toString() + "/";
        server.store.files.put("files/chords.pdf", new byte[]{7, 8, 9}); // as the anchor's upload left it
        // A one-element array lets the anonymous observer set a flag that the test, outside it,
        // can read.
        boolean[] redrawn = {false};
        files.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                redrawn[0] = true;
            }
        });
        // Robolectric does not run a started service by itself. The service is therefore built
        // with the same intent, and its start command is run by hand.
        org.robolectric.Robolectric.buildService(DownloadVideoService.class, download).create().startCommand(0, 1);
        // Waits at most 50 idles of 100 ms, 5 s in all, and stops as soon as the adapter reports a
        // change.
        for (int i = 0; i < 50 && !redrawn[0]; i++) {
            idle(100);
        }
        assertTrue("the list was not redrawn", redrawn[0]);
        // The row is fetched again because the redraw may have bound a new view. Its icon must now
        // be the open icon.
        row = shownRow(files, files.getHeaderViewsCount());
        android.widget.ImageView open = row.findViewById(R.id.iv_down);
        assertEquals(R.drawable.icon_down_open, shadowOf(open.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aViewerChatsInTheRoom() throws Exception {
        // One message is already kept for chat room live-31, the room of live 31, so the chat list
        // opens with one row.
        JSONObject kept = new JSONObject(true);
        kept.put("targetId", "live-31");
        kept.put("content", "Welcome, all");
        kept.put("type", 1);
        server.store.table("liveMessages").add(kept);
        LivePlayActivity screen = watch(33);
        tap(screen.findViewById(R.id.tab_chatroom));
        idle(300);
        ListView chat = (ListView) screen.findViewById(R.id.portrait_chatroom_listview);
        assertEquals(1, chat.getAdapter().getCount());
        ((EditText) screen.findViewById(R.id.input_edittext)).setText("Lovely chord");
        tap(screen.findViewById(R.id.input_send));
        idle(300);
        // The adapter's last item is the message just sent, and its LiveMessage content holds the
        // typed text. The string form of that content is only used as the failure message.
        String last = String.valueOf(((io.rong.imlib.model.Message) chat.getAdapter().getItem(chat.getAdapter().getCount() - 1)).getContent());
        assertTrue(last, ((LiveMessage) ((io.rong.imlib.model.Message) chat.getAdapter()
                .getItem(chat.getAdapter().getCount() - 1)).getContent()).content.equals("Lovely chord"));
    }

    @Test
    public void publishingALiveStoresItAndThenItsPhotos() throws Exception {
        // Fills in a full publish form, setting each field through the screen the app opens for
        // it.
        signedInMain(0);
        android.app.Activity form = open(new Intent(app, PublishLiveActivity.class));
        ((EditText) form.findViewById(R.id.et_live_title)).setText("Ink and wash, live");
        // Painting, the first leaf of the store's categories, picked in the wheel that the row opens.
        tap(form.findViewById(R.id.rl_live_category));
        // The category picker is opened and its result handed back by hand. Wheel item 0 becomes
        // category 101 in the stored live.
        Intent picking = next(1000);
        android.app.Activity categories = open(picking);
        ((com.nordavel.lib.view.wheel.WheelView) categories.findViewById(R.id.wheel)).setCurrentItem(0);
        tap(categories.findViewById(R.id.ok));
        shadowOf(form).receiveResult(picking, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        // The price screen is never opened. Its result is built directly, with price 6 and a
        // distribution percent of 10, and both values land in the stored live.
        tap(form.findViewById(R.id.ll_price));
        shadowOf(form).receiveResult(next(1000), android.app.Activity.RESULT_OK, new Intent().putExtra("price", "6")
                .putExtra("extra_normal_percent", 10));
        // The album pick reads external storage, so the permission is granted first.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The cover's bytes 7, 8, 9 are what the store must later hold under the live's picUrl.
        pickFromAlbum(form, form.findViewById(R.id.ll_edit_cover), new ImageFile(photoFile(new byte[]{7, 8, 9})));
        // The description screen's result is handed back as HTML content.
        tap(form.findViewById(R.id.tv_detail_description));
        shadowOf(form).receiveResult(next(1000), android.app.Activity.RESULT_OK,
                new Intent().putExtra("content", "<p>Brush, ink, paper</p>"));
        // A password room, through the password screen.
        tap(form.findViewById(R.id.tv_live_type));
        // The live type dialog's password entry opens the password screen. Its six digits are
        // later stored as lvbPwd.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_live_psd));
        android.app.Activity password = openNext();
        ((EditText) password.findViewById(R.id.pswView)).setText("135790");
        tap(password.findViewById(R.id.tv_right));
        returnResult(form, password);
        // A second time slot, through the time slot screen.
        tap(form.findViewById(R.id.rl_live_time));
        // The slot screen starts with one slot, and adding one gives the two times the stored live
        // holds.
        android.app.Activity slots = openNext();
        tap(slots.findViewById(R.id.ll_add));
        tap(slots.findViewById(R.id.title_button));
        returnResult(form, slots);
        // No replay, through the playback settings.
        tap(form.findViewById(R.id.rl_support_playback));
        android.app.Activity playback = openNext();
        // Toggling the switch once is expected to store needPlayback as 1.
        tap(playback.findViewById(R.id.switch_btn_support_playback));
        tap(playback.findViewById(R.id.title_button));
        returnResult(form, playback);
        // Publishing uploads the cover and then stores the live, and the 2 s wait covers both
        // requests.
        tap(form.findViewById(R.id.btn_start));
        idle(2000);

        // The new live is the last row of the lives table.
        JSONObject stored = (JSONObject) server.store.table("lives").get(server.store.table("lives").size() - 1);
        assertEquals("Ink and wash, live 101 6 1 10", stored.get("title") + " " + stored.get("categoryId") + " "
                + stored.get("price") + " " + stored.get("lvbType") + " " + stored.get("distributionRate"));
        assertArrayEquals(new byte[]{7, 8, 9}, server.store.files.get(stored.getString("picUrl")));
        assertEquals(2, stored.getJSONArray("time").size());
        assertEquals("135790 1", stored.get("lvbPwd") + " " + stored.get("needPlayback"));
        // On sale, and starting at its first session: the rows that list it read "Starts <time>".
        assertEquals("1 " + stored.getJSONArray("time").get(0), stored.get("visibleFlag") + " " + stored.get("streamStart"));
        // The success dialog goes on to the live's photos.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_add));
        // The success dialog's add button opens LiveMaterialActivity for the new live.
        Intent photos = next(1000);
        assertEquals(LiveMaterialActivity.class.getName(), photos.getComponent().getClassName());
    }

    @Test
    public void aLiveWithoutATitleIsNotPublished() throws Exception {
        signedInMain(0);
        int lives = server.store.table("lives").size();
        android.app.Activity form = open(new Intent(app, PublishLiveActivity.class));
        // With an empty title, the form stops before any request. The toast names the missing
        // field, and the lives table keeps its size.
        tap(form.findViewById(R.id.btn_start));
        idle(500);
        assertEquals(app.getString(R.string.toast_for_empty_info, app.getString(R.string.live_name)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(lives, server.store.table("lives").size());
    }

    @Test
    public void editingAPublishedLiveSavesItsChanges() throws Exception {
        // Sets the fields that the edit form loads, including one replay whose url the save must
        // keep.
        live(32).put("title", "Live: painting a winter lake");
        live(32).put("content", "<p>Snow and water</p>");
        live(32).put("time", com.alibaba.fastjson.JSON.parseArray("[\"2026-12-20 10:00:00\"]"));
        JSONObject replay = new JSONObject(true);
        replay.put("title", "First hour");
        replay.put("url", server.url() + "/replay/32-1.mp4");
        replay.put("date", "2026-12-20 10:00:00");
        live(32).put("playbacks", new com.alibaba.fastjson.JSONArray(java.util.List.of(replay)));
        signedInMain(0);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // As the owner's menu on the live opens it: a cover is picked, uploaded and saved.
        Intent edit = new Intent(app, EditPublishedLiveActivity.class).putExtra("live_skill_id", 32L)
                .putExtra("live_skill_segmentType", 1);
        // The extras carry live id 32 and segment type 1, and the wait lets the form load the
        // live.
        android.app.Activity form = open(edit);
        idle(800);
        // A new cover with bytes 3, 4 replaces the stored one.
        pickFromAlbum(form, form.findViewById(R.id.ll_edit_cover), new ImageFile(photoFile(new byte[]{3, 4})));
        tap(form.findViewById(R.id.btn_start));
        idle(1000);
        // The save finishes the form, and picUrl is then the store key under which the upload was
        // kept.
        assertTrue(form.isFinishing());
        String key = live(32).getString("picUrl");
        assertArrayEquals(new byte[]{3, 4}, server.store.files.get(key));
        // Opened again, the form holds the stored cover's address and saves without uploading it again.
        form = open(edit);
        // The wait lets the reopened form load the stored title, cover and replay.
        idle(800);
        EditText title = (EditText) form.findViewById(R.id.et_live_title);
        assertEquals("Live: painting a winter lake", title.getText().toString());
        title.setText("Live: a winter lake at dusk");
        // Its replay, renamed and opened to a trial, through the playback settings.
        tap(form.findViewById(R.id.rl_support_playback));
        android.app.Activity playback = openNext();
        idle(800);
        ListView replays = playback.findViewById(R.id.lv_playback_list);
        // Row 0 of the playback list opens the editor for that replay.
        tap(shownRow(replays, 0));
        android.app.Activity editing = openNext();
        ((EditText) editing.findViewById(R.id.et_title)).setText("The lake, first hour");
        // Tapping the charge switch is expected to set the replay's tryOn to 1.
        tap(editing.findViewById(R.id.sb_charge));
        tap(editing.findViewById(R.id.title_button));
        // Results are handed back from the innermost screen outward: first from the editor to the
        // playback settings, then from the settings to the form.
        returnResult(playback, editing);
        tap(playback.findViewById(R.id.title_button));
        returnResult(form, playback);
        tap(form.findViewById(R.id.btn_start));
        idle(1000);
        assertEquals("Live: a winter lake at dusk", live(32).get("title"));
        // The cover is saved as the full address the form loaded, the server url plus the key, and
        // not as a fresh upload.
        assertEquals(server.url() + "/" + key, live(32).get("picUrl"));
        // This edit leaves the price alone, so it stays 5.
        assertEquals("5", live(32).get("price"));
        JSONObject renamed = live(32).getJSONArray("playbacks").getJSONObject(0);
        assertEquals("The lake, first hour 1 " + server.url() + "/replay/32-1.mp4",
                renamed.get("title") + " " + renamed.get("tryOn") + " " + renamed.get("url"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void theAnchorRemovesARoomManagerAndGoesOnToAddOne() throws Exception {
        // User 2 is already a manager for anchor 1.
        JSONObject manager = new JSONObject(true);
        manager.put("anchorId", 1);
        manager.put("managerId", 2L);
        server.store.table("liveManagers").add(manager);
        signedInMain(0);
        // As the broadcast screens open it: ManagerListActivity.showManagers(activity, liveId).
        android.app.Activity managers = open(new Intent(app, ManagerListActivity.class).putExtra("live_id", 32L));
        // The wait lets the manager list load from the store.
        idle(800);
        ListView list = (ListView) managers.findViewById(R.id.lv);
        assertEquals(1, list.getAdapter().getCount());
        // getChildAt(0) is the first laid-out row, because this list has no header.
        android.view.View row = list.getChildAt(0);
        assertEquals("Zhou Min", ((android.widget.TextView) row.findViewById(R.id.name)).getText().toString());
        // Swiped left, the row shows its delete button.
        float y = row.getTop() + row.getHeight() / 2f;
        // A swipe at the row's middle height starts 5 px inside the right edge and ends at x 0. It
        // is sent as down, move and up events 10 ms apart.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, list.getWidth() - 5, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 0, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 0, y, 0));
        tap(row.findViewById(R.id.delete));
        idle(800);
        // The delete button removes the manager from both the store and the list.
        assertEquals(0, server.store.table("liveManagers").size());
        assertEquals(0, list.getAdapter().getCount());

        // The add button opens AddManagerActivity with the same live id.
        tap(managers.findViewById(R.id.add_manager));
        Intent add = next(1000);
        assertEquals(AddManagerActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(32L, add.getLongExtra("live_id", 0));
    }

    @Test
    public void myBoughtLivesAreListedOngoingAndFinished() throws Exception {
        // Segment type 4 is the value closeLive checks after a live ends. With it, live 32's order
        // is listed under finished and live 31's under ongoing.
        live(32).put("segmentType", 4);
        book(31);
        book(32);
        // Seed user 1 is user 2, the buyer that book sets.
        signedInMain(1);
        android.app.Activity mine = open(new Intent(app, MyLiveListActivity.class));
        idle(1000);
        ListView ongoing = null;
        ListView finished = null;
        // Each tab is a fragment. A tab_type argument of "1" marks the ongoing list, and any other
        // value is taken as the finished one.
        for (Fragment f : ((android.support.v4.app.FragmentActivity) mine).getSupportFragmentManager().getFragments()) {
            ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
            if ("1".equals(f.getArguments().getString("tab_type"))) {
                ongoing = list;
            } else {
                finished = list;
            }
        }
        assertEquals(1, count(ongoing));
        assertEquals(1, count(finished));
        assertEquals("Live: painting a winter lake", ((android.widget.TextView) shownRow(finished,
                finished.getHeaderViewsCount()).findViewById(R.id.tv_title)).getText().toString());
        // The ongoing row opens the room of live 31 by its skill id, 33.
        tap(shownRow(ongoing, ongoing.getHeaderViewsCount()));
        Intent watch = next(1000);
        assertEquals(LivePlayActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(33L, watch.getLongExtra("skill_id", 0));
    }

    @Test
    public void theOwnerBroadcastsAVideoLiveAndClosesIt() throws Exception {
        // One photo for the album panel to list.
        live(32).put("material", com.alibaba.fastjson.JSON.parseArray("[\"http://127.0.0.1/lake.jpg\"]"));
        // The camera screen streams picture and sound, so both permissions are granted first.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        LivePlayActivity screen = watch(0, 34);
        // The forecast's anchor may start it.
        android.widget.TextView start = screen.findViewById(R.id.overlay_cover_start);
        // Seed user 0, the owner of live 32, is shown an enabled start button with the start
        // label.
        assertTrue(start.isEnabled());
        assertEquals(app.getString(R.string.btn_start_live), start.getText().toString());
        // Starting marks the live on air with segment type 2 and opens the camera screen. The 3 s
        // wait covers that request.
        tap(start);
        Intent camera = next(3000);
        assertEquals(CameraStreamingActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(2, live(32).getIntValue("segmentType"));
        android.app.Activity streaming = open(camera);
        idle(1000);

        // The album panel lists the live's photos; a tap shows one instead of the camera.
        tap(streaming.findViewById(R.id.fn_menu_panel).findViewById(R.id.album));
        // The wait lets the album panel load the live's photos.
        idle(800);
        ListView photos = (ListView) streaming.findViewById(R.id.photos);
        assertEquals(1, photos.getAdapter().getCount());
        tap(shownRow(photos, 0));
        idle(300);
        // Only the digits of the position text are compared, so whatever separates them does not
        // matter. For the only photo, the digits read 11.
        assertEquals("11", ((android.widget.TextView) streaming.findViewById(R.id.photo_position)).getText().toString()
                .replaceAll("[^0-9]", ""));
        // The related panel pushes one of my services that the live is not bound to.
        tap(streaming.findViewById(R.id.fn_menu_panel).findViewById(R.id.related));
        // The related panel's add button lists the services that are not yet bound.
        idle(800);
        tap(streaming.findViewById(R.id.add_related));
        ListView unrelated = (ListView) streaming.findViewById(R.id.unrelated);
        // Three of the owner's services are not bound to the live.
        assertEquals(3, unrelated.getAdapter().getCount());
        // A row holds the service alone, not the panel's "Add related".
        assertEquals(null, shownRow(unrelated, 0).findViewById(R.id.add_related));
        tap(shownRow(unrelated, 0));
        idle(500);
        // The first unrelated service, skill 11, is pushed and stored on the live as
        // pushedSkillId.
        assertEquals(11L, live(32).getLongValue("pushedSkillId"));
        sendsToTheRoom(streaming, "Hello, room");

        closeLive(streaming);
    }

    /** The chat panel of the broadcast sends the text to the room. */
    private void sendsToTheRoom(android.app.Activity streaming, String text) throws Exception {
        // Opens the chat panel from the menu panel, sends the text, and then requires the text to
        // be shown on the screen.
        tap(streaming.findViewById(R.id.fn_menu_panel).findViewById(R.id.chat));
        idle(300);
        ((EditText) streaming.findViewById(R.id.input_msg)).setText(text);
        tap(streaming.findViewById(R.id.send_msg));
        idle(300);
        assertTrue(shown(streaming), shown(streaming).contains(text));
    }

    @Test
    public void theOwnerBroadcastsAVoiceLiveAndClosesIt() throws Exception {
        // With lvbType 2, the start button opens the voice capture screen instead of the camera
        // one.
        live(32).put("lvbType", 2);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        LivePlayActivity screen = watch(0, 34);
        tap(screen.findViewById(R.id.overlay_cover_start));
        Intent voice = next(3000);
        assertEquals(CaptureStreamingActivity.class.getName(), voice.getComponent().getClassName());
        android.app.Activity streaming = open(voice);
        idle(1000);
        // Opening the voice screen leaves the live on air, with segment type 2.
        assertEquals(2, live(32).getIntValue("segmentType"));
        sendsToTheRoom(streaming, "Hello, listeners");
        closeLive(streaming);
    }

    @Test
    public void theLivesPhotosAreDeletedAddedAndSaved() throws Exception {
        signedInMain(0);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // As the publish screen's success dialog opens it: LiveMaterialActivity.editPhotos.
        java.util.ArrayList<String> photos = new java.util.ArrayList<>(java.util.List.of("http://127.0.0.1/a.jpg",
                "http://127.0.0.1/b.jpg"));
        // Two stored photo addresses, together with skill 34 and segment 32, the ids the save uses
        // to update live 32.
        android.app.Activity material = open(new Intent(app, LiveMaterialActivity.class)
                .putStringArrayListExtra("live_material_photos", photos).putExtra("skill_id", 34L).putExtra("segment_id", 32L));
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) material.findViewById(R.id.photos);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Deleting the first cell leaves only b.jpg.
        tap(grid.getChildAt(0).findViewById(R.id.delete));
        idle(200);
        assertEquals(1, grid.getAdapter().getItemCount());
        // The album pick is answered by hand with one new file holding the bytes 4, 5.
        tap(material.findViewById(R.id.add_photo));
        shadowOf(material).receiveResult(next(1000), android.app.Activity.RESULT_OK, new Intent().putExtra("image_file",
                new java.util.ArrayList<>(java.util.List.of(new ImageFile(photoFile(new byte[]{4, 5}))))));
        assertEquals(2, grid.getAdapter().getItemCount());
        // Saving uploads the new photo and then stores the list: the kept address comes first,
        // followed by the upload's key.
        tap(material.findViewById(R.id.title_button));
        idle(2000);
        com.alibaba.fastjson.JSONArray saved = live(32).getJSONArray("material");
        assertEquals(2, saved.size());
        assertEquals("http://127.0.0.1/b.jpg", saved.get(0));
        // The new photo is stored under its key, which holds the uploaded bytes.
        String key = saved.getString(1);
        assertArrayEquals(new byte[]{4, 5}, server.store.files.get(key));
        assertTrue(material.isFinishing());
        // Opened again from the live's extras, the stored photos are saved as they are: none is uploaded again.
        android.app.Activity extras = open(new Intent(app, LiveAddExtraActivity.class).putExtra("live_id", 32L)
                .putExtra("skill_id", 11L).putExtra("extra_type", 1));
        idle(500);
        // The photo row of the extras screen opens the photo screen with the stored list, and
        // saving leaves that list as it is.
        tap(extras.findViewById(R.id.ll_image));
        android.app.Activity again = open(next(1000));
        tap(again.findViewById(R.id.title_button));
        idle(1000);
        assertTrue(again.isFinishing());
        // The second photo is now the server url plus the key, the full address the extras screen
        // loaded.
        assertEquals(server.url() + "/" + key, live(32).getJSONArray("material").get(1));
    }

    @Test
    public void theMineTabsTestLiveGoesOnAir() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        // The Mine tab's test-live row asks for the kind of live in a dialog. Its video entry
        // creates a test live and opens the camera screen.
        tap(mineTabOf(signedInMain(0)).findViewById(R.id.account_third_test_live));
        idle(300);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.video));
        Intent camera = next(3000);
        idle(500);
        assertEquals(CameraStreamingActivity.class.getName(), camera.getComponent().getClassName());
        // The camera screen is told that it runs a test live.
        assertTrue(camera.getBooleanExtra("is_test_live", false));
        JSONObject test = (JSONObject) server.store.table("lives").get(server.store.table("lives").size() - 1);
        // The new row is marked isTestLvb 1, is owned by user 1 and is already on air with segment
        // type 2.
        assertEquals("1 1 2", test.get("isTestLvb") + " " + test.get("userId") + " " + test.get("segmentType"));
        assertEquals(test.getLongValue("id"), camera.getLongExtra("live_id", 0));
        // Opening the camera screen with that intent must not throw.
        open(camera);
        idle(500);
    }

    /** Back closes an open panel first, then asks to end the live; the answer ends it in the store. */
    private void closeLive(android.app.Activity streaming) throws Exception {
        // Back is pressed at most four times, and only while no dialog has yet been shown in the
        // test. Open panels take the first presses, and the first dialog to appear must be the
        // question about ending the live. If none appears, the tap below throws on null.
        for (int i = 0; i < 4 && ShadowDialog.getLatestDialog() == null; i++) {
            streaming.onBackPressed();
            idle(100);
        }
        // The right button confirms. The live is then stored as ended, with segment type 4, and
        // the screen finishes.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        idle(1000);
        assertEquals(4, live(32).getIntValue("segmentType"));
        assertTrue(streaming.isFinishing());
    }

    /** Opens a streaming screen on the live 32 by the intent its startStreaming puts together. */
    private android.app.Activity broadcast(Class<?> screen) throws Exception {
        // Puts live 32 on air with segment type 2 and signs in seed user 0, its owner, before the
        // screen opens.
        live(32).put("segmentType", 2);
        signedInMain(0);
        android.app.Activity streaming = open(streamingIntent(screen));
        idle(800);
        return streaming;
    }

    private Intent streamingIntent(Class<?> screen) {
        // The extras tie the screen to skill 34, live 32 and chat room live-32. live_stream is a
        // JSON text holding the stream's id and hub.
        return new Intent(app, screen).putExtra("skill_id", 34L).putExtra("live_id", 32L)
                .putExtra("live_stream", "{\"id\":\"standin.live-32\",\"hub\":\"standin\"}")
                .putExtra("skill_cover", "").putExtra("chatroom_id", "live-32").putExtra("is_test_live", false);
    }

    /** Shows one of my services that the live is not bound to, from the related panel. */
    private void pushAService(android.app.Activity streaming) throws Exception {
        // Repeats the related panel's steps from the video broadcast test without its checks,
        // pushing the first unrelated service.
        tap(streaming.findViewById(R.id.fn_menu_panel).findViewById(R.id.related));
        idle(800);
        tap(streaming.findViewById(R.id.add_related));
        tap(shownRow((ListView) streaming.findViewById(R.id.unrelated), 0));
        idle(500);
    }

    @Test
    public void aPushedServicesPanelHidesAfterTheScreenWentToTheBackgroundAndNotAfterItClosed() throws Exception {
        live(32).put("segmentType", 2);
        signedIn(0); // the home screen's banners would turn while the clock runs on
        // The controller is kept so the test can drive the activity's life cycle by hand. setup
        // takes the screen through create, start and resume.
        org.robolectric.android.controller.ActivityController<CameraStreamingActivity> screen =
                org.robolectric.Robolectric.buildActivity(CameraStreamingActivity.class, streamingIntent(CameraStreamingActivity.class)).setup();
        idle(800);
        pushAService(screen.get());
        // The user goes to the home screen before the ad's five seconds are up, then comes back.
        screen.pause().stop().saveInstanceState(new android.os.Bundle());
        // Five seconds pass while the screen is stopped, so the panel's timer runs out in the
        // background.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        screen.restart().resume();
        idle(300);
        // Once the screen is back, any LiveRelatedFragment must be hidden.
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            assertTrue(!(f instanceof com.nordavel.yuenr.live.fragment.LiveRelatedFragment) || f.isHidden());
        }
        // Another ad, and the screen is closed within its five seconds.
        pushAService(screen.get());
        // The screen is destroyed within the five seconds, and the clock is then moved past them.
        // The test only passes if the timer firing after destroy throws nothing.
        screen.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
    }

    @Test
    public void aLivePhotoThatFailsToUploadIsToldToTheOwner() throws Exception {
        // Streams live 32 as its owner, then adds a photo from the album panel.
        android.app.Activity streaming = broadcast(CameraStreamingActivity.class);
        tap(streaming.findViewById(R.id.fn_menu_panel).findViewById(R.id.album));
        idle(800);
        tap(streaming.findViewById(R.id.add_photo));
        Intent pick = next(1000);
        String photo = photoFile(new byte[]{4, 5});
        new java.io.File(photo).delete(); // gone from the device after it was picked
        // The pick is delivered by hand with the path of the deleted file. The upload cannot read
        // it, and the owner is shown the upload failure message.
        shadowOf(streaming).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("image_file",
                new java.util.ArrayList<>(java.util.List.of(new ImageFile(photo)))));
        idle(1500);
        assertEquals(app.getString(R.string.msg_upload_image_failed), ShadowToast.getTextOfLatestToast());
    }

    /** Opens a streaming screen by its intent, then ends the live by back. */
    private void broadcastAndClose(Class<?> screen) throws Exception {
        // Opens the given streaming screen on live 32 and then ends the live through closeLive.
        closeLive(broadcast(screen));
    }

    @Test
    public void theScreenLiveEndsInTheStore() throws Exception {
        // ScreenStreamingActivity is opened and must end the live in the store through the same
        // back and confirm steps.
        broadcastAndClose(ScreenStreamingActivity.class);
    }

    @Test
    public void theOlderCameraLiveEndsInTheStore() throws Exception {
        android.app.Activity streaming = broadcast(LiveCameraActivity.class);
        // The close button is tapped first. If it shows the end question, closeLive presses no
        // back and only confirms.
        tap(streaming.findViewById(R.id.close));
        closeLive(streaming);
    }

    @Test
    public void theLivesExtrasShowItsPhotosAndBoundServices() throws Exception {
        // One stored photo makes the photo row read as added. No service is bound yet, so the
        // service row stays empty.
        live(32).put("material", com.alibaba.fastjson.JSON.parseArray("[\"http://127.0.0.1/lake.jpg\"]"));
        signedInMain(0);
        // As LiveAddExtraActivity.startActivity puts it together, type 1 loading the live from the store.
        android.app.Activity extras = open(new Intent(app, LiveAddExtraActivity.class).putExtra("live_id", 32L)
                .putExtra("skill_id", 34L).putExtra("extra_type", 1));
        idle(500);
        assertEquals(app.getString(R.string.added), ((android.widget.TextView) extras.findViewById(R.id.tv_image)).getText().toString());
        assertEquals("", ((android.widget.TextView) extras.findViewById(R.id.tv_skill)).getText().toString());
        tap(extras.findViewById(R.id.ll_image));
        Intent photos = next(1000);
        assertEquals(LiveMaterialActivity.class.getName(), photos.getComponent().getClassName());
        // The photo screen receives the stored addresses as a string list.
        assertEquals("[http://127.0.0.1/lake.jpg]", String.valueOf(photos.getStringArrayListExtra("live_material_photos")));
        tap(extras.findViewById(R.id.ll_skill));
        Intent bind = next(1000);
        assertEquals(com.nordavel.yuenr.account.ui.BindingSkillActivity.class.getName(), bind.getComponent().getClassName());
        // My service is bound to the live and saved there.
        android.app.Activity binding = open(bind);
        idle(800);
        // The switch turns binding on, the first data row picks service 21, and the title button
        // saves it to the live's skillIds.
        tap(binding.findViewById(R.id.bind_switch));
        ListView services = binding.findViewById(R.id.listview);
        tap(shownRow(services, services.getHeaderViewsCount()));
        tap(binding.findViewById(R.id.title_button));
        idle(800);
        assertEquals("[21]", String.valueOf(live(32).get("skillIds")));
        // Handing the result back makes the extras screen mark the service row as recommended.
        returnResult(extras, binding);
        assertEquals(app.getString(R.string.has_recommended), ((android.widget.TextView) extras.findViewById(R.id.tv_skill)).getText().toString());
        // The live's room lists the bound service among its related ones.
        LivePlayActivity room = (LivePlayActivity) open(new Intent(app, LivePlayActivity.class).putExtra("skill_id", 34L));
        idle(1500);
        // The room of live 32 opens its related list, which now shows the bound service first.
        tap(room.findViewById(R.id.iv_related));
        ListView related = room.findViewById(R.id.lv_related);
        assertEquals("Saturday city sketch walk", ((android.widget.TextView) shownRow(related, 0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theAnchorSendsANoticeToTheRoom() throws Exception {
        // Live 32 is on air with segment type 2, and its owner, seed user 0, is watching.
        live(32).put("segmentType", 2);
        LivePlayActivity screen = watch(0, 34);
        tap(screen.findViewById(R.id.tab_chatroom));
        // With the anchor send control tapped, the next sent text is stored on the live as its
        // notice.
        tap(screen.findViewById(R.id.input_anchor_send));
        ((EditText) screen.findViewById(R.id.input_edittext)).setText("Starting in five minutes");
        tap(screen.findViewById(R.id.input_send));
        idle(800);
        assertEquals("Starting in five minutes", live(32).get("notice"));
    }

    @Test
    public void deletingEveryTimeSlotLeavesTheFormWithoutATime() throws Exception {
        signedInMain(0);
        android.app.Activity form = open(new Intent(app, PublishLiveActivity.class));
        tap(form.findViewById(R.id.rl_live_time));
        android.app.Activity slots = openNext();
        // The only slot, swiped left and deleted.
        ListView list = (ListView) slots.findViewById(R.id.lv);
        // The slot screen starts with one slot, the first child of its list.
        android.view.View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        // The same swipe as in the manager test, from near the right edge to x 0, shows the row's
        // delete button.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, list.getWidth() - 5, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 0, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 0, y, 0));
        tap(row.findViewById(R.id.delete));
        // Deleting asks for confirmation, and the right button confirms.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        tap(slots.findViewById(R.id.title_button));
        returnResult(form, slots);
        // With no slot left, the time row falls back to its placeholder label.
        assertEquals(app.getString(R.string.live_time), ((android.widget.TextView) form.findViewById(R.id.tv_live_time)).getText().toString());
    }

    // ---- Watching: follow, favourite, share, the review on leaving, the status poll ----

    @Test
    public void theViewerFollowsTheAnchorFromTheRoom() throws Exception {
        // User 1 is in the room of live 31, whose anchor is user 2.
        LivePlayActivity screen = watch(33);
        android.widget.TextView follow = screen.findViewById(R.id.follow_text);
        assertEquals(app.getString(R.string.follow), follow.getText().toString());
        tap(follow);
        idle(800);
        // The newest follows row links user 1 to user 2, and the button now reads followed.
        JSONObject row = server.store.table("follows").getJSONObject(server.store.table("follows").size() - 1);
        assertEquals("1 2", row.get("userId") + " " + row.get("followId"));
        assertEquals(app.getString(R.string.has_followed), follow.getText().toString());
        // Opened again, the room shows the follow that the store holds.
        assertEquals(app.getString(R.string.has_followed), ((android.widget.TextView) open(new Intent(app, LivePlayActivity.class)
                .putExtra("skill_id", 33L)).findViewById(R.id.follow_text)).getText().toString());
    }

    @Test
    public void theViewerFavouritesTheLiveAndTakesItBack() throws Exception {
        LivePlayActivity screen = watch(33);
        tap(screen.findViewById(R.id.collect_layout));
        idle(800);
        assertEquals(app.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());
        // Favouriting stores one collections row for user 1 and skill 33 and selects the button. A
        // second tap deletes the row and clears the selection.
        JSONObject row = server.store.table("collections").getJSONObject(0);
        assertEquals("1 33", row.get("userId") + " " + row.get("skillId"));
        assertTrue(screen.findViewById(R.id.collect_button).isSelected());
        tap(screen.findViewById(R.id.collect_layout));
        idle(800);
        assertEquals(app.getString(R.string.cancel_collect_success), ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.table("collections").isEmpty());
        assertTrue(!screen.findViewById(R.id.collect_button).isSelected());
    }

    @Test
    public void theRoomIsSharedThroughTheShareStandIn() throws Exception {
        LivePlayActivity screen = watch(33);
        // The more button opens a popup whose share entry opens the share dialog.
        tap(screen.findViewById(R.id.overlay_more_btn));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_layout));
        idle(800);
        android.widget.GridView items = (android.widget.GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_share_item);
        tap(shownRow(items, 0)); // WeChat: the stand-in answers through the app's answer screen
        assertEquals(com.nordavel.yuenr.wxapi.WXEntryActivity.class.getName(), next(2000).getComponent().getClassName());
        // To QQ, which is handed the share's text: the live's title and what it holds.
        String[] summary = {null};
        // The app's share API is replaced with one that only keeps the summary it is handed, so
        // the shared text can be read without sending anything.
        app.shareApi = new unnamed.TencentShareApi() {
            @Override
            public void shareToQQ(android.app.Activity activity, android.os.Bundle params, unnamed.QQShareListener listener) {
                summary[0] = params.getString("summary");
            }
        };
        tap(screen.findViewById(R.id.overlay_more_btn));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_layout));
        idle(800);
        // Item 3 of the share grid is the entry that calls shareToQQ.
        tap(shownRow((android.widget.GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_share_item), 3));
        assertEquals("Live: first song on guitar: Three chords and a first song", summary[0]);
    }

    @Test
    public void leavingABoughtLiveAsksAReviewAndStoresIt() throws Exception {
        // Order 832 for live 32 makes user 2 a buyer, so leaving the room asks for a review.
        book(32);
        LivePlayActivity screen = watch(1, 34);
        // Back shows the review dialog instead of closing the room.
        screen.onBackPressed();
        android.app.Dialog review = ShadowDialog.getLatestDialog();
        ((EditText) review.findViewById(R.id.et_content)).setText("Clear and calm");
        // No stars: its message, and nothing is sent.
        tap(review.findViewById(R.id.submit));
        idle(300);
        // A review with text but no rating stores nothing for order 832.
        assertTrue(server.store.table("reviews").stream().noneMatch(r -> ((JSONObject) r).getLongValue("orderId") == 832));
        ((android.widget.RatingBar) review.findViewById(R.id.rating_bar)).setRating(4);
        tap(review.findViewById(R.id.submit));
        idle(800);
        JSONObject stored = (JSONObject) server.store.table("reviews").stream()
                .filter(r -> ((JSONObject) r).getLongValue("orderId") == 832).findFirst().get();
        // The rating of 4 and the text are stored on the buyer's side of order 832, and the room
        // then finishes.
        assertEquals("4 Clear and calm", stored.get("buyerReviewScore") + " " + stored.get("buyerReviewContent"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theRoomFollowsTheLivesStateFromTheStore() throws Exception {
        // User 2 has bought live 32, which is not on air yet.
        book(32);
        // Signed in by Splash, without MainActivity: its home banners turn by a Gallery fling that
        // never ends while the clock is moved on.
        JSONObject user = seedUser(1);
        // The guide flag and the saved login let SplashActivity sign user 2 in from preferences.
        app.preferences.saveGuide(1);
        app.preferences.saveLoginNameAndPassword(user.getString("accessToken"), user.getString("mobile"), null, 86, user.toJSONString());
        org.robolectric.Robolectric.buildActivity(com.nordavel.yuenr.home.ui.SplashActivity.class).setup();
        // Moves the clock on until the splash screen starts its next screen.
        next(20000);
        LivePlayActivity screen = (LivePlayActivity) open(new Intent(app, LivePlayActivity.class).putExtra("skill_id", 34L));
        idle(1500);
        // Live 32 is not on air, so the cover overlay is shown.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.overlay_cover_layout).getVisibility());
        // The anchor goes on air: the next segment poll (every 10 s) opens the stream.
        live(32).put("segmentType", 2);
        // Ten seconds bring the segment poll, which reads segment type 2. The room then joins user
        // 2 as a viewer and hides the cover.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        idle(1000);
        assertEquals("[2]", String.valueOf(live(32).get("viewers")));
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.overlay_cover_layout).getVisibility());
        tap(screen.findViewById(R.id.tv_continue_play));
        idle(800);
        // The live ends: the next heartbeat shows it over.
        live(32).put("segmentType", 4);
        // Once the stream has started, the next ten-second tick reads segment type 4 and shows the
        // expired label.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        idle(1000);
        assertEquals(app.getString(R.string.live_expired_label),
                ((android.widget.TextView) screen.findViewById(R.id.overlay_cover_tip)).getText().toString());
    }

    @Test
    public void theAnchorAddsOneOfHisFollowingsAsRoomManager() throws Exception {
        // User 1 follows user 2, so the add screen lists exactly one following.
        server.store.table("follows").add(new JSONObject().fluentPut("userId", 1).fluentPut("followId", 2));
        signedInMain(0);
        android.app.Activity managers = open(new Intent(app, ManagerListActivity.class).putExtra("live_id", 32L));
        tap(managers.findViewById(R.id.add_manager));
        android.app.Activity add = openNext();
        idle(500);
        ListView followings = ((PullToRefreshListView) add.findViewById(R.id.listview)).getRefreshableView();
        assertEquals(1, count(followings));
        tap(shownRow(followings, followings.getHeaderViewsCount()));
        idle(800);
        // Tapping that following stores user 2 as a manager for anchor 1.
        assertEquals("1 2", server.store.table("liveManagers").getJSONObject(0).get("anchorId") + " "
                + server.store.table("liveManagers").getJSONObject(0).get("managerId"));
        // Back on the manager list, the list reloads and shows the new manager.
        returnResult(managers, add);
        idle(800);
        ListView list = (ListView) managers.findViewById(R.id.lv);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(shown(managers), shown(managers).contains("Zhou Min"));
        // Picked a second time, he is refused with the app's message, and stays one manager.
        tap(managers.findViewById(R.id.add_manager));
        add = openNext();
        idle(500);
        followings = ((PullToRefreshListView) add.findViewById(R.id.listview)).getRefreshableView();
        tap(shownRow(followings, followings.getHeaderViewsCount()));
        idle(800);
        // The store refuses the duplicate, the screen shows its message unchanged, and the table
        // keeps one row.
        assertEquals("This could not be done", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.table("liveManagers").size());
    }

    @Test
    public void aPublishFormLeftAsDraftIsFilledFromItOnReopening() throws Exception {
        signedInMain(0);
        android.app.Activity form = open(new Intent(app, PublishLiveActivity.class));
        ((EditText) form.findViewById(R.id.et_live_title)).setText("Live: sketching the harbour");
        // Back with a typed title asks whether to keep a draft, and the right button keeps it and
        // closes the form.
        form.onBackPressed();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        assertTrue(form.isFinishing());
        android.app.Activity again = open(new Intent(app, PublishLiveActivity.class));
        // On reopening, the form asks about the draft, and the right button fills the form from
        // it.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        assertEquals("Live: sketching the harbour", ((EditText) again.findViewById(R.id.et_live_title)).getText().toString());
    }

    @Test
    public void aPhotoDraggedOntoAnotherIsSavedInItsNewPlace() throws Exception {
        signedInMain(0);
        java.util.ArrayList<String> photos = new java.util.ArrayList<>(java.util.List.of("http://127.0.0.1/a.jpg",
                "http://127.0.0.1/b.jpg", "http://127.0.0.1/c.jpg"));
        android.app.Activity material = open(new Intent(app, LiveMaterialActivity.class)
                .putStringArrayListExtra("live_material_photos", photos).putExtra("skill_id", 34L).putExtra("segment_id", 32L));
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) material.findViewById(R.id.photos);
        // The cells come in grid order: a, b, c.
        android.view.View first = grid.getChildAt(0);
        android.view.View second = grid.getChildAt(1);
        // The centre of the first cell, where the press starts.
        float x = (first.getLeft() + first.getRight()) / 2f;
        float y = (first.getTop() + first.getBottom()) / 2f;
        // Held down, the first photo is picked up; dragged past the second, the two change places.
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for one second of main-looper time passes the long-press timeout, and the long
        // press picks the cell up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Three moves to 2 px inside the second cell's right edge, each followed by an idle, drag
        // past that cell so the two change places.
        for (int i = 1; i <= 3; i++) {
            grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1000 + i, android.view.MotionEvent.ACTION_MOVE,
                    second.getRight() - 2, y, 0));
            idle(100);
        }
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1100, android.view.MotionEvent.ACTION_UP, second.getRight() - 2, y, 0));
        idle(300);
        tap(material.findViewById(R.id.title_button));
        idle(1000);
        // The list is saved in the order b, a, c.
        assertEquals("[\"http://127.0.0.1/b.jpg\",\"http://127.0.0.1/a.jpg\",\"http://127.0.0.1/c.jpg\"]",
                live(32).getJSONArray("material").toJSONString());
        assertTrue(material.isFinishing());
    }

    @Test
    public void aChatMessageTheRoomRefusesIsLoggedInTheStore() throws Exception {
        android.app.Activity streaming = broadcast(CameraStreamingActivity.class);
        tap(streaming.findViewById(R.id.fn_menu_panel).findViewById(R.id.chat));
        idle(300);
        // Longer than the chat SDK takes in one message.
        ((EditText) streaming.findViewById(R.id.input_msg)).setText("la ".repeat(50000));
        // The text is 150,000 characters long, three for each of the 50,000 repeats.
        tap(streaming.findViewById(R.id.send_msg));
        idle(800);
        // The refusal is logged with user 1, error code 30016, chat room live-32 and the screen's
        // ids: lvbId holds the skill_id 34, and segmentId holds the live_id 32.
        JSONObject log = server.store.table("liveErrorLogs").getJSONObject(0);
        assertEquals("1 30016 live-32 34 32", log.get("userId") + " " + log.get("errorCode") + " " + log.get("chatroomId")
                + " " + log.get("lvbId") + " " + log.get("segmentId"));
        // The refused text is not shown in the chat.
        assertTrue(shown(streaming), !shown(streaming).contains("la la"));
        closeLive(streaming);
    }

    @Test
    public void theScreenLivesVideoPanelPlaysAVideoOfTheDevice() throws Exception {
        android.app.Activity streaming = broadcast(ScreenStreamingActivity.class);
        // The device's media store holds one video, ninety seconds long and 3 GB big.
        android.content.ContentValues video = new android.content.ContentValues();
        // The media store row holds the name, the type, a duration of 90000 ms and a size of 3L <<
        // 30 bytes. That is 3,221,225,472 bytes, which divided by 1,048,576 gives the 3072.0M the
        // list shows.
        video.put("_display_name", "lesson.mp4");
        video.put("mime_type", "video/mp4");
        video.put("duration", 90000);
        video.put("_size", 3L << 30);
        android.net.Uri uri = streaming.getContentResolver().insert(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        // Writing the bytes makes the file exist at the row's path.
        try (java.io.OutputStream out = streaming.getContentResolver().openOutputStream(uri)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The row's _data column gives the path that the player opens.
        android.database.Cursor row = streaming.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        row.moveToFirst();
        String path = row.getString(0);
        row.close();
        // Registers the path with the shadow media player, with a duration of 90000 ms and no
        // preparation delay, so the player can prepare it.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(path),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(90000, 0));
        // The material menu opens a popup whose video entry lists the device's videos.
        tap(streaming.findViewById(R.id.fn_menu_panel).findViewById(R.id.material));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.add_video));
        idle(800);
        ListView list = (ListView) streaming.findViewById(R.id.videos);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("3072.0M", ((android.widget.TextView) shownRow(list, 0).findViewById(R.id.size)).getText().toString());
        tap(shownRow(list, 0));
        idle(300);
        android.view.View player = streaming.findViewById(R.id.video_player);
        assertEquals(android.view.View.VISIBLE, player.getVisibility());
        // Android hands the player its surface once the texture view is drawn.
        android.view.TextureView texture = (android.view.TextureView) player.findViewById(R.id.texture);
        // Robolectric draws nothing, so the surface listener is called by hand with a 640 by 360
        // surface.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 640, 360);
        idle(300);
        tap(player.findViewById(R.id.play_pause));
        idle(300);
        // 01:30 is the 90000 ms duration written as minutes and seconds.
        assertTrue(((com.nordavel.yuenr.view.LiveVideoPlayer) player).isPlaying());
        assertEquals("01:30", ((android.widget.TextView) player.findViewById(R.id.duration)).getText().toString());
        closeLive(streaming);
    }
}
