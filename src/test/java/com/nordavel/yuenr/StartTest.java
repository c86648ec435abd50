/*
 * Drives the app's launch through SplashActivity under Robolectric and checks which screen
 * follows, depending on what the preferences hold and how the loopback server answers. afterSplash
 * builds the splash and waits through Start.nextScreen for the intent it fires. It then builds
 * that activity and keeps its controller in screenAfterSplash, so a test can drive its lifecycle
 * afterwards. signedInBefore seeds the preferences as a past sign-in. Each test arranges
 * preferences or server state before calling afterSplash, because the splash reads them as it
 * starts.
 */
package com.nordavel.yuenr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.nordavel.yuenr.home.ui.GuideActivity;
import com.nordavel.yuenr.home.ui.GuideLoginActivity;
import com.nordavel.yuenr.home.ui.MainActivity;
import com.nordavel.yuenr.home.ui.SplashActivity;
import com.nordavel.yuenr.service.UploadDeviceInfoService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The start, from SplashActivity, with the server stand-in on loopback. */
public class StartTest extends AreaTest {

    /**
     * Replaced on each afterSplash call; the back-to-main test pauses and resumes it to make the
     * main screen act on a pending tab change.
     */
    private ActivityController<? extends Activity> screenAfterSplash;

    /** Starts SplashActivity and returns the screen it goes on to. */
    private Activity afterSplash() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash picks its next screen only after its own server checks, so this wait is the
        // long one; a null intent fails the test with the message below.
        Intent next = Start.nextScreen(app, 20000);
        assertNotNull("no screen followed SplashActivity", next);
        // The class comes from the started intent's component name, and the intent is passed on so
        // the new screen can read its extras.
        screenAfterSplash = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup();
        // A shorter second wait gives the new screen time for its own start-up requests; whatever
        // intent it returns is not used.
        Start.nextScreen(app, 2000);
        return screenAfterSplash.get();
    }

    private void signedInBefore(String token, JSONObject user) {
        // Records the guide as already seen (1), so the splash goes past GuideActivity; the
        // first-run test checks this value is set by showing the guide.
        app.preferences.saveGuide(1);
        // Saves the token, the user's mobile, a null field, 86 and the user's whole JSON as a
        // stored login; the splash checks this token with the server.
        app.preferences.saveLoginNameAndPassword(token, user.getString("mobile"), null, 86, user.toJSONString());
    }

    @Test
    public void firstRunShowsTheGuideOnceAndAGuestMayBrowse() throws Exception {
        Activity guide = afterSplash();
        assertTrue(guide instanceof GuideActivity);
        assertEquals(1, app.preferences.getGuide());

        tap(guide.findViewById(R.id.tv_browse));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedTokenIsCheckedAndMainShowsTheStoreAndTheUser() throws Exception {
        // Any token the store holds as a session works, and its JSON is the user it belongs to.
        String token = server.store.sessions.keySet().iterator().next();
        JSONObject user = server.store.sessions.get(token);
        signedInBefore(token, user);

        Activity screen = afterSplash();

        assertTrue(screen instanceof MainActivity);
        assertEquals(token, app.token);
        String shown = Start.shownText(screen);
        assertTrue(shown, shown.contains(server.store.skills.getJSONObject(0).getString("skillName")));
        assertTrue(shown, shown.contains("account_self_name: " + user.getString("nickname")));
        // The start's details go to the server, which keeps them.
        Intent upload = shadowOf(app).getNextStartedService();
        // Other services may be started first, so the queue is drained until the upload service's
        // intent turns up.
        while (!upload.getComponent().getClassName().equals(UploadDeviceInfoService.class.getName())) {
            upload = shadowOf(app).getNextStartedService();
        }
        // Runs the service's work on that intent synchronously, so the store holds the start
        // record before it is read.
        Robolectric.buildIntentService(UploadDeviceInfoService.class, upload).create().handleIntent();
        JSONObject start = server.store.table("appStarts").getJSONObject(0);
        // Version and user id are compared as one joined string, so a failure shows both values at
        // once.
        assertEquals(app.versionName + " " + user.getString("id"), start.getString("appVersion") + " " + start.getString("userId"));

        // The requested tab takes effect only when MainActivity resumes, hence the pause and
        // resume before the ViewPager is read.
        app.backToMainActivity(4);
        screenAfterSplash.pause().resume();
        assertEquals(4, ((ViewPager) screen.findViewById(R.id.main_viewpager)).getCurrentItem());
    }

    @Test
    public void storedThirdPartySignInReachesMainAsThatUser() throws Exception {
        app.preferences.saveGuide(1);
        // A third-party id and type stand in place of a token; the store resolves them to the user
        // with id 2.
        app.preferences.saveOpenIdAndType("qq-2", 2);

        assertTrue(afterSplash() instanceof MainActivity);
        assertEquals(2L, app.currentUser.id);
    }

    @Test
    public void rejectedTokenIsForgottenAndSignInIsAsked() throws Exception {
        // A token the store has no session for, paired with a real user: the rejection must clear
        // both the in-memory and the saved token.
        signedInBefore("expired-token", server.store.sessions.values().iterator().next());

        assertTrue(afterSplash() instanceof GuideLoginActivity);
        assertNull(app.token);
        assertNull(app.preferences.getLoginToken());
    }

    @Test
    public void unreachableServerStillLeavesTheSplash() throws Exception {
        signedInBefore("seed-token-1", server.store.sessions.values().iterator().next());
        // With the server stopped the token check fails on the connection instead of with an
        // answer, and the splash must still move on to sign-in.
        server.stop();

        assertTrue(afterSplash() instanceof GuideLoginActivity);
        assertNull(app.token);
    }
}
