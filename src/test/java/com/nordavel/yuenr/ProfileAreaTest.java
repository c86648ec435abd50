/*
 * Drives the app's profile screens end to end under Robolectric, against the in-memory server that
 * AreaTest provides, and checks both the screens and the server's stored user records. Each test
 * reaches its screen the way the app does: from MainActivity's Mine tab, or by starting the
 * activity's intent directly. Helpers chain these steps: tap a view, open the activity the app
 * started, fill fields, tap the title button, then hand the finished screen's result back to its
 * caller. Assertions read server.store.users entry 0, the seeded user, after each save, and often
 * reopen a screen to see the saved values shown again.
 */
package com.nordavel.yuenr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordavel.lib.view.wheel.WheelView;
import com.nordavel.yuenr.account.model.Address;
import com.nordavel.yuenr.account.ui.AddressListActivity;
import com.nordavel.yuenr.account.ui.LoginNewActivity;
import com.nordavel.yuenr.account.ui.info.EditDistrictActivity;
import com.nordavel.yuenr.account.ui.info.EditDistrictMapActivity;
import com.nordavel.yuenr.account.ui.info.MyAccountActivity;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.common.model.LocationInfo;
import com.nordavel.yuenr.common.model.VideoFile;
import com.nordavel.yuenr.home.ui.GuideLoginActivity;
import com.nordavel.yuenr.home.ui.MainActivity;
import com.nordavel.yuenr.home.ui.SplashActivity;
import com.nordavel.yuenr.order.ui.SelectAddressActivity;
import com.nordavel.yuenr.service.UploadVideoService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab and my profile, each job from where the program starts it. */
public class ProfileAreaTest extends AreaTest {

