package com.nordavel.yuenr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.nordavel.yuenr.home.ui.HomeFragment;
import com.nordavel.yuenr.home.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;

/** Finding things: the home feed, channels, tabs, search, categories, city, skill detail, topics. */
public class FindingAreaTest extends AreaTest {

    @Before
    public void grantContacts() {
        // A sign-in asks for the contacts once a month; granted, no permission screen comes between.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    private static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private static String startedScreen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void homeFeedShowsTheStoreAndABannerTapIsCountedAndOpensItsTarget() throws Exception {
        JSONObject banner = server.store.table("banners").getJSONObject(0);
        banner.put("redirectType", 3);
        banner.put("redirectAddr", "21");
        MainActivity main = signedInMain(0);
        String text = shown(main);
        assertTrue(text, text.contains("Saturday city sketch walk") && text.contains("Arts"));

        AdapterView<?> gallery = main.findViewById(R.id.viewflow);
        gallery.performItemClick(gallery, 0, 0);
        Intent detail = next(2000);
        assertEquals("com.nordavel.yuenr.user.ui.UserSkillDetailActivity", startedScreen(detail));
        assertEquals(21L, detail.getLongExtra("skill_id", 0));
        idle(500);
        assertEquals(1, banner.getIntValue("clickNum"));
    }

    @Test
    public void homeFeedWithoutNetworkShowsTheLastFeedFromTheCache() throws Exception {
        signedInMain(0).finish();
        server.store.skills.getJSONObject(3).put("skillName", "Changed after the cache");
        server.store.table("channels").getJSONObject(0).put("name", "Changed after the cache");
        shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MainActivity main = (MainActivity) open(new Intent(app, MainActivity.class));
        String text = shown(main);
        assertTrue(text, text.contains("Saturday city sketch walk") && text.contains("Arts"));
    }
}
