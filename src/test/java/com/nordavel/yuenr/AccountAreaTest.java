/*
 * Robolectric tests that drive the account screens through their views and check the results in
 * the server's store, the app's current user and preferences, toasts, dialogs and started intents.
 * Helpers chain the steps: phoneLogin opens the SMS sign-in from the guide screen, signInByCode
 * fills in the mobile and the code, signUp goes on to the nickname step, and storedUser finds a
 * stored user by mobile. Each test opens the next screen itself from the started intent, and
 * results between screens are handed back by hand with receiveResult.
 */
package com.nordavel.yuenr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.nordavel.yuenr.account.ui.AccountFragment;
import com.nordavel.yuenr.account.ui.BindMobileActivity;
import com.nordavel.yuenr.account.ui.LoginActivity;
import com.nordavel.yuenr.account.ui.LoginNewActivity;
import com.nordavel.yuenr.account.ui.PersonalizeActivity;
import com.nordavel.yuenr.account.ui.PersonalizeNewActivity;
import com.nordavel.yuenr.account.ui.RegisterActivity;
import com.nordavel.yuenr.account.ui.info.ChangePasswordActivity;
import com.nordavel.yuenr.account.ui.info.PrivacySettingActivity;
import com.nordavel.yuenr.home.ui.GuideLoginActivity;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.home.ui.MainActivity;
import com.nordavel.yuenr.settings.ui.SettingsActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.CityEntry;
import unnamed.FaqItem;
import unnamed.StringUtils;
import unnamed.TencentShareApi;

/** The account area's jobs: sign-in and sign-up, passwords, third-party sign-in, settings, update. */
public class AccountAreaTest extends AreaTest {

    /** The code that the server stand-in takes for every mobile (seed.json). */
    private static final String CODE = "246810";

    /** GuideLoginActivity's phone button: the screen that signs in or up by SMS code. */
    private LoginNewActivity phoneLogin(GuideLoginActivity guide) throws Exception {
        tap(guide.findViewById(R.id.btn_phone));
        // The started screen is opened and cast, so the cast fails if a different screen was
        // started.
        return (LoginNewActivity) openNext();
    }

    /**
     * setText fires the field's text watchers just as typing would, so the screens react to it.
     */
    private void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * A tap followed by idle(500); the tests that check server results right after a button depend
     * on this pause.
     */
    private void click(Activity screen, int id) throws Exception {
        tap(screen.findViewById(id));
        idle(500);
    }

    /** Types the mobile, asks for the code and types what was sent, then signs in. */
    private void signInByCode(LoginNewActivity login, String mobile, String code) throws Exception {
        type(login, R.id.et_phone_number, mobile);
        // The code is asked for before it is typed; the binding test shows that a code asked for
        // one mobile is refused for another.
        click(login, R.id.btn_send_sms);
        type(login, R.id.et_captcha, code);
        click(login, R.id.btn_login);
    }

    /** The stored user of this mobile, or null. */
    private JSONObject storedUser(String mobile) {
        // Linear scan of the store's users; the first user whose mobile equals the argument wins,
        // and mobile must not be null because equals is called on it.
        for (int i = 0; i < server.store.users.size(); i++) {
            if (mobile.equals(server.store.users.getJSONObject(i).getString("mobile"))) {
                return server.store.users.getJSONObject(i);
            }
        }
        return null;
    }

    private GuideLoginActivity guide() throws Exception {
        // Each call opens a fresh guide screen, so tests that hand results to the guide later keep
        // this instance.
        return (GuideLoginActivity) open(new Intent(app, GuideLoginActivity.class));
    }