    /**
     * Runs before every test, so any test may open the album or video picker without a permission
     * prompt.
     */
    @Before
    public void grantStorage() {
        // Picking a photo or a video asks for the storage; granted, as the user would.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The Mine tab's view, on MainActivity started as the seed user (or a guest when -1). */
    private View mineTab(int seedUser) throws Exception {
        // A negative seedUser takes the guest path through the splash and guide screens; any other
        // value signs that seed user straight into MainActivity.
        MainActivity main;
        if (seedUser < 0) {
            // With this guide value saved, the splash screen is expected to lead to
            // GuideLoginActivity, which the assertion below checks before going on.
            app.preferences.saveGuide(1);
            Robolectric.buildActivity(SplashActivity.class).setup();
            Activity guide = open(next(20000));
            assertTrue(guide instanceof GuideLoginActivity);
            // Browsing from the guide screen enters MainActivity without signing in, which is what
            // makes the tab a guest's.
            tap(guide.findViewById(R.id.tv_browse));
            main = (MainActivity) openNext();
        } else {
            main = signedInMain(seedUser);
        }
        return mineTabOf(main);
    }

    /** Clicks the view and opens the screen that the app starts. */
    private Activity opens(View tab, int viewId) throws Exception {
        // The view is looked up under the given root, so ids must be unique within that tab or
        // window.
        tap(tab.findViewById(viewId));
        return openNext();
    }

    /**
     * Searches the whole window through its decor view, so ids in the title bar and the content
     * are both found.
     */
    private Activity opens(Activity screen, int viewId) throws Exception {
        return opens(screen.getWindow().getDecorView(), viewId);
    }

    @Test
    public void mineTabShowsTheUserAndEachRowOpensItsScreen() throws Exception {
        // Seed user 0 is signed in here, and its record is read back below to compare the shown
        // name.
        View tab = mineTab(0);
        JSONObject user = server.store.users.getJSONObject(0);
        assertEquals(user.getString("nickname"), text(tab, R.id.account_self_name));
        // The seed's follows: Zhou Min follows Lin Wei, who follows no one.
        assertEquals("0", text(tab, R.id.account_self_gznum));
        assertEquals("1", text(tab, R.id.account_self_fansnum));

        // Each row is tapped in this order on the same tab, and the names of the opened screens
        // are collected into one string, so a row that opens the wrong screen or none changes the
        // result.
        int[] rows = {R.id.account_second_orderlist, R.id.account_third_invite, R.id.account_second_select,
                R.id.account_second_wallet, R.id.account_second_fenxiao, R.id.account_third_fabu,
                R.id.account_layout_third_wfb, R.id.account_second_study_list, R.id.account_third_more,
                R.id.title_search, R.id.editselfinfo};
        StringBuilder opened = new StringBuilder();
        // After the loop this holds the last screen opened, MyAccountActivity from editselfinfo,
        // which the phone check below reads.
        Activity screen = null;
        for (int row : rows) {
            screen = opens(tab, row);
            opened.append(screen.getClass().getSimpleName()).append(' ');
        }
        assertEquals("MyOrderActivity InviteOrderActivity MyCollectionsActivity MySelfWalletActivity "
                + "MyDistributionActivity PublishActivity MySkillActivity UserLearnActivity ForMoreActivity "
                + "SettingsActivity MyAccountActivity ", opened.toString());
        // Only the text from index 7 on is compared, so for an 11-digit number just the last four
        // digits must match; the first seven characters shown are not checked.
        assertEquals(user.getString("mobile").substring(7), text(screen, R.id.phone_text).substring(7));
    }

    @Test
    public void mineTabAvatarIsChangedAndUploaded() throws Exception {
        JSONObject user = server.store.users.getJSONObject(0);
        // Giving the user an avatar first makes the tap on account_user_photo open the picture
        // dialog; firstRunWizardSavesAvatarBackgroundSexAndBirthday taps the same view on the seed
        // left as it is and gets the wizard instead.
        user.put("profileImageUrl", "head/before.jpg");
        View tab = mineTab(0);
        picksPhoto((Activity) tab.getContext(), R.id.account_user_photo);

        // The key itself is the assertion message, so a failure names the URL key that the file
        // store lacks.
        assertTrue(user.getString("profileImageUrl"), server.store.files.containsKey(user.getString("profileImageUrl")));
        // The stored file's address, where the server serves it; the tab shows the picture from there.
        assertEquals(server.url() + "/" + user.getString("profileImageUrl"), app.currentUser.profileImage);
        // The drawable's source resource is compared rather than its pixels, so this only proves
        // the default avatar resource is no longer the one shown.
        assertTrue("the default avatar still shows", shadowOf(((ImageView) tab.findViewById(
                R.id.account_user_photo)).getDrawable()).getCreatedFromResId() != R.drawable.icon_user_default_avatar);
    }

    @Test
    public void aGuestsTapOnTheMineTabAsksForSignIn() throws Exception {
        // A guest gets the Mine tab too, but a tap on the wallet row opens the sign-in screen
        // instead of the wallet.
        View tab = mineTab(-1);
        assertTrue(opens(tab, R.id.account_second_wallet) instanceof LoginNewActivity);
    }

    /** My account, opened from the Mine tab. */
    private MyAccountActivity myAccount() throws Exception {
        // Always signs in seed user 0 and opens the account screen from its row on the Mine tab.
        return (MyAccountActivity) opens(mineTab(0), R.id.editselfinfo);
    }

    /** Hands the finished screen's result back to the screen that started it, as Android does. */
    private void returns(Activity child, Activity caller) {
        // The child must have finished itself before its result is delivered; otherwise the caller
        // would get a result the real app never sends.
        assertTrue(child.getClass().getSimpleName() + " is still open", child.isFinishing());
        // The child's own starting intent is passed so Robolectric can match the result to the
        // request the caller made.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        // Runs the work that onActivityResult posted, so the caller's view and the server are up
        // to date when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the screen's field, taps its title button and hands its result back. */
    private void saves(Activity screen, int fieldId, String text, Activity caller) throws Exception {
        ((EditText) screen.findViewById(fieldId)).setText(text);
        // The title button is each edit screen's save; idle(500) then lets its request reach the
        // server before the result goes back.
        tap(screen.findViewById(R.id.title_button));
        idle(500);
        returns(screen, caller);
    }

    @Test
    public void myProfileDetailsAreSavedAndShownAgain() throws Exception {
        MyAccountActivity account = myAccount();
        JSONObject user = server.store.users.getJSONObject(0);
        assertEquals(user.getString("nickname"), text(account, R.id.nickname_text));

        // Each edit screen is opened from its row and saved before the next one, so every result
        // reaches the account screen in turn.
        Activity nickname = opens(account, R.id.layout_nickname);
        saves(nickname, R.id.et_nickname, "LinWei2", account);

        Activity gender = opens(account, R.id.layout_gender);
        // Tapping the female row alone saves and finishes, with no title button; the stored sex is
        // then expected to be 0.
        tap(gender.findViewById(R.id.layout_female));
        idle(500);
        returns(gender, account);

        Activity intro = opens(account, R.id.layout_introduction);
        saves(intro, R.id.et_reply, "Paints lakes at dawn", account);

        // The birthday row opens a dialog of three wheels instead of a new screen.
        tap(account.findViewById(R.id.layout_birthday));
        Dialog wheels = ShadowDialog.getLatestDialog();
        // February 2000 offers its 29th.
        ((WheelView) wheels.findViewById(R.id.year_wheel)).setCurrentItem(2000 - 1900);
        ((WheelView) wheels.findViewById(R.id.month_wheel)).setCurrentItem(1);
        ((WheelView) wheels.findViewById(R.id.day_wheel)).setCurrentItem(28);
        // Reading back 28 shows that the day wheel kept the 29th for February of a leap year
        // rather than clamping it.
        assertEquals(28, ((WheelView) wheels.findViewById(R.id.day_wheel)).getCurrentItem());
        ((WheelView) wheels.findViewById(R.id.year_wheel)).setCurrentItem(1991 - 1900);
        ((WheelView) wheels.findViewById(R.id.month_wheel)).setCurrentItem(2);
        ((WheelView) wheels.findViewById(R.id.day_wheel)).setCurrentItem(6);
        tap(wheels.findViewById(R.id.ok));
        idle(500);

        assertEquals("LinWei2", user.getString("nickname"));
        assertEquals("0", user.getString("sex"));
        assertEquals("Paints lakes at dawn", user.getString("description"));
        assertEquals("1991-03-07", user.getString("birthday"));
        // A fresh MyAccountActivity must load the saved values again, so this proves they were
        // stored and not just shown by the first screen.
        Activity again = open(new Intent(app, MyAccountActivity.class));
        assertEquals("LinWei2 Paints lakes at dawn " + app.getString(R.string.female) + " 1991-03-07",
                text(again, R.id.nickname_text) + " " + text(again, R.id.introduction_text) + " "
                        + text(again, R.id.gender_text) + " " + text(again, R.id.birthday_text));
    }

    /** Picks a photo in the album that the view's dialog opens, handed back as Android would. */
    private void picksPhoto(Activity screen, int viewId) throws Exception {
        tap(screen.findViewById(viewId));
        // Three fixed bytes serve as the photo; their values are never checked by this caller.
        picksInAlbum(screen, new byte[]{1, 2, 3});
    }

    /** Picks a photo of these bytes in the album of the open picture dialog, handed back as Android would. */
    private void picksInAlbum(Activity screen, byte[] bytes) throws Exception {
        // Expects a picture dialog to be the latest one open; its album button starts the album
        // screen, whose intent next() yields.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.album));
        Intent album = next(2000);
        // Created in the app's cache directory so the app under test can read the file from the
        // path in the result.
        File photo = File.createTempFile("photo", ".jpg", app.getCacheDir());
        Files.write(photo.toPath(), bytes);
        // The result is sent to the given screen, which must be the one that started the album,
        // under the extra name image_file with a single ImageFile.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK,
                new Intent().putExtra("image_file", new ImageFile(1, photo.getPath(), 3)));
        // The longer wait covers the upload and the profile update that follow a picked photo.
        idle(1500);
    }

    @Test
    public void myAvatarAndBackgroundAreUploadedAndSaved() throws Exception {
        MyAccountActivity account = myAccount();
        JSONObject user = server.store.users.getJSONObject(0);
        picksPhoto(account, R.id.selfinfo_head);
        // The avatar and the background are picked one after the other on the same screen, and
        // each must get its own stored file.
        picksPhoto(account, R.id.selfinfo_bg);

        assertTrue(user.getString("profileImageUrl"), server.store.files.containsKey(user.getString("profileImageUrl")));
        assertTrue(user.getString("backgroundUrl"), server.store.files.containsKey(user.getString("backgroundUrl")));
        assertEquals(server.url() + "/" + user.getString("profileImageUrl"), app.currentUser.profileImage);
        assertEquals(server.url() + "/" + user.getString("backgroundUrl"), app.currentUser.backPicUrl);

        // A new avatar through the photo wall's first item changes the avatar alone.
        String background = user.getString("backgroundUrl");
        // Position 0 of the photo wall is the avatar; tapping it opens the picture dialog that
        // picksInAlbum uses.
        tapsMedia(account, 0);
        picksInAlbum(account, new byte[]{4, 5, 6});
        assertEquals(background, user.getString("backgroundUrl"));
        // New bytes make the check strict: the avatar's key must now hold exactly 4, 5, 6, while
        // the background key is unchanged.
        assertArrayEquals(new byte[]{4, 5, 6}, server.store.files.get(user.getString("profileImageUrl")));
    }

    @Test
    public void resumeEntriesAreAddedEditedDeletedAndListed() throws Exception {
        MyAccountActivity account = myAccount();
        JSONObject user = server.store.users.getJSONObject(0);

        // A new award is added through its own screen and then shown as the first child of the
        // awards layout.
        Activity award = opens(account, R.id.layout_add_award);
        saves(award, R.id.text_award, "City art prize", account);
        ViewGroup awards = (ViewGroup) account.findViewById(R.id.layout_award_information);
        assertEquals("City art prize", text(awards.getChildAt(0), R.id.text));

        // Tapping an existing entry opens the same award screen for editing, and saving it
        // replaces the honor in place at index 0.
        tap(awards.getChildAt(0));
        award = openNext();
        saves(award, R.id.text_award, "Lake art prize", account);
        assertEquals("Lake art prize", user.getJSONArray("honors").getJSONObject(0).getString("honorName"));
        assertEquals("Lake art prize", text(awards.getChildAt(0), R.id.text));

        tap(awards.getChildAt(0));
        award = openNext();
        tap(award.findViewById(R.id.layout_delete_information));
        // Deleting asks for confirmation; right_btn is the dialog button that confirms.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        idle(500);
        returns(award, account);
        assertTrue(user.getJSONArray("honors").isEmpty());
        // After the only honor is deleted the award layout still holds two child views; the test
        // pins that count.
        assertEquals(2, awards.getChildCount());

        Activity education = opens(account, R.id.layout_add_education);
        tap(education.findViewById(R.id.layout_education));
        Dialog degrees = ShadowDialog.getLatestDialog();
        ((WheelView) degrees.findViewById(R.id.wheel)).setCurrentItem(1);
        tap(degrees.findViewById(R.id.ok));
        // The school name is typed last; saves then taps the title button with both degree and
        // school set.
        saves(education, R.id.text_school, "Art school", account);

        Activity work = opens(account, R.id.layout_add_work);
        saves(work, R.id.text_company, "Lake studio", account);

        assertEquals(1, user.getJSONArray("educations").getJSONObject(0).getIntValue("schoolType"));
        // Reopening the account screen shows the education and work entries were stored and are
        // built again from the server's record.
        Activity again = open(new Intent(app, MyAccountActivity.class));
        ViewGroup educations = (ViewGroup) again.findViewById(R.id.layout_education_information);
        assertEquals("Art school", text(educations.getChildAt(0), R.id.text));
        assertEquals(app.getResources().getStringArray(R.array.education_array)[1],
                text(educations.getChildAt(0), R.id.title));
        assertEquals("Lake studio", text(((ViewGroup) again.findViewById(R.id.layout_work_information))
                .getChildAt(0), R.id.text));
    }

    @Test
    public void resumeEntriesWithoutTheirNameOrDegreeAreNotSent() throws Exception {
        MyAccountActivity account = myAccount();
        Activity award = opens(account, R.id.layout_add_award);
        // Saving an award with no name shows the empty-info toast built from the award_name
        // string.
        tap(award.findViewById(R.id.title_button));
        assertEquals(app.getString(R.string.toast_for_empty_info, app.getString(R.string.award_name)),
                ShadowToast.getTextOfLatestToast());
        Activity education = opens(account, R.id.layout_add_education);
        ((EditText) education.findViewById(R.id.text_school)).setText("Art school");
        tap(education.findViewById(R.id.title_button));
        assertEquals(app.getString(R.string.toast_for_empty_info, app.getString(R.string.education_degree)),
                ShadowToast.getTextOfLatestToast());
        Activity work = opens(account, R.id.layout_add_work);
        // The work screen is saved with nothing typed, and no toast is asserted for it.
        tap(work.findViewById(R.id.title_button));
        idle(300);
        // None of the three screens may have finished, and no honor may have reached the server.
        assertFalse(award.isFinishing() || education.isFinishing() || work.isFinishing());
        assertTrue(server.store.users.getJSONObject(0).getJSONArray("honors").isEmpty());
    }

    /** Taps the item at this position of my account's photo wall. */
    private void tapsMedia(Activity account, int position) {
        // Only the adapter position is used, so the caller must know which item sits where.
        RecyclerView media = (RecyclerView) account.findViewById(R.id.media_list);
        // Runs pending layout first, since findViewHolderForAdapterPosition returns null for a
        // position that has not been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        tap(media.findViewHolderForAdapterPosition(position).itemView);
    }

    private static int mediaCount(Activity account) {
        // Counts the adapter's items, not the views on screen, so items scrolled out of view still
        // count.
        return ((RecyclerView) account.findViewById(R.id.media_list)).getAdapter().getItemCount();
    }

    @Test
    public void photoWallPhotoIsUploadedViewedAndDeleted() throws Exception {
        MyAccountActivity account = myAccount();
        JSONObject user = server.store.users.getJSONObject(0);
        // The wall starts with three items: the avatar at 0, the video at 1, and at 2 the item
        // that opens the album.
        assertEquals(3, mediaCount(account));

        tapsMedia(account, 2);
        Intent album = next(2000);
        File photo = File.createTempFile("photo", ".jpg", app.getCacheDir());
        Files.write(photo.toPath(), new byte[]{4, 5, 6});
        ArrayList<ImageFile> picked = new ArrayList<>();
        picked.add(new ImageFile(2, photo.getPath(), 3));
        // The wall takes a list of ImageFile under image_file, unlike the single ImageFile the
        // picture dialog takes.
        shadowOf(account).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("image_file", picked));
        idle(2000);
        String key = user.getJSONArray("images").getJSONObject(0).getString("imageUrl");
        assertTrue(key, server.store.files.containsKey(key));
        // The uploaded photo adds one item, so the count goes from three to four.
        assertEquals(4, mediaCount(account));

        // Position 2 now holds the new photo, and tapping it opens a viewer whose title button
        // deletes the photo.
        tapsMedia(account, 2);
        Activity viewer = openNext();
        tap(viewer.findViewById(R.id.title_button));
        returns(viewer, account);
        idle(500);
        assertTrue(user.getJSONArray("images").isEmpty());
        // After the delete, the images array is empty and the wall is back to three items.
        assertEquals(3, mediaCount(account));
    }

