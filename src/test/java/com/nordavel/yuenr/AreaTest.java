package com.nordavel.yuenr;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMEventListener;
import com.easemob.chat.EMChatManager;
import com.nordavel.yuenr.account.ui.AccountFragment;
import com.nordavel.yuenr.home.ui.MainActivity;
import com.nordavel.yuenr.home.ui.SplashActivity;
import com.nordavel.yuenr.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import unnamed.AppContext;
import unnamed.ChatNotificationActivity;

/**
 * The common ground of the area tests: the server stand-in on loopback, the app pointed at it,
 * undeclared screens refused as on a device, and the program's start signed in as a seed user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AreaTest {

    protected StandInServer server;
    protected YYApplication app;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0);
        System.setProperty("yuenr.server", server.url());
        app = (YYApplication) RuntimeEnvironment.getApplication();
        // Granted as the user would when asked, so that no permission screen is started.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        shadowOf(app).checkActivities(true);
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("yuenr.server");
        server.stop();
        // On a device the chat listener that the application registered ends with its process;
        // here the chat stand-in outlives it, and each later message would still reach it.
        Field listener = ChatNotificationActivity.class.getDeclaredField("eventListener");
        listener.setAccessible(true);
        EMChatManager.getInstance().unregisterEventListener((EMEventListener) listener.get(AppContext.getInstance()));
    }

    /** The seed user at this index, with its session token under "accessToken". */
    protected JSONObject seedUser(int index) {
        int i = 0;
        for (Map.Entry<String, JSONObject> session : server.store.sessions.entrySet()) {
            if (i++ == index) {
                JSONObject user = new JSONObject(true);
                user.putAll(session.getValue());
                user.put("accessToken", session.getKey());
                return user;
            }
        }
        throw new IllegalArgumentException("no seed user " + index);
    }

    /** The start as a device on which this seed user signed in before: Splash, then MainActivity. */
    protected MainActivity signedInMain(int seedUser) throws Exception {
        MainActivity screen = (MainActivity) open(signedIn(seedUser));
        next(2000);
        return screen;
    }

    /** Starts the app signed in as this seed user; the MainActivity that it starts is not opened. */
    protected Intent signedIn(int seedUser) throws Exception {
        JSONObject user = seedUser(seedUser);
        app.preferences.saveGuide(1);
        app.preferences.saveLoginNameAndPassword(user.getString("accessToken"), user.getString("mobile"),
                null, 86, user.toJSONString());
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent main = next(20000);
        assertNotNull("no screen followed SplashActivity", main);
        return main;
    }

    /** The Mine tab of MainActivity, signed in as the first seed user. */
    protected View mineTab() throws Exception {
        return mineTabOf(signedInMain(0));
    }

    /** The Mine tab of MainActivity, after the start signed in as this seed user. */
    protected View signedInMineTab(int seedUser) throws Exception {
        return mineTabOf(signedInMain(seedUser));
    }

    /** The Mine tab of this MainActivity. */
    protected View mineTabOf(MainActivity main) throws Exception {
        tap(((ViewGroup) main.findViewById(R.id.main_show)).getChildAt(4));
        idle(300);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AccountFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Mine tab");
    }

    /** Opens the screen that the intent names, as Android would, with the server's answers run. */
    protected Activity open(Intent intent) throws Exception {
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        idle(300);
        return screen;
    }

    /** Opens the next screen that the app started (within a few seconds). */
    protected Activity openNext() throws Exception {
        Intent intent = next(5000);
        assertNotNull("no screen was started", intent);
        return open(intent);
    }

    /** Runs the main looper and the server's answers until the app starts a screen, or time is up. */
    protected Intent next(long millis) throws InterruptedException {
        return Start.nextScreen(app, millis);
    }

    /** Runs the main looper and the server's answers for a while. */
    protected void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the title bar's navigation popup. */
    protected void tapNavigation(Activity screen, int row) {
        tap(screen.findViewById(R.id.title_navigation_layout));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(row));
    }

    /**
     * Taps the view as a finger would: it must be shown, have a size and hold a text or a picture.
     * A list's row is tapped as its list takes it, unless the row listens to clicks itself.
     */
    protected static boolean tap(View view) {
        assertNotNull("no view to tap", view);
        shadowOf(Looper.getMainLooper()).idle();
        String name = view.toString();
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name + " holds no text or picture", holdsContent(view));
        if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            return list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        return view.performClick();
    }

    /**
     * Picks this photo in the album: taps the view that asks for one, then the photo dialog's
     * album, whose answer (another area's screen) is handed back to the screen.
     */
    protected void pickFromAlbum(Activity screen, View ask, Serializable picked) {
        tap(ask);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.album));
        shadowOf(screen).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("image_file", picked));
    }

    /** The path of a new photo file that holds these bytes. */
    protected static String photoFile(byte[] bytes) throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), bytes);
        return photo.getPath();
    }

    /** The view that the list shows at this position (its headers counted), scrolled to first where it is out of sight. */
    protected static View shownRow(AdapterView<?> list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The tab at this index of the screen's tab strip (R.id.tabs). */
    protected static View stripTab(Activity screen, int index) {
        return ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(index);
    }

    /** The view that the list shows for the item at this index, after the list's header rows. */
    protected static View row(ListView list, int index) {
        return shownRow(list, list.getHeaderViewsCount() + index);
    }

    private static boolean holdsContent(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            for (Drawable picture : text.getCompoundDrawables()) {
                if (picture != null) {
                    return true;
                }
            }
            return text.getText().length() > 0 || text.getHint() != null && text.getHint().length() > 0;
        }
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && holdsContent(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text that the screen's visible views show. */
    protected static String shown(Activity screen) {
        return Start.shownText(screen);
    }

    /** A device's content provider that the test fills: it answers queries and takes no writes. */
    protected abstract static class ReadOnlyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
