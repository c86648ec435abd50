package com.nordavel.yuenr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.nordavel.yuenr.account.ui.AccountFragment;
import com.nordavel.yuenr.account.ui.LoginNewActivity;
import com.nordavel.yuenr.home.ui.GuideLoginActivity;
import com.nordavel.yuenr.home.ui.MainActivity;
import com.nordavel.yuenr.home.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The Mine tab and my profile (issue 7), each job from where the program starts it. */
public class ProfileAreaTest extends AreaTest {

    @Before
    public void grantContacts() {
        // Sign-in asks for the contacts; granted, so that no permission screen is started.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /** The Mine tab's view, on MainActivity started as the seed user (or a guest when -1). */
    private View mineTab(int seedUser) throws Exception {
        MainActivity main;
        if (seedUser < 0) {
            app.preferences.saveGuide(1);
            Robolectric.buildActivity(SplashActivity.class).setup();
            Activity guide = open(next(20000));
            assertTrue(guide instanceof GuideLoginActivity);
            guide.findViewById(R.id.tv_browse).performClick();
            main = (MainActivity) openNext();
        } else {
            main = signedInMain(seedUser);
        }
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(4, false);
        idle(300);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AccountFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Mine tab");
    }

    /** Clicks the view and opens the screen that the app starts. */
    private Activity opens(View tab, int viewId) throws Exception {
        tab.findViewById(viewId).performClick();
        return openNext();
    }

    @Test
    public void mineTabShowsTheUserAndEachRowOpensItsScreen() throws Exception {
        View tab = mineTab(0);
        JSONObject user = server.store.users.getJSONObject(0);
        assertEquals(user.getString("nickname"), text(tab, R.id.account_self_name));
        assertEquals(user.getString("followNum"), text(tab, R.id.account_self_gznum));
        assertEquals(user.getString("followingNum"), text(tab, R.id.account_self_fansnum));

        int[] rows = {R.id.account_second_orderlist, R.id.account_third_invite, R.id.account_second_select,
                R.id.account_second_wallet, R.id.account_second_fenxiao, R.id.account_third_fabu,
                R.id.account_layout_third_wfb, R.id.account_second_study_list, R.id.account_third_more,
                R.id.title_search, R.id.editselfinfo};
        StringBuilder opened = new StringBuilder();
        for (int row : rows) {
            opened.append(opens(tab, row).getClass().getSimpleName()).append(' ');
        }
        assertEquals("MyOrderActivity InviteOrderActivity MyCollectionsActivity MySelfWalletActivity "
                + "MyDistributionActivity PublishActivity MySkillActivity UserLearnActivity ForMoreActivity "
                + "SettingsActivity MyAccountActivity ", opened.toString());
    }

    @Test
    public void aGuestsTapOnTheMineTabAsksForSignIn() throws Exception {
        View tab = mineTab(-1);
        assertTrue(opens(tab, R.id.account_second_wallet) instanceof LoginNewActivity);
    }

    private static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