    @Test
    public void introVideoIsUploadedPlayedAndDeleted() throws Exception {
        MyAccountActivity account = myAccount();
        JSONObject user = server.store.users.getJSONObject(0);
        tapsMedia(account, 1);
        // Position 1 opens a dialog; its select button starts the video picker, whose intent
        // next() yields.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.select));
        Intent videos = next(2000);
        File video = File.createTempFile("video", ".mp4", app.getCacheDir());
        Files.write(video.toPath(), new byte[]{7, 8, 9});
        shadowOf(account).receiveResult(videos, Activity.RESULT_OK,
                new Intent().putExtra("video_file", new VideoFile(3, "clip", video.getPath(), 3, 5)));
        Intent upload;
        // Skips every other started service until the video upload's intent turns up.
        do {
            upload = shadowOf(app).getNextStartedService();
        } while (!upload.getComponent().getClassName().equals(UploadVideoService.class.getName()));
        // Robolectric does not run a started service itself, so the test creates it with the app's
        // intent and delivers one start command.
        Robolectric.buildService(UploadVideoService.class, upload).create().startCommand(0, 1);
        // Waits up to 100 rounds of 50 ms for the upload to store videoUrl on the user; the longer
        // idle after it lets the success toast be shown.
        for (int i = 0; i < 100 && !user.containsKey("videoUrl"); i++) {
            idle(50);
        }
        idle(500);
        assertTrue(server.store.files.containsKey(user.getString("videoUrl")));
        assertEquals(app.getString(R.string.video_upload_success), ShadowToast.getTextOfLatestToast());

        Activity again = open(new Intent(app, MyAccountActivity.class));
        tapsMedia(again, 1);
        Activity player = openNext();
        // The player is given the full address, the server's base URL and the stored key, under
        // the extra video_uri.
        assertEquals(server.url() + "/" + user.getString("videoUrl"), player.getIntent().getStringExtra("video_uri"));
        // Deleting in the player finishes it, and its result, once returned, removes videoUrl from
        // the user.
        tap(player.findViewById(R.id.title_delete));
        returns(player, again);
        idle(500);
        assertFalse(user.containsKey("videoUrl"));
    }

