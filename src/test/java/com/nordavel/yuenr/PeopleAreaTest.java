/*
 * Drives the People screens end to end under Robolectric against the test server's store. Each
 * test signs a user in, reaches a screen by intent or by taps, lets queued work run with idle, and
 * then checks both what the screen shows and what the store's tables now hold. Small helpers chain
 * the common moves: homePageOf and more reach a screen from the main activity, tapOpens asserts
 * which activity a tap started, submit presses the title button and waits, and pickPhoto answers
 * an album request with a file path. Store rows are fastjson JSONObjects, so follows and profile
 * fields are read directly rather than through the UI. Follow checks treat the user signed in at
 * index 0 as id 1.
 */
package com.nordavel.yuenr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.lib.view.wheel.WheelView;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.account.ui.BecomePublisherActivity;
import com.nordavel.yuenr.account.ui.BindOrganizationActivity;
import com.nordavel.yuenr.account.ui.FollowListActivity;
import com.nordavel.yuenr.account.ui.ShowVideoActivity;
import com.nordavel.yuenr.account.ui.FollowerListActivity;
import com.nordavel.yuenr.account.ui.MyRecommendActivity;
import com.nordavel.yuenr.account.ui.info.FamousConfirmActivity;
import com.nordavel.yuenr.account.ui.info.IdentityAuthenticationActivity;
import com.nordavel.yuenr.account.ui.info.ImPublisherActivity;
import com.nordavel.yuenr.account.ui.info.SetUpBusinessActivity;
import com.nordavel.yuenr.account.ui.skill.MySkillActivity;
import com.nordavel.yuenr.account.ui.info.UserHomePageActivity;
import com.nordavel.yuenr.account.ui.info.UserHomePageNewActivity;
import com.nordavel.yuenr.account.ui.order.InviteOrderAllFragment;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.discover.model.Friend;
import com.nordavel.yuenr.discover.ui.NewFriendActivity;
import com.nordavel.yuenr.home.ui.MainActivity;
import com.nordavel.yuenr.message.ui.GroupChatActivity;
import com.nordavel.yuenr.service.UploadContactService;
import com.nordavel.yuenr.user.ui.RecommendUserActivity;
import com.nordavel.yuenr.user.ui.UserAuthListActivity;
import com.nordavel.yuenr.user.ui.UserCommentListActivity;
import com.nordavel.yuenr.user.ui.UserDetailActivity;
import com.nordavel.yuenr.user.ui.UserFollowerListActivity;
import com.nordavel.yuenr.user.ui.UserRecommendListActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/** The People area: home pages, follows, recommendations, new friends, becoming a publisher. */
public class PeopleAreaTest extends AreaTest {

    /**
     * Scans the follows table row by row and returns true at the first row whose userId and
     * followId both match, so duplicate rows make no difference. fastjson's getLongValue gives 0
     * for a missing key, so a row lacking either field never matches a positive id.
     */
    private boolean follows(long userId, long followId) {
        for (Object o : server.store.table("follows")) {
            // The test that adds a follow by hand adds a JSONObject too, so this cast holds for
            // those rows.
            JSONObject row = (JSONObject) o;
            if (row.getLongValue("userId") == userId && row.getLongValue("followId") == followId) {
                return true;
            }
        }
        return false;
    }

    /** Taps the view and returns the screen that it opens, checked to be of the class. */
    private Activity tapOpens(View view, Class<?> expected) throws Exception {
        tap(view);
        Activity next = openNext();
        // The failure message is the class that did open. isInstance also accepts a subclass of
        // the expected class.
        assertTrue(next.getClass().getName(), expected.isInstance(next));
        return next;
    }

    /** Taps the title bar's button (submit, complete) and lets the requests and uploads run. */
    private void submit(Activity screen) throws InterruptedException {
        tap(screen.findViewById(R.id.title_button));
        // This wait is longer than the 500 used after plain taps, leaving room for photo uploads
        // as well as the request.
        idle(3000);
    }