    @Test
    public void knownMobileSignsInByCodeAndReachesMain() throws Exception {
        GuideLoginActivity guide = guide();
        LoginNewActivity login = phoneLogin(guide);
        // 13800000001 is a stored user, so the code signs in at once without a nickname step, and
        // the current user becomes id 1.
        signInByCode(login, "13800000001", CODE);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(1L, app.currentUser.id);
        // The login screen finished with RESULT_OK, but the guide learns of it only through this
        // hand-over; the assertion after it checks that the guide then starts MainActivity.
        shadowOf(guide).receiveResult(new Intent(guide, LoginNewActivity.class), Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), next(2000).getComponent().getClassName());
    }

    @Test
    public void theCountryRowPicksACountryThatTheFormShows() throws Exception {
        LoginNewActivity login = phoneLogin(guide());
        // The country row starts a picker; next(2000) takes its intent so it can be opened and
        // later used to deliver the result.
        click(login, R.id.ll_select_country);
        Intent picker = next(2000);
        Activity countries = open(picker);
        idle(500);
        ListView list = countries.findViewById(R.id.listview);
        // The search goes by Chinese name, so the test does not depend on the list's order.
        int japan = 0;
        while (!"日本".equals(((CityEntry) list.getAdapter().getItem(japan)).chineseName)) {
            japan++;
        }
        // shownRow gives the rendered row, so the test checks its text and taps the row's own
        // layout_country view.
        View row = shownRow(list, japan);
        assertEquals("日本", ((TextView) row.findViewById(R.id.item_text)).getText().toString());
        tap(row.findViewById(R.id.layout_country));
        // The picker's result code and intent are passed into the login screen with receiveResult.
        shadowOf(login).receiveResult(picker, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        // The form puts the dialing code before the name, so picking 日本 shows "+81 日本".
        assertEquals("+81 日本", ((TextView) login.findViewById(R.id.tv_country)).getText().toString());
    }

    /** A new mobile signs up: its code, then the nickname step; the interests screen follows. */
    private LoginNewActivity signUp(String mobile, String nickname) throws Exception {
        LoginNewActivity login = phoneLogin(guide());
        // An unknown mobile does not finish the screen; it reveals view_second, the nickname step,
        // which must be visible before the nickname is typed.
        signInByCode(login, mobile, CODE);
        assertEquals(View.VISIBLE, login.findViewById(R.id.view_second).getVisibility());
        type(login, R.id.et_nickname, nickname);
        // After the nickname step the interests screen is started, which callers open with
        // openNext or check with next.
        click(login, R.id.btn_nickname_next);
        return login;
    }

    @Test
    public void newMobileGivesANicknameAndIsRegistered() throws Exception {
        signUp("13900000009", "Newbie");
        // The new user is taken to be the last entry of the store's users, so registration is
        // expected to append.
        JSONObject user = server.store.users.getJSONObject(server.store.users.size() - 1);
        assertEquals("13900000009", user.getString("mobile"));
        assertEquals("Newbie", user.getString("nickname"));
        assertEquals(user.getLongValue("id"), app.currentUser.id);
        // The screen started next is PersonalizeNewActivity, the interests step after sign-up.
        assertEquals(PersonalizeNewActivity.class.getName(), next(2000).getComponent().getClassName());
    }

    @Test
    public void signInRefusesAnEmptyOrMalformedMobileAWrongCodeAndAnEmptyNickname() throws Exception {
        LoginNewActivity login = phoneLogin(guide());
        // With the mobile empty, the send button shows a fill-in toast built from the phone_number
        // string.
        click(login, R.id.btn_send_sms);
        assertEquals("Please fill in: " + login.getString(R.string.phone_number),
                ShadowToast.getTextOfLatestToast());
        // "12345" fails the mobile check, and getTempToken stays null, showing that the malformed
        // number got no further.
        type(login, R.id.et_phone_number, "12345");
        click(login, R.id.btn_send_sms);
        assertEquals(login.getString(R.string.mobile_error_toast), ShadowToast.getTextOfLatestToast());
        assertNull(app.preferences.getTempToken());

        // A wrong code is refused with the server's message, and the still-hidden view_second
        // shows that the nickname step was not reached.
        signInByCode(login, "13900000009", "111111");
        assertEquals("The verification code is wrong or has expired", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.view_second).getVisibility());

        // The right code opens the nickname step; pressing next with no nickname is refused with a
        // toast naming the field, and no user is stored.
        signInByCode(login, "13900000009", CODE);
        click(login, R.id.btn_nickname_next);
        assertEquals("Please fill in: 昵称", ShadowToast.getTextOfLatestToast());
        assertNull(storedUser("13900000009"));
    }

    @Test
    public void newUserPicksInterestsThatAreSaved() throws Exception {
        LoginNewActivity login = signUp("13900000009", "Newbie");
        Activity interests = openNext();
        GridView grid = interests.findViewById(R.id.gv);
        // The grid holds four categories with Painting first; rows 0, 2 and 3 are picked below.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("Painting", ((TextView) shownRow(grid, 0).findViewById(R.id.tv_title)).getText().toString());
        for (int i : new int[]{0, 2, 3}) {
            tap(shownRow(grid, i).findViewById(R.id.tv_title));
        }
        click(interests, R.id.btn_next);
        // Picking rows 0, 2 and 3 stores ids 101, 103 and 104, so row i maps to id 101 + i in this
        // data.
        assertEquals("[101,103,104]", storedUser("13900000009")
                .getJSONArray("followCategories").toJSONString());
        assertTrue(interests.isFinishing());
        // The interests screen finishes itself; the login screen finishes once the interests'
        // RESULT_OK is handed back to it.
        shadowOf(login).receiveResult(new Intent(login, PersonalizeNewActivity.class), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void interestsAskForThreeAtLeast() throws Exception {
        signUp("13900000009", "Newbie");
        Activity interests = openNext();
        GridView grid = interests.findViewById(R.id.gv);
        // Only row 1 is picked, fewer than the three the test name requires, so next is refused
        // with the instructions toast and followCategories is never written.
        tap(shownRow(grid, 1).findViewById(R.id.tv_title));
        click(interests, R.id.btn_next);
        assertEquals(interests.getString(R.string.choose_interested_instructions), ShadowToast.getTextOfLatestToast());
        assertNull(storedUser("13900000009").get("followCategories"));
    }

    @Test
    public void knownQqAccountSignsInAndReachesMain() throws Exception {
        GuideLoginActivity guide = guide();
        // TencentShareApi is told which account the next QQ sign-in returns; qq-2 belongs to user
        // 2, who reaches MainActivity without binding a mobile.
        TencentShareApi.handAccountForTest("qq-2", "qq-token");
        click(guide, R.id.btn_qq);
        assertEquals(MainActivity.class.getName(), next(2000).getComponent().getClassName());
        assertEquals(2L, app.currentUser.id);
        // The QQ open id is kept in preferences.
        assertEquals("qq-2", app.preferences.getOpenId());
    }

    @Test
    public void unknownWechatAccountBindsAMobileAndSignsIn() throws Exception {
        // The guide is built with a controller instead of open because the test must pause and
        // resume it after the WeChat answer.
        ActivityController<GuideLoginActivity> controller = Robolectric.buildActivity(GuideLoginActivity.class,
                new Intent(app, GuideLoginActivity.class)).setup();
        GuideLoginActivity guide = controller.get();
        // wx-77 matches no stored user, so the sign-in ends on the mobile binding screen.
        WXAPIFactory.handAccountForTest("wx-77");
        click(guide, R.id.btn_weixin);
        // WeChat answers through the app's answer screen, then the sign-in screen comes back.
        assertTrue(openNext().isFinishing());
        // The guide acts on the answer when it resumes, and the binding intent it starts carries
        // the open id.
        controller.pause().resume();
        Intent bindIntent = next(2000);
        assertEquals("wx-77", bindIntent.getStringExtra("open_id"));
        Activity bind = open(bindIntent);
        type(bind, R.id.et_phone_number, "13900000007");
        click(bind, R.id.btn_send_sms);
        type(bind, R.id.et_captcha, CODE);
        click(bind, R.id.btn_finish_bind);
        // Binding stores the WeChat open id on the user created for 13900000007, and that user is
        // signed in.
        assertEquals("wx-77", storedUser("13900000007").getString("openId"));
        assertEquals(storedUser("13900000007").getLongValue("id"), app.currentUser.id);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        shadowOf(guide).receiveResult(bindIntent, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), next(2000).getComponent().getClassName());
    }

    @Test
    public void weiboSignInOfALoginCheckIsCancelledUntilAnAccountIsHanded() throws Exception {
        // The first stored user gets open id wb-1, so once Weibo hands over that account the
        // sign-in maps to user 1.
        server.store.users.getJSONObject(0).put("openId", "wb-1");
        LoginNewActivity login = (LoginNewActivity) open(new Intent(app, LoginNewActivity.class));
        // With no account handed over, the first press signs nobody in.
        click(login, R.id.btn_weibo);
        assertNull(app.currentUser);
        // After wb-1 is handed over, the same button signs in user 1 and the login screen finishes
        // with RESULT_OK.
        SsoHandler.handAccountForTest("wb-1", "wb-token");
        click(login, R.id.btn_weibo);
        assertEquals(1L, app.currentUser.id);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void bindingRefusesAnEmptyMobileAWrongCodeAndAChangedMobile() throws Exception {
        // Opened straight from an intent with a temp token, an open id and login type 1; the empty
        // form is refused first.
        Intent intent = new Intent(app, BindMobileActivity.class).putExtra("temp_access_token", "third-x")
                .putExtra("open_id", "qq-9").putExtra("login_type", 1);
        Activity bind = open(intent);
        click(bind, R.id.btn_finish_bind);
        assertEquals("Please fill in: " + bind.getString(R.string.phone_number),
                ShadowToast.getTextOfLatestToast());
        // An unknown QQ account, qq-9, then goes through the guide to a new binding screen, which
        // replaces the first one.
        TencentShareApi.handAccountForTest("qq-9", "qq-token");
        GuideLoginActivity guide = guide();
        click(guide, R.id.btn_qq);
        bind = open(next(2000));
        type(bind, R.id.et_phone_number, "13900000007");
        click(bind, R.id.btn_send_sms);
        // A wrong code stores nobody and signs nobody in.
        type(bind, R.id.et_captcha, "111111");
        click(bind, R.id.btn_finish_bind);
        assertEquals("The verification code is wrong or has expired", ShadowToast.getTextOfLatestToast());
        assertNull(storedUser("13900000007"));
        assertNull(app.currentUser);

        // The code was asked for 13900000007; the number is then changed before the bind.
        type(bind, R.id.et_phone_number, "13900000008");
        // The right code, asked for the earlier mobile, is refused with the mismatch toast, and
        // neither number gets a user.
        type(bind, R.id.et_captcha, CODE);
        click(bind, R.id.btn_finish_bind);
        assertEquals(bind.getString(R.string.mobile_and_smscode_not_match_toast), ShadowToast.getTextOfLatestToast());
        assertNull(storedUser("13900000008"));
        assertNull(storedUser("13900000007"));
        assertNull(app.currentUser);
    }

    /**
     * Fills in the current, new and confirmation fields, then confirms; separate values let tests
     * make the new pair differ or the current one wrong.
     */
    private void changePassword(Activity change, String current, String changed, String confirmed) throws Exception {
        type(change, R.id.et_current_password, current);
        type(change, R.id.et_new_password, changed);
        type(change, R.id.et_confirm_password, confirmed);
        click(change, R.id.btn_confirm_change);
    }

    /** ChangePasswordActivity (nothing in the app starts it) for a user without a password: it asks to set one. */
    private Activity findPasswordFromChangePassword(Activity change) throws Exception {
        // User 1 has no stored password here, so the change is refused with toast_no_password and
        // the reset screen is started.
        changePassword(change, "oldpass1", "newpass1", "newpass1");
        assertEquals(change.getString(R.string.toast_no_password), ShadowToast.getTextOfLatestToast());
        Intent intent = next(2000);
        // -1 is only the default, so a missing set_password extra fails the assertion.
        assertEquals(1000, intent.getIntExtra("set_password", -1));
        return open(intent);
    }

    @Test
    public void forgottenPasswordIsResetBySmsCodeAndTheOlderLoginAcceptsIt() throws Exception {
        // LoginActivity is the older password form, and its find-password button leads to the
        // reset screen.
        Activity login = open(new Intent(app, LoginActivity.class));
        click(login, R.id.find_password_button);
        Activity find = openNext();
        type(find, R.id.et_phone, "13800000001");
        click(find, R.id.btn_identify_code);
        type(find, R.id.et_identify_code, CODE);
        type(find, R.id.et_new_password, "secret9");
        click(find, R.id.btn_submit);
        // The reset stores the password as given and closes the reset screen.
        assertEquals("secret9", storedUser("13800000001").getString("password"));
        assertTrue(find.isFinishing());

        // The same login screen then signs user 1 in with the new password.
        type(login, R.id.mobile_input, "13800000001");
        type(login, R.id.password_input, "secret9");
        click(login, R.id.login_button);
        assertEquals(1L, app.currentUser.id);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordResetRefusesAnEmptyMobileAndAWrongCode() throws Exception {
        signedInMain(0);
        // Reached from the change-password screen of signed-in user 1, the reset screen refuses an
        // empty mobile, then a wrong code, which leaves the stored password unset and the screen
        // open.
        Activity find = findPasswordFromChangePassword(open(new Intent(app, ChangePasswordActivity.class)));
        click(find, R.id.btn_submit);
        assertEquals("Please fill in: " + find.getString(R.string.phone_number),
                ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_phone, "13800000001");
        click(find, R.id.btn_identify_code);
        type(find, R.id.et_identify_code, "111111");
        type(find, R.id.et_new_password, "secret9");
        click(find, R.id.btn_submit);
        assertEquals("The verification code is wrong or has expired", ShadowToast.getTextOfLatestToast());
        assertNull(storedUser("13800000001").get("password"));
        assertFalse(find.isFinishing());
    }

    @Test
    public void olderLoginRefusesAShortAndAWrongPassword() throws Exception {
        // User 2 gets a password written straight into the store.
        storedUser("13800000002").put("password", "secret9");
        Activity login = open(new Intent(app, LoginActivity.class));
        type(login, R.id.mobile_input, "13800000002");
        // "sec" is refused with password_too_short, then "secret8" with the wrong-password toast;
        // nobody is signed in.
        type(login, R.id.password_input, "sec");
        click(login, R.id.login_button);
        assertEquals(login.getString(R.string.password_too_short), ShadowToast.getTextOfLatestToast());
        type(login, R.id.password_input, "secret8");
        click(login, R.id.login_button);
        assertEquals("The password is wrong", ShadowToast.getTextOfLatestToast());
        assertNull(app.currentUser);
        assertFalse(login.isFinishing());
    }

    /** RegisterActivity (opened by its intent): a mobile, its code and a password, then the title's button. */
    private Activity olderRegistration(String mobile) throws Exception {
        // Mobile, code request, code and password, then title_button submits; callers decide what
        // should follow.
        Activity register = open(new Intent(app, RegisterActivity.class));
        type(register, R.id.register_mobile_input, mobile);
        click(register, R.id.verify_code_button);
        type(register, R.id.verify_code_input, CODE);
        type(register, R.id.register_password_input, "secret9");
        click(register, R.id.title_button);
        return register;
    }

    @Test
    public void olderRegistrationStoresMobileCodeNicknameAndAvatar() throws Exception {
        // The storage permission is granted so the avatar can be picked from the album.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity register = olderRegistration("13900000005");
        Intent completeIntent = next(2000);
        Activity complete = open(completeIntent);

        // The album pick hands over a three-byte file, and the same bytes must turn up under the
        // user's profileImageUrl.
        pickFromAlbum(complete, complete.findViewById(R.id.avatar_view), new ImageFile(photoFile(new byte[]{1, 2, 3})));
        type(complete, R.id.nickname_input, "Oldtimer");
        // Female is stored as sex 0.
        click(complete, R.id.gender_radio_button_female);
        click(complete, R.id.complete_button);

        JSONObject user = storedUser("13900000005");
        assertEquals("Oldtimer", user.getString("nickname"));
        assertEquals("secret9", user.getString("password"));
        assertEquals(0, user.getIntValue("sex"));
        assertArrayEquals(new byte[]{1, 2, 3}, server.store.files.get(user.getString("profileImageUrl")));
        assertEquals(user.getLongValue("id"), app.currentUser.id);
        assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
        // The register screen finishes once the completion screen's RESULT_OK reaches it.
        shadowOf(register).receiveResult(completeIntent, Activity.RESULT_OK, null);
        assertTrue(register.isFinishing());
    }

    @Test
    public void olderRegistrationOfAKnownMobileOffersTheLogin() throws Exception {
        // 13800000001 already exists, so submitting it shows a dialog instead of starting the
        // completion screen.
        Activity register = olderRegistration("13800000001");
        // "To login" hands the mobile back to the login screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        assertEquals("13800000001", shadowOf(register).getResultIntent().getStringExtra("mobile"));
        assertTrue(register.isFinishing());
    }

    @Test
    public void olderPersonalizeFollowsCategoriesThenPublishers() throws Exception {
        signedInMain(0);
        Activity personalize = open(new Intent(app, PersonalizeActivity.class));
        RecyclerView categories = personalize.findViewById(R.id.categories);
        // The first argument is the failure message, so a failure shows all of the screen's text.
        assertTrue(shown(personalize), shown(personalize).contains("Painting"));
        // The first three categories are tapped through their view holders and stored as ids 101,
        // 102 and 103.
        for (int i = 0; i < 3; i++) {
            tap(categories.findViewHolderForAdapterPosition(i).itemView);
        }
        click(personalize, R.id.next_step);
        assertEquals("[101,102,103]", storedUser("13800000001").getJSONArray("followCategories").toJSONString());
        idle(500);
        RecyclerView publishers = personalize.findViewById(R.id.publishers);
        // After the categories are saved, the publishers list holds one publisher.
        assertEquals(1, publishers.getAdapter().getItemCount());
        tap(publishers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_follow));
        click(personalize, R.id.next_step);
        // The newest follows row records user 1 following user 2, after which the screen finishes.
        JSONObject follow = server.store.table("follows").getJSONObject(server.store.table("follows").size() - 1);
        assertEquals(1L, follow.getLongValue("userId"));
        assertEquals(2L, follow.getLongValue("followId"));
        assertTrue(personalize.isFinishing());
    }

    /** The Mine tab of the main screen. */
    private AccountFragment mineTab(MainActivity main) throws Exception {
        // Taps the fifth child of main_show, then returns the attached AccountFragment; if none is
        // attached, the test fails.
        tap(((ViewGroup) main.findViewById(R.id.main_show)).getChildAt(4));
        idle(300);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AccountFragment) {
                return (AccountFragment) fragment;
            }
        }
        throw new AssertionError("no Mine tab");
    }

    @Test
    public void logOutFromSettingsClearsTheSessionAndAsksForSignInAgain() throws Exception {
        MainActivity main = signedInMain(0);
        AccountFragment mine = mineTab(main);
        // On the Mine tab, title_search is the view that opens settings.
        tap(mine.getView().findViewById(R.id.title_search));
        Intent settingsIntent = next(2000);
        Activity settings = open(settingsIntent);
        click(settings, R.id.btn_logout);
        // The confirm dialog's right button carries out the logout.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        idle(500);
        // Logout clears the token and user in memory, the session seed-token-1 in the server's
        // store, and the saved login token.
        assertNull(app.token);
        assertNull(app.currentUser);
        assertFalse(server.store.sessions.containsKey("seed-token-1"));
        assertTrue(StringUtils.isEmpty(app.preferences.getLoginToken()));
        assertTrue(settings.isFinishing());
        shadowOf(main).receiveResult(settingsIntent, Activity.RESULT_OK, null);
        // Once logged out, tapping the name on Mine starts LoginNewActivity.
        tap(mine.getView().findViewById(R.id.account_self_name_press));
        assertEquals(LoginNewActivity.class.getName(), next(2000).getComponent().getClassName());
    }

    @Test
    public void aSignInThatExpiresWhileAListLoadsIsDroppedAfterTheListIsLeft() throws Exception {
        signedInMain(0);
        // Built with a controller so the screen can be torn down while a refresh is still waiting
        // for the server.
        ActivityController<com.nordavel.yuenr.account.ui.skill.MyCollectionsActivity> collections =
                Robolectric.buildActivity(com.nordavel.yuenr.account.ui.skill.MyCollectionsActivity.class).setup();
        idle(500);
        // With the sessions cleared, every later call answers as signed out.
        server.store.sessions.clear();
        for (Fragment list : collections.get().getSupportFragmentManager().getFragments()) {
            ((com.nordavel.yuenr.account.ui.fragment.SkillCollectionFragment) list).onRefresh();
        }
        Thread.sleep(500); // the server's "login invalid" comes after the user left
        // The screen is destroyed before idling, so the answer is handled after the list is gone.
        collections.pause().stop().destroy();
        idle(500);
        assertEquals("Your sign-in is no longer valid. Sign in again", ShadowToast.getTextOfLatestToast());
        assertFalse(app.isLogin());
        // The toast and the lost sign-in still happen, but no screen is started for a list that is
        // gone.
        assertNull(next(500));
    }

    private Activity settings() throws Exception {
        return open(new Intent(app, SettingsActivity.class));
    }

    @Test
    public void settingsShowTheAboutPageAndTheStoredFaq() throws Exception {
        Activity settings = settings();
        click(settings, R.id.layout_about_us);
        // The about page shows the app's version name after a V.
        assertTrue(shown(openNext()).contains("V" + app.versionName));
        click(settings, R.id.layout_common_problem);
        Activity faq = openNext();
        ListView list = faq.findViewById(R.id.lv_faq);
        // The FAQ list holds two stored entries, read through the adapter's items.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("How do I get paid?", ((FaqItem) list.getAdapter().getItem(1)).question);
    }

    @Test
    public void feedbackIsStoredAndEmptyFeedbackIsRefused() throws Exception {
        click(settings(), R.id.layout_feedback);
        Activity feedback = openNext();
        // The send button is disabled with nothing typed and enabled once the feedback and the
        // contact are filled in.
        assertFalse(feedback.findViewById(R.id.title_button).isEnabled());
        type(feedback, R.id.edittext_feedback, "The map is slow");
        type(feedback, R.id.et_contact, "lin@example.org");
        assertTrue(feedback.findViewById(R.id.title_button).isEnabled());
        click(feedback, R.id.title_button);
        // The first feedbacks row holds both texts, and the screen finishes.
        JSONObject stored = server.store.table("feedbacks").getJSONObject(0);
        assertEquals("The map is slow", stored.getString("content"));
        assertEquals("lin@example.org", stored.getString("contact"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void privacySettingStoresWhetherTheAgeShows() throws Exception {
        signedInMain(0);
        Activity privacy = open(new Intent(app, PrivacySettingActivity.class));
        CompoundButton showAge = privacy.findViewById(R.id.sbtn_show_age);
        // The switch's starting state is read first, so the test works whichever way the user's
        // setting was seeded.
        boolean shownBefore = showAge.isChecked();
        tap(showAge);
        assertEquals(!shownBefore, showAge.isChecked());
        idle(500);
        // The server stores the switch as 1 or 0 in isShowAge, and the current user agrees with
        // it.
        assertEquals(showAge.isChecked() ? 1 : 0, storedUser("13800000001").getIntValue("isShowAge"));
        assertEquals(showAge.isChecked(), app.currentUser.isShowAge());
    }

    @Test
    public void passwordIsChangedWhenTheCurrentOneIsRight() throws Exception {
        // User 1 gets a known password before signing in.
        storedUser("13800000001").put("password", "oldpass1");
        signedInMain(0);
        Activity change = open(new Intent(app, ChangePasswordActivity.class));
        changePassword(change, "oldpass1", "newpass1", "newpass1");
        assertEquals("newpass1", storedUser("13800000001").getString("password"));
        assertTrue(change.isFinishing());
    }

    @Test
    public void passwordChangeRefusesAMismatchAndAWrongCurrentPassword() throws Exception {
        storedUser("13800000001").put("password", "oldpass1");
        signedInMain(0);
        Activity change = open(new Intent(app, ChangePasswordActivity.class));
        // First the new passwords differ, then they match but the current one is wrong; the stored
        // password stays oldpass1 and the screen stays open.
        changePassword(change, "oldpass2", "newpass1", "newpass2");
        assertEquals(change.getString(R.string.toast_unmatch_new), ShadowToast.getTextOfLatestToast());
        changePassword(change, "oldpass2", "newpass1", "newpass1");
        assertEquals("The password is wrong", ShadowToast.getTextOfLatestToast());
        assertEquals("oldpass1", storedUser("13800000001").getString("password"));
        assertFalse(change.isFinishing());
    }

    /** The text of the latest dialog's content. */
    private static String dialogContent() {
        // Reads the latest dialog's content view; the call throws if no dialog has been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void newerVersionFromSettingsIsDownloadedAndHandedToTheInstaller() throws Exception {
        // A version row with versionCode 999 is added, and its description is what the update
        // dialog shows.
        JSONObject newer = new JSONObject();
        newer.put("versionName", "9.9.9");
        newer.put("versionCode", 999);
        newer.put("versionType", 3);
        newer.put("description", "Faster maps");
        // The maker's release: the version and its package, stored under the key that it names.
        newer.put("downloadUrl", "apk/yuenr-9.9.9.apk");
        byte[] apk = {0x50, 0x4b, 3, 4};
        // The package bytes are stored under the same key as downloadUrl, which is what the
        // download address is built from.
        server.store.files.put("apk/yuenr-9.9.9.apk", apk);
        server.store.table("versions").add(newer);
        Activity settings = settings();
        click(settings, R.id.layout_check_update);
        assertEquals("Faster maps", dialogContent());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));

        // Confirming the dialog starts a download whose id is kept in preferences.
        long id = app.preferences.getAppDownloadId();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        // The download address is the server's base URL and downloadUrl joined by a slash.
        assertEquals(server.url() + "/apk/yuenr-9.9.9.apk", shadowOf(request).getUri().toString());
        // The download service fetches the package from there.
        try (java.io.InputStream download = new java.net.URL(shadowOf(request).getUri().toString()).openStream()) {
            // Fetching that address returns exactly the stored bytes.
            assertArrayEquals(apk, download.readAllBytes());
        }

        // The download service finishes and says so; the app hands the file to the installer.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // checkActivities(false) lets the installer intent be recorded even though no activity
        // handles it.
        shadowOf(app).checkActivities(false);
        // The completion broadcast names the stored download id.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle(300);
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a VIEW intent with the package-archive type and the downloaded file's
        // URI.
        assertEquals(downloads.getUriForDownloadedFile(id), install.getData());
    }

    @Test
    public void sameVersionFromSettingsIsTheLatest() throws Exception {
        Activity settings = settings();
        click(settings, R.id.layout_check_update);
        // With no newer version stored, the check shows the latest-version text and starts no
        // download, so the download id stays -1.
        assertEquals(settings.getString(R.string.version_update_latest_content), dialogContent());
        assertEquals(-1, app.preferences.getAppDownloadId());
    }

    @Test
    public void sameVersionAtStartShowsNothing() throws Exception {
        signedInMain(0);
        // At start the reported version equals the installed one, so no dialog appears.
        assertEquals(app.versionName, app.version.versionName);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