    @Test
    public void firstRunWizardSavesAvatarBackgroundSexAndBirthday() throws Exception {
        // With the seed user left as seeded, the avatar tap on the Mine tab opens the first-run
        // wizard rather than a picture dialog.
        Activity wizard = opens(mineTab(0), R.id.account_user_photo);
        JSONObject user = server.store.users.getJSONObject(0);
        picksPhoto(wizard, R.id.rl_avatar);
        // Each step is left with tv_next; the photo steps wait longer because their upload happens
        // before the next step shows.
        tap(wizard.findViewById(R.id.tv_next));
        idle(1500);
        picksPhoto(wizard, R.id.ll_add_bg);
        tap(wizard.findViewById(R.id.tv_next));
        idle(1500);
        // Choosing the boy is expected to store sex 1, as the last assertion checks.
        tap(wizard.findViewById(R.id.iv_boy));
        tap(wizard.findViewById(R.id.tv_next));
        idle(500);
        ((WheelView) wizard.findViewById(R.id.year_wheel)).setCurrentItem(1992 - 1900);
        ((WheelView) wizard.findViewById(R.id.month_wheel)).setCurrentItem(3);
        ((WheelView) wizard.findViewById(R.id.day_wheel)).setCurrentItem(4);
        tap(wizard.findViewById(R.id.tv_next));
        idle(500);
        // Advances the main looper's clock by a second, so work the last step posted with a delay
        // runs before the finish check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(wizard.isFinishing());
        assertTrue(server.store.files.containsKey(user.getString("profileImageUrl")));
        assertTrue(server.store.files.containsKey(user.getString("backgroundUrl")));
        assertEquals("1 1992-04-05", user.getString("sex") + " " + user.getString("birthday"));
    }

