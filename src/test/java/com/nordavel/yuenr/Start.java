package com.nordavel.yuenr;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nordavel.yuenr.home.ui.MainActivity;
import com.nordavel.yuenr.home.ui.SplashActivity;
import com.nordavel.yuenr.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The start: runs the app as its host does, under Robolectric, with the server stand-in on
 * loopback. From SplashActivity it follows each screen the app starts until MainActivity, and
 * prints the text of the visible views of each. Run alone with: mvn -q test -Dtest=Start
 * (the name matches none of surefire's test patterns, so plain test runs leave it out).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(0);
        System.setProperty("yuenr.server", server.url());
        try {
            YYApplication app = (YYApplication) RuntimeEnvironment.getApplication();
            // A device on which the intro was seen and the first seed user signed in by phone;
            // the user allows location and phone state when asked.
            Map.Entry<String, JSONObject> session = server.store.sessions.entrySet().iterator().next();
            app.preferences.saveGuide(1);
            app.preferences.saveLoginNameAndPassword(session.getKey(), session.getValue().getString("mobile"),
                    null, 86, session.getValue().toJSONString());
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE);

            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            while (!(screen instanceof MainActivity)) {
                Intent next = nextScreen(app, 20000);
                print(screen);
                assertNotNull("no screen followed " + screen.getClass().getSimpleName(), next);
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            nextScreen(app, 3000);
            print(screen);
        } finally {
            System.clearProperty("yuenr.server");
            server.stop();
        }
    }

    /** Runs the main looper (and the server's answers) until the app starts a screen or time is up. */
    static Intent nextScreen(YYApplication app, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            // Runs what is due without moving the clock on, so the banner's timed auto-scroll
            // (a Gallery fling, which never ends under Robolectric) doesn't start.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                System.out.println("(asked the system: " + intent.getAction() + ")");
            } else if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void print(Activity screen) {
        System.out.print("== " + screen.getClass().getSimpleName() + "\n" + shownText(screen));
    }

    /** The text of the screen's visible views, a line each (id name: text). */
    static String shownText(Activity screen) {
        StringBuilder out = new StringBuilder();
        collect(screen.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = "";
            try {
                name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            } catch (Resources.NotFoundException e) {
                // an id the code set by number
            }
            out.append("  ").append(name).append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
