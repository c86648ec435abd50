package com.nordavel.yuenr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.nordavel.yuenr.account.ui.AccountFragment;
import com.nordavel.yuenr.account.ui.BecomePublisherActivity;
import com.nordavel.yuenr.account.ui.skill.PublishMicroSkillActivity;
import com.nordavel.yuenr.home.ui.MainActivity;
import com.nordavel.yuenr.home.ui.PublishActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing (issue 10): each job from where the program starts it, what is published in the store. */
public class PublishingAreaTest extends AreaTest {

    private JSONObject user() {
        return server.store.users.getJSONObject(0);
    }

    /** The Mine tab of MainActivity, signed in as the first seed user. */
    private View mineTab() throws Exception {
        MainActivity main = signedInMain(0);
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(4, false);
        idle(300);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AccountFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Mine tab");
    }

    /** PublishActivity from the home tab's publish button. */
    private PublishActivity chooser() throws Exception {
        MainActivity main = signedInMain(0);
        main.findViewById(R.id.ll_publish).performClick();
        return (PublishActivity) openNext();
    }

    @Test
    public void publishChooserOpensTheAudioVisualForm() throws Exception {
        PublishActivity chooser = chooser();
        chooser.findViewById(R.id.publish_audio_visual).performClick();
        Intent next = next(2000);
        assertEquals(PublishMicroSkillActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aNonPublisherIsSentToBecomeOne() throws Exception {
        user().put("publisher", 0);
        PublishActivity chooser = chooser();
        chooser.findViewById(R.id.publish_audio_visual).performClick();
        assertNull(shadowOf(chooser).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        assertEquals(BecomePublisherActivity.class.getName(),
                shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }
}