    @Test
    public void firstRunWizardAsksForAnAvatarBeforeGoingOn() throws Exception {
        Activity wizard = opens(mineTab(0), R.id.account_user_photo);
        tap(wizard.findViewById(R.id.tv_next));
        assertEquals(app.getString(R.string.toast_add_avatar), ShadowToast.getTextOfLatestToast());
        // Tapping next with no avatar picked shows the toast and keeps the avatar step on screen.
        assertTrue(wizard.findViewById(R.id.rl_avatar).isShown());
    }

    @Test
    public void homeDistrictAndBusinessAreaArePickedFromTheCityDatabaseAndSaved() throws Exception {
        // Only the signed-in state is needed; the picker is started straight from its intent.
        signedInMain(0);
        Activity picker = open(new Intent(app, EditDistrictActivity.class));
        ListView districts = (ListView) picker.findViewById(R.id.locationList);
        // The loop finds the index of the wanted district in app.districts and passes shownRow one
        // more than that index, as row n shows districts entry n - 1.
        int chaoyang = 1;
        while (!app.districts.get(chaoyang - 1).name.equals("朝阳区")) {
            chaoyang++;
        }
        tap(shownRow(districts, chaoyang));
        idle(1000);
        ListView businesses = (ListView) picker.findViewById(R.id.listview);
        // The first business area is taken by tapping its text view inside the row.
        tap(shownRow(businesses, 1).findViewById(R.id.item_text));
        idle(1000);

        JSONObject user = server.store.users.getJSONObject(0);
        assertEquals("北京 朝阳区 国贸", user.getString("city") + " " + user.getString("district") + " "
                + user.getString("subDistrict"));
        assertTrue(picker.isFinishing());
        // The picker finishes with the chosen area in its result under business.
        assertEquals("国贸", shadowOf(picker).getResultIntent().getStringExtra("business"));
    }