    /**
     * Sets the whole text at once, so the screen's text watchers see the final value in one
     * change. An id that is not an EditText fails with a ClassCastException.
     */
    private static void type(Activity screen, int editId, String text) {
        ((EditText) screen.findViewById(editId)).setText(text);
    }

    /**
     * The whole shown text is the failure message, so a failed check prints what the screen did
     * display.
     */
    private static void assertShows(Activity screen, String text) {
        assertTrue(shown(screen), shown(screen).contains(text));
    }

    /** Another user's home page, opened as a skill or a search result opens it. */
    private Activity homePageOf(MainActivity main, long userId) throws Exception {
        // Goes through MainActivity's own launcher, so the target class and extras are whatever it
        // picks for this id; the first test checks that this is UserHomePageActivity.
        main.startUserDetailActivity(userId);
        Activity page = openNext();
        // Lets the page's load of the user finish before callers read its views.
        idle(500);
        return page;
    }

    @Test
    public void homePageShowsTheUserFollowsJoinsTheGroupSharesAndLinksToReviews() throws Exception {
        MainActivity main = signedInMain(0);
        Activity page = homePageOf(main, 2);
        assertTrue(page instanceof UserHomePageActivity);
        String shown = shown(page);
        assertTrue(shown, shown.contains("Zhou Min"));
        ListView skills = page.findViewById(R.id.lv);
        assertEquals("Live: first song on guitar", ((Skill) skills.getItemAtPosition(2)).name);
        // Her counts, from the store's follows: she follows Lin Wei and has no fans yet.
        assertEquals("1 0", ((TextView) page.findViewById(R.id.account_self_gznum)).getText() + " "
                + ((TextView) page.findViewById(R.id.account_self_fansnum)).getText());
        ViewGroup tabs = page.findViewById(R.id.id_stickynavlayout_indicator);
        // The second tab reloads the same ListView, so the skills reference taken above is reused
        // and now holds three rows.
        tap(tabs.getChildAt(1));
        idle(500);
        assertEquals(3, skills.getCount());
        assertEquals("Guitar chords in ten minutes", ((Skill) skills.getItemAtPosition(2)).name);

        TextView followText = page.findViewById(R.id.follow_user);
        // The same ll_follow view toggles: this tap follows user 2, and the second tap further
        // down unfollows. Each change is checked both in the store and in the label.
        tap(page.findViewById(R.id.ll_follow));
        idle(500);
        assertTrue(follows(1, 2));
        assertEquals(page.getString(R.string.followed), followText.getText().toString());

        tap(page.findViewById(R.id.ta_qa_group));
        idle(500);
        // The group chat is only checked as a started intent and is never opened. Its group id
        // extra and the store's member list carry the assertions.
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g-31", chat.getStringExtra("group_id"));
        // The second row of the groups table must now list id 1, the signed-in user, among its
        // members.
        assertTrue(server.store.table("groups").getJSONObject(1).getJSONArray("members").contains(1));

        tap(page.findViewById(R.id.ll_follow));
        idle(500);
        assertFalse(follows(1, 2));
        assertEquals(page.getString(R.string.follow), followText.getText().toString());

        tapNavigation(page, R.id.share_layout);
        idle(500);
        // getLatestDialog is null when no dialog was made, hence the null check before isShowing.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share != null && share.isShowing());

        Activity reviews = tapOpens(page.findViewById(R.id.comment_layout), UserCommentListActivity.class);
        assertShows(reviews, "Calm and well explained");
    }

    @Test
    public void followAlreadyMadeElsewhereShowsAsFollowed() throws Exception {
        Activity page = homePageOf(signedInMain(0), 2);
        // The follow row is added after the page has loaded, so the page still offers Follow, and
        // the tap then meets a follow that already exists.
        JSONObject madeElsewhere = new JSONObject();
        madeElsewhere.put("userId", 1);
        madeElsewhere.put("followId", 2);
        server.store.table("follows").add(madeElsewhere);

        tap(page.findViewById(R.id.ll_follow));
        idle(500);
        // The page must end in the followed state, and the button stays enabled so the user can
        // still unfollow.
        assertEquals(page.getString(R.string.followed), ((TextView) page.findViewById(R.id.follow_user)).getText().toString());
        assertTrue(page.findViewById(R.id.ll_follow).isEnabled());
    }