    @Test
    public void homeLocationIsPickedOnTheMapAndSaved() throws Exception {
        signedInMain(0);
        LocationInfo here = new LocationInfo();
        here.latitude = 30.26;
        here.longitude = 120.14;
        // The starting point is handed in under currentlocation, and the map screen is expected to
        // resolve it into the city, district and area shown.
        Activity map = open(new Intent(app, EditDistrictMapActivity.class).putExtra("currentlocation", here));
        idle(1000);
        assertEquals("杭州 西湖 武林", text(map, R.id.tv_location));
        tap(map.findViewById(R.id.title_button));
        idle(1000);

        JSONObject user = server.store.users.getJSONObject(0);
        assertEquals("杭州 西湖 武林", user.getString("city") + " " + user.getString("district") + " "
                + user.getString("subDistrict"));
        // Latitude is compared within 1e-4, so small float differences in storage still pass.
        assertEquals(30.26, user.getDoubleValue("lastLatitude"), 1e-4);
        assertTrue(map.isFinishing());
    }

    /** My addresses, started by its intent (nothing in the app starts it); with none yet it asks for one. */
    private Activity addressesAndNewAddress(Activity[] list) throws Exception {
        // The list screen is handed back through list[0] because the method returns the
        // new-address screen that the list opens when no address exists yet.
        signedInMain(0);
        list[0] = open(new Intent(app, AddressListActivity.class));
        return openNext();
    }

    /** Picks the new address's place on the map search: the first hint, then its first address. */
    private void picksPlace(Activity add) throws Exception {
        // The place is picked in a search screen opened from layout_housing, and its result is
        // returned to the add screen.
        Activity picker = opens(add, R.id.layout_housing);
        ((EditText) picker.findViewById(R.id.search_edit)).setText("国贸");
        idle(1000);
        // Typing sets off the hint search, the first hint loads addresses, and the first address
        // picks the place and finishes the picker.
        tap(shownRow((ListView) picker.findViewById(R.id.hint_listview), 0));
        idle(1000);
        tap(shownRow((ListView) picker.findViewById(R.id.address_listview), 0));
        returns(picker, add);
    }

    @Test
    public void anAddressIsPickedOnTheMapSearchAddedListedAndDeleted() throws Exception {
        Activity[] list = new Activity[1];
        Activity add = addressesAndNewAddress(list);
        picksPlace(add);
        assertEquals("北京市朝阳区建国门外大街1号国贸大厦", text(add, R.id.tv_housing));

        ((EditText) add.findViewById(R.id.et_gate_number)).setText("12F");
        // The gate number is typed just above; saves fills the contact name, saves, and returns
        // the result to the list screen, which started the add screen.
        saves(add, R.id.et_contacter, "Lin", list[0]);
        JSONObject user = server.store.users.getJSONObject(0);
        JSONObject stored = user.getJSONArray("addresses").getJSONObject(0);
        assertEquals("北京市朝阳区建国门外大街1号国贸大厦 12F Lin 13800000001", stored.getString("address") + " "
                + stored.getString("gate") + " " + stored.getString("contactor") + " " + stored.getString("contactPhone"));

        Activity again = open(new Intent(app, AddressListActivity.class));
        ListView addresses = (ListView) again.findViewById(R.id.lv_address);
        assertEquals(1, addresses.getAdapter().getCount());
        // The title button is tapped before the row; tapping the row then deletes the address from
        // both the server and the list.
        tap(again.findViewById(R.id.title_button));
        tap(shownRow(addresses, 0));
        idle(500);
        assertTrue(user.getJSONArray("addresses").isEmpty());
        assertEquals(0, addresses.getAdapter().getCount());
    }