    @Test
    public void unknownUserShowsNoData() throws Exception {
        // No user has id 999. The page shows its no-data layout, and the toast is the app's
        // message for error code 1003.
        Activity page = homePageOf(signedInMain(0), 999);
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_data_layout).getVisibility());
        assertEquals(app.errorCodeMessages.get("1003"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followMadeOnAHomePageShowsInMyListsAndUnfollowRemovesIt() throws Exception {
        MainActivity main = signedInMain(0);
        Activity page = homePageOf(main, 2);
        tap(page.findViewById(R.id.ll_follow));
        idle(500);

        // The home page stays alive behind the follow list, which is why the unfollow tap on it
        // below still reaches the page.
        Activity following = tapOpens(mineTabOf(main).findViewById(R.id.account_rl_foussnum), FollowListActivity.class);
        assertShows(following, "Zhou Min");

        tap(page.findViewById(R.id.ll_follow));
        idle(500);
        ((FollowListActivity) following).onRefresh();
        idle(500);
        assertFalse(shown(following), shown(following).contains("Zhou Min"));

        // The followers list shows user 2 because of user 2's seeded follow of the signed-in user,
        // which this test never touches.
        Activity followers = tapOpens(mineTabOf(main).findViewById(R.id.account_rl_fansnum), FollowerListActivity.class);
        assertShows(followers, "Zhou Min");
    }

    @Test
    public void writtenRecommendationIsStoredAndListedWithTheReceivedOnes() throws Exception {
        signedInMain(0);
        // Opened straight from an intent and submitted with nothing typed, so the stored row holds
        // the content the screen sends by default.
        Activity write = open(new Intent(app, RecommendUserActivity.class));
        submit(write);
        assertTrue(write.isFinishing());
        assertEquals(write.getString(R.string.toast_recommend_success), ShadowToast.getTextOfLatestToast());
        // Index 1 means the table already held a row before this submit; recommenderId 1 is the
        // signed-in user.
        JSONObject written = (JSONObject) server.store.table("recommendations").get(1);
        assertEquals(1, written.getIntValue("recommenderId"));

        Activity ofUser = open(new Intent(app, UserRecommendListActivity.class));
        // Compared against the stored recommendContent rather than a literal, so the check holds
        // for whatever text the submit sent.
        assertShows(ofUser, written.getString("recommendContent"));

        Activity mine = open(new Intent(app, MyRecommendActivity.class));
        // MyRecommendActivity shows the seeded recommendation together with its author's name.
        assertShows(mine, "Patient and clear");
        assertShows(mine, "Zhou Min");
    }

    /** The application's first step, opened from the Mine tab by a user who is no publisher yet. */
    private BecomePublisherActivity becomePublisher() throws Exception {
        // The flag is set before sign-in so the user loads as no publisher, and the Mine tab then
        // offers the application entry.
        server.store.users.getJSONObject(0).put("publisher", User.NOT_PUBLISHER);
        MainActivity main = signedInMain(0);
        tap(mineTabOf(main).findViewById(R.id.account_layout_third_wfb));
        // The cast fails the test if the tap opened any other screen.
        return (BecomePublisherActivity) openNext();
    }

    /**
     * Picks a photo from the album through the view that asks for one, as AlbumActivity hands it
     * back. The file is written only after the pick: the preview's decode of a file that exists
     * needs java.io opened to Robolectric, which this JVM doesn't do; a missing file leaves the
     * preview empty.
     */
    private File pickPhoto(Activity screen, Runnable ask) throws Exception {
        // Granted first so the request goes straight to the source dialog that the next taps use.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ask.run();
        // The album button starts the album screen. Its intent is taken below and answered without
        // opening the screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.album));
        // createTempFile followed by delete yields a unique path with no file behind it, for the
        // reason the method comment gives. Callers write bytes to the returned file afterwards.
        File photo = File.createTempFile("photo", ".jpg");
        photo.delete();
        // Hands RESULT_OK with an ImageFile extra to the screen's onActivityResult, matched to the
        // album intent the screen started.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("image_file", new ImageFile(photo.getPath())));
        return photo;
    }

    @Test
    public void idCardDetailsAndPhotosAreStoredForReview() throws Exception {
        BecomePublisherActivity first = becomePublisher();
        // The identity type row starts a picker. The picker is opened for real, its first row
        // tapped, and its result code and intent handed back to the first step.
        tap(first.findViewById(R.id.identity_type_layout));
        Intent pick = next(2000);
        Activity types = open(pick);
        tap(shownRow(types.findViewById(R.id.listview), 0));
        shadowOf(first).receiveResult(pick, shadowOf(types).getResultCode(),
                shadowOf(types).getResultIntent());
        type(first, R.id.et_real_name, "Lin Wei");
        type(first, R.id.et_id_number, "33010619900101123X");
        // Both ID photo slots go through the same pick, and bytes are written to each file after
        // its pick, so the two uploads counted in the store have content.
        for (int slot : new int[]{R.id.ll_id_image_first, R.id.ll_id_image_second}) {
            Files.write(pickPhoto(first, () -> tap(first.findViewById(slot))).toPath(), new byte[]{1, 2, 3});
        }
        // The first step has its own button, not the title button, and that button leads to the
        // second step.
        tap(first.findViewById(R.id.btn_submit));

        Activity second = openNext();
        type(second, R.id.banner_identification, "Watercolour painter");
        type(second, R.id.et_description, "Ten years of teaching");
        // The second step's submit sends the whole application and uploads both photos.
        submit(second);

        JSONObject stored = server.store.users.getJSONObject(0);
        assertEquals("33010619900101123X", stored.getString("idCardNum"));
        assertEquals("Watercolour painter", stored.getString("verifyTitle"));
        assertEquals(2, stored.getJSONArray("idCardPic").size());
        // Exactly two stored files: one per ID photo, with no extra upload from the second step.
        assertEquals(2, server.store.files.size());
        assertEquals(User.PUBLISHER_PROCESSING, stored.getIntValue("publisher"));
        assertEquals(User.IDCARD_VALIDATE_ING, stored.getIntValue("isIDCardValidated"));
        // The app's in-memory current user must reflect the pending state, not only the store.
        assertTrue(app.currentUser.isPublisherProcessing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyNameKeepsTheNextStepShut() throws Exception {
        BecomePublisherActivity first = becomePublisher();
        // Only the ID number is filled, so with the name still empty the submit button must stay
        // disabled.
        type(first, R.id.et_id_number, "33010619900101123X");
        assertFalse(first.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void malformedIdNumberIsRefused() throws Exception {
        BecomePublisherActivity first = becomePublisher();
        type(first, R.id.et_real_name, "Lin Wei");
        // With both fields filled the tap goes through, but a four-digit number is refused. The
        // wrong-number toast shows and no next screen is started.
        type(first, R.id.et_id_number, "1234");
        tap(first.findViewById(R.id.btn_submit));
        assertEquals(first.getString(R.string.toast_wrong_id_number), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(first).getNextStartedActivity());
    }

    /** The "more" screen of the Mine tab, for a publisher. */
    private Activity more() throws Exception {
        // Unlike becomePublisher, this leaves the user's publisher flag as the store seeds it.
        MainActivity main = signedInMain(0);
        tap(mineTabOf(main).findViewById(R.id.account_third_more));
        return openNext();
    }

    /**
     * Opens the binding screen from the more screen, enters the code, taps bind and waits for the
     * lookup. Callers then check the confirmation dialog or the error toast.
     */
    private Activity bindOrganisation(String code) throws Exception {
        tap(more().findViewById(R.id.formore_bunning));
        Activity bind = openNext();
        type(bind, R.id.et_organ_code, code);
        tap(bind.findViewById(R.id.btn_bind));
        idle(500);
        return bind;
    }

    @Test
    public void moreEditsTheVerificationTitleAndAllowsCustomersToContactMe() throws Exception {
        Activity more = more();
        tap(more.findViewById(R.id.foremore_change_info));
        Activity title = openNext();
        EditText titleEdit = title.findViewById(R.id.banner_verifytitle);
        // The edit starts pre-filled from the stored verifyTitle.
        assertEquals("Watercolour painter", titleEdit.getText().toString());
        titleEdit.setText("Ink and watercolour painter");
        submit(title);
        JSONObject stored = server.store.users.getJSONObject(0);
        assertEquals("Ink and watercolour painter", stored.getString("verifyTitle"));
        // The stored proof photo is unchanged: only the title is replaced.
        assertEquals("/standin/prove-1.jpg", stored.getJSONArray("provePic").getString(0));
        assertTrue(title.isFinishing());

        // The more screen is still alive, so its setup row is tapped after the title screen has
        // finished.
        tap(more.findViewById(R.id.foremore_setup));
        Activity business = openNext();
        CompoundButton allow = business.findViewById(R.id.switch_btn_set_up_business);
        // allowContact starts off, so one tap turns it on with no separate submit. stored is the
        // object read before the tap, so the check relies on the row being updated in place.
        assertFalse(allow.isChecked());
        tap(allow);
        idle(500);
        assertEquals(1, stored.getIntValue("allowContact"));
    }

    @Test
    public void emptyVerificationTitleIsNotSent() throws Exception {
        tap(more().findViewById(R.id.foremore_change_info));
        Activity title = openNext();
        // Clearing the title makes the screen refuse locally: it shows its fixed toast text, and
        // the stored title keeps its old value.
        type(title, R.id.banner_verifytitle, "");
        submit(title);
        assertEquals("认证信息和认证描述不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("Watercolour painter", server.store.users.getJSONObject(0).getString("verifyTitle"));
    }

    @Test
    public void knownOrganisationCodeBinds() throws Exception {
        Activity bind = bindOrganisation("WAS-7");
        // The known code brings up a confirmation dialog. Only after its right button is tapped is
        // the institution name stored and the screen finished.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        idle(500);
        assertEquals("Westlake Art School", server.store.users.getJSONObject(0).getString("institutionName"));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void unknownOrganisationCodeIsRefused() throws Exception {
        Activity bind = bindOrganisation("NOPE-1");
        // The toast is the app's message for error code 1006.
        assertEquals(app.errorCodeMessages.get("1006"), ShadowToast.getTextOfLatestToast());
        // No confirmation may be showing; the null check covers the case where no dialog exists at
        // all.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(server.store.users.getJSONObject(0).containsKey("institutionName"));
        assertFalse(bind.isFinishing());
    }

    /** The "V" application with a category picked and two proof photos. */
    private Activity famousConfirm(String message) throws Exception {
        // Signs in the user at index 1, so the application is written to that user's row.
        signedInMain(1);
        Activity confirm = open(new Intent(app, FamousConfirmActivity.class));
        // Painting, the first leaf of the store's categories, picked in the wheel that the row opens.
        tap(confirm.findViewById(R.id.layout_type));
        // The picker intent is read before it is opened, and the same intent goes to receiveResult
        // so the result matches the request.
        Intent picking = shadowOf(confirm).getNextStartedActivity();
        Activity categories = open(picking);
        ((WheelView) categories.findViewById(R.id.wheel)).setCurrentItem(0);
        tap(categories.findViewById(R.id.ok));
        shadowOf(confirm).receiveResult(picking, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        GridView grid = confirm.findViewById(R.id.video_picture_gridview);
        // Each pass taps the grid's last cell, which asks for a photo; getCount() - 1 is read
        // again on each pass, so it follows the grid as photos are added.
        for (int i = 0; i < 2; i++) {
            Files.write(pickPhoto(confirm, () -> tap(shownRow(grid, grid.getCount() - 1))).toPath(), new byte[]{4, 5, 6});
        }
        type(confirm, R.id.et_platform_name, "Weibo");
        // Only the message varies with the caller, which lets tests test its length; the rest of
        // the form is fixed.
        type(confirm, R.id.et_extra_message, message);
        submit(confirm);
        return confirm;
    }

    @Test
    public void famousConfirmationIsStoredForReview() throws Exception {
        Activity confirm = famousConfirm("Two hundred thousand readers follow my guitar lessons");
        JSONObject stored = server.store.users.getJSONObject(1);
        // 101 is the category id that the wheel's first item carries into the application.
        assertEquals("101", stored.getJSONObject("vApplication").getString("categoryId"));
        assertEquals("Weibo", stored.getJSONObject("vApplication").getString("thirdName"));
        assertEquals(User.V_PROCESSING, stored.getIntValue("isV"));
        assertEquals(2, stored.getJSONObject("vApplication").getJSONArray("imageUrls").size());
        assertEquals(2, server.store.files.size());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void shortFamousConfirmationIsNotSent() throws Exception {
        // The short message is refused on the device: toast_des_num shows, and no vApplication key
        // is written.
        Activity confirm = famousConfirm("Many readers");
        assertEquals(confirm.getString(R.string.toast_des_num), ShadowToast.getTextOfLatestToast());
        assertFalse(server.store.users.getJSONObject(1).containsKey("vApplication"));
    }

    @Test
    public void identityAuthenticationIsStoredForReview() throws Exception {
        signedInMain(1);
        Activity identity = open(new Intent(app, IdentityAuthenticationActivity.class));
        type(identity, R.id.et_real_name, "Zhou Min");
        type(identity, R.id.et_id_number, "330106199202021234");
        GridView grid = identity.findViewById(R.id.video_picture_gridview);
        // Same photo loop as the V application: always tap the grid's current last cell, then
        // write the picked file.
        for (int i = 0; i < 2; i++) {
            Files.write(pickPhoto(identity, () -> tap(shownRow(grid, grid.getCount() - 1))).toPath(), new byte[]{7, 8});
        }
        submit(identity);

        JSONObject stored = server.store.users.getJSONObject(1);
        assertEquals("330106199202021234", stored.getString("idCardNum"));
        assertEquals("Zhou Min", stored.getString("realname"));
        // Here the photo list sits directly on the user row, whereas the V application nests it
        // under vApplication.
        assertEquals(2, stored.getJSONArray("imageUrls").size());
        assertEquals(User.IDCARD_VALIDATE_ING, stored.getIntValue("isIDCardValidated"));
        assertTrue(app.currentUser.isIDCardProcessing());
        assertTrue(identity.isFinishing());
    }

    @Test
    public void publisherDashboardCountsFromTheStoreAndOpensItsShortcuts() throws Exception {
        signedInMain(0);
        Activity dashboard = open(new Intent(app, ImPublisherActivity.class));
        assertEquals("1", ((TextView) dashboard.findViewById(R.id.number_live)).getText().toString());
        assertEquals("2", ((TextView) dashboard.findViewById(R.id.number_micro_skill)).getText().toString());
        assertEquals("1", ((TextView) dashboard.findViewById(R.id.number_activity)).getText().toString());
        // All that the user published (three skills, a live) and the one order received.
        assertEquals(app.getString(R.string.number_publisher, 4),
                ((TextView) dashboard.findViewById(R.id.number_publisher)).getText().toString());
        // Formatted through the same string resource, so the check holds whatever the resource
        // text is.
        assertEquals(app.getString(R.string.number_invite, 1),
                ((TextView) dashboard.findViewById(R.id.number_invite)).getText().toString());

        // Parallel arrays: the shortcut at index i must start the screen at index i. Each started
        // intent is only inspected, never opened.
        int[] shortcuts = {R.id.layout_live, R.id.layout_bind_organization, R.id.layout_set_up_business, R.id.layout_home_page};
        Class<?>[] screens = {MySkillActivity.class, BindOrganizationActivity.class, SetUpBusinessActivity.class,
                UserHomePageActivity.class};
        for (int i = 0; i < shortcuts.length; i++) {
            tap(dashboard.findViewById(shortcuts[i]));
            assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
        // The skill and activity shortcuts open my skills on its second (last) tab, which reloads
        // half a second later.
        for (int shortcut : new int[]{R.id.layout_skill, R.id.layout_activity}) {
            tap(dashboard.findViewById(shortcut));
            Activity skills = openNext();
            // Advances the main looper by half a second so the delayed reload runs, then idle lets
            // its request finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            idle(500);
            // Item 1 is the pager's second page.
            assertEquals(1, ((ViewPager) skills.findViewById(R.id.viewpager)).getCurrentItem());
        }

        // A paid order accepted from the received orders is in service; opened again, the dashboard counts it.
        assertEquals(View.GONE, dashboard.findViewById(R.id.number_in_service).getVisibility());
        tap(dashboard.findViewById(R.id.layout_invite_in_service));
        FragmentActivity orders = (FragmentActivity) openNext();
        idle(800);
        ListView all = null;
        // Keeps the list of the last InviteOrderAllFragment found; other fragments leave the value
        // as it was, so all stays null if none matches.
        for (Fragment tab : orders.getSupportFragmentManager().getFragments()) {
            all = tab instanceof InviteOrderAllFragment
                    ? ((PullToRefreshListView) tab.getView().findViewById(R.id.listview)).getRefreshableView() : all;
        }
        // Row index getHeaderViewsCount() is the first data row, past the pull-to-refresh list's
        // header views.
        tap(shownRow(all, all.getHeaderViewsCount()).findViewById(R.id.operate_btn));
        // The dialog's right button confirms accepting the order.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        idle(800);
        // A fresh dashboard loads its counts again; the in-service count, hidden before, now shows
        // 1.
        dashboard = open(new Intent(app, ImPublisherActivity.class));
        assertEquals("1", ((TextView) dashboard.findViewById(R.id.number_in_service)).getText().toString());
    }

    @Test
    public void guideVideoPlaysItsUrlAndTheButtonLeavesIt() throws Exception {
        String url = server.url() + "/standin/guide.mp4";
        // Registers the source with a 30000 ms duration and no preparation delay, so the shadow
        // player can prepare and start it without real media.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // A one-element array lets the lambda hand back the shadow of the player that the screen
        // creates.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
        Activity video = open(new Intent(app, ShowVideoActivity.class).putExtra("video_uri", url));
        SurfaceView surface = video.findViewById(R.id.video_surface_view);
        // Robolectric creates no real surface, so each callback on the fake holder is told by
        // hand; the player is STARTED only after this.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        assertEquals(DataSource.toDataSource(url), player[0].getDataSource());

        tap(video.findViewById(R.id.title_button));
        assertTrue(video.isFinishing());
    }

    /** A phone book with one entry, as the contacts provider hands it out. */
    private static final class PhoneBook extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are the caller's projection and each row has two values, so a
            // projection of any other length makes addRow throw. Every query gets this same row,
            // whatever its uri or selection.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Min (guitar)", "+86 138-0000-0002"});
            return cursor;
        }
    }

    @Test
    public void newFriendsAreTheContactsWhoUseTheAppAndOneIsFollowed() throws Exception {
        // Registered before sign-in so the contact upload that sign-in starts reads this phone
        // book.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneBook());
        signedInMain(0);
        // Drains the started services in order until the contact upload appears. If it never does,
        // getNextStartedService returns null and the loop fails with an exception.
        Intent upload = shadowOf(app).getNextStartedService();
        while (!upload.getComponent().getClassName().equals(UploadContactService.class.getName())) {
            upload = shadowOf(app).getNextStartedService();
        }
        // The service is built from the captured intent, and handleIntent runs its work on this
        // thread.
        Robolectric.buildIntentService(UploadContactService.class, upload).create().handleIntent();
        idle(1000);

        Activity friends = open(new Intent(app, NewFriendActivity.class));
        assertShows(friends, "Zhou Min");
        ListView list = ((PullToRefreshListView) friends.findViewById(R.id.listview)).getRefreshableView();
        // Position 1 is the first friend row, past the list's header. The item is read before the
        // tap so its followed flag can be checked on the same object.
        Friend friend = (Friend) list.getItemAtPosition(1);
        tap(shownRow(list, 1).findViewById(R.id.tv_follow));
        idle(500);
        assertTrue(follows(1, 2));
        assertTrue(friend.followed);
    }

    @Test
    public void noContactsSentMeansNoNewFriends() throws Exception {
        signedInMain(0);
        // No phone book is registered and no upload is run here, so the screen has no friends to
        // list and shows its empty text.
        Activity friends = open(new Intent(app, NewFriendActivity.class));
        assertShows(friends, friends.getString(R.string.dont_have_friend));
    }

    @Test
    public void olderDetailPageFollowsAndLinksToFollowersAndBadges() throws Exception {
        signedInMain(0);
        // Opened directly by intent, with the user id as a long extra.
        Activity detail = open(new Intent(app, UserDetailActivity.class).putExtra("user_id", 2L));
        assertShows(detail, "Guitar teacher");
        assertShows(detail, "Guitar chords in ten minutes");

        tap(detail.findViewById(R.id.follow_layout));
        idle(500);
        assertTrue(follows(1, 2));
        assertEquals(detail.getString(R.string.followed), ((TextView) detail.findViewById(R.id.follow_text)).getText().toString());

        // The follow made above puts the signed-in user on user 2's followers list.
        Activity followers = tapOpens(detail.findViewById(R.id.follower_layout), UserFollowerListActivity.class);
        assertShows(followers, "Lin Wei");

        Activity badges = tapOpens(detail.findViewById(R.id.auth_layout), UserAuthListActivity.class);
        // The badge list shows the ID card badge title, taken from the string resources.
        assertShows(badges, badges.getString(R.string.user_idcard_validate_title));
    }

    @Test
    public void otherHomePageShowsTheUserAndFollows() throws Exception {
        signedInMain(0);
        Activity page = open(new Intent(app, UserHomePageNewActivity.class).putExtra("user_id", 2L));
        // A full second of idling lets this page's loads finish before its text is read.
        idle(1000);
        String shown = shown(page);
        assertTrue(shown, shown.contains("Zhou Min"));
        assertTrue(shown, shown.contains("Guitar teacher"));

        Button follow = page.findViewById(R.id.follow_user);
        tap(follow);
        idle(500);
        assertTrue(follows(1, 2));
        assertEquals(page.getString(R.string.followed), follow.getText().toString());
    }

    @Test
    public void aHomePageScrolledUpToItsLimitLeavesFurtherDragsToItsList() throws Exception {
        signedInMain(0);
        Activity page = open(new Intent(app, UserHomePageNewActivity.class).putExtra("user_id", 2L));
        idle(1000);
        com.nordavel.yuenr.view.StickyNavLayout sticky = page.findViewById(R.id.view_stickylayout);
        // The page keeps the tab strip's 38 dp of the header in sight: its limit is below the header's height.
        assertTrue(sticky.maxScrollDistance > 0 && sticky.maxScrollDistance < sticky.topViewHeight);
        // The drag runs from y 400 through 380 and 200 to 0, a 400-pixel pull upward; the scroll
        // must end exactly at maxScrollDistance.
        sticky.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y : new int[]{380, 200, 0}) {
            sticky.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        sticky.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 0, 0));
        assertEquals(sticky.maxScrollDistance, sticky.getScrollY());
        // The next drag up belongs to the list below.
        sticky.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        assertFalse(sticky.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 200, 0)));
    }

    @Test
    public void otherHomePageOfAUserWithoutPhotosShowsTheUser() throws Exception {
        signedInMain(1);
        // Lin Wei has no photos: the page has no dot to check.
        Activity page = open(new Intent(app, UserHomePageNewActivity.class).putExtra("user_id", 1L));
        idle(1000);
        assertShows(page, "Lin Wei");
    }
}