    @Test
    public void aSavedAddressIsPickedAtTheOrdersAddressStep() throws Exception {
        JSONArray addresses = new JSONArray();
        for (String place : new String[]{"国贸大厦", "三里屯太古里"}) {
            JSONObject address = new JSONObject();
            // The id is each place's length in characters, 4 and 6 here, so the two addresses get
            // different ids.
            address.put("id", place.length());
            address.put("address", place);
            address.put("contactor", "Lin");
            address.put("contactPhone", "13800000001");
            addresses.add(address);
        }
        // The addresses are put on the seed user before signing in, so the picker loads both from
        // the server.
        server.store.users.getJSONObject(0).put("addresses", addresses);
        signedInMain(0);
        Activity picker = open(new Intent(app, SelectAddressActivity.class));
        ListView list = (ListView) picker.findViewById(R.id.lv_address);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second address, so the result must carry its place and the picker must
        // finish.
        tap(shownRow(list, 1));

        assertTrue(picker.isFinishing());
        assertEquals("三里屯太古里", ((Address) shadowOf(picker).getResultIntent().getSerializableExtra("address")).address);
    }

    @Test
    public void anAddressWithoutItsPlaceNameOrPhoneIsRefused() throws Exception {
        Activity add = addressesAndNewAddress(new Activity[1]);
        ((EditText) add.findViewById(R.id.et_contacter)).setText("Lin");
        // With only a name typed and no place picked, the save button stays disabled.
        assertFalse("no place picked", add.findViewById(R.id.title_button).isEnabled());
        picksPlace(add);
        ((EditText) add.findViewById(R.id.et_contacter)).setText("");
        assertFalse("no name", add.findViewById(R.id.title_button).isEnabled());
        // The button opens once all three hold text; the phone is then checked.
        ((EditText) add.findViewById(R.id.et_contacter)).setText("Lin");
        ((EditText) add.findViewById(R.id.et_contact_phone)).setText("123");
        tap(add.findViewById(R.id.title_button));
        idle(300);
        // A three-digit phone passes the empty checks but is refused by the phone check with its
        // toast.
        assertEquals(app.getString(R.string.toast_wrong_phone), ShadowToast.getTextOfLatestToast());
        // The user record never gets an addresses key, so no address was stored.
        assertTrue(server.store.users.getJSONObject(0).getJSONArray("addresses") == null);
    }

    @Test
    public void anEmptyOrOddNicknameIsRefusedAndNotSent() throws Exception {
        Activity nickname = opens(myAccount(), R.id.layout_nickname);
        ((EditText) nickname.findViewById(R.id.et_nickname)).setText("");
        // An empty nickname disables the save button, so nothing can be sent.
        assertFalse(nickname.findViewById(R.id.title_button).isEnabled());
        ((EditText) nickname.findViewById(R.id.et_nickname)).setText("Li");
        // Two characters is refused with the length toast, and the punctuated name after it with
        // the bad-name toast.
        tap(nickname.findViewById(R.id.title_button));
        idle(300);
        assertEquals(app.getString(R.string.bad_name_length), ShadowToast.getTextOfLatestToast());
        ((EditText) nickname.findViewById(R.id.et_nickname)).setText("Lin!Wei");
        tap(nickname.findViewById(R.id.title_button));
        idle(300);
        assertEquals(app.getString(R.string.bad_nick_name), ShadowToast.getTextOfLatestToast());
        // The stored nickname is still the seed's, and the screen stays open after both refusals.
        assertEquals("Lin Wei", server.store.users.getJSONObject(0).getString("nickname"));
        assertFalse(nickname.isFinishing());
    }

    private static String text(Activity screen, int id) {
        // Reads through the decor view so any text view in the window is found by its id.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // Casts to TextView, so it also reads EditText and Button labels; a missing id fails with
        // a null pointer.
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
