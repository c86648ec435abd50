package com.nordavel.yuenr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.nordavel.yuenr.account.model.SetMealEntity;
import com.nordavel.yuenr.account.ui.skill.MicroPriceSetActivity;
import com.nordavel.yuenr.account.ui.skill.SkillListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The older publishing forms and skill lists, each run by its intent (nothing starts them). */
public class OlderPublishingAreaTest extends AreaTest {

    private Intent skillList(int skillType) {
        return new Intent(app, SkillListActivity.class).putExtra("skill_type", skillType);
    }

    @Test
    public void audioVisualListShowsTheStoreTagsAndSkillsAndTheReplaysTab() throws Exception {
        signedInMain(0);
        JSONObject replays = new JSONObject();
        replays.put("id", -100);
        replays.put("title", "Music");
        server.store.table("microTags").add(replays);

        Activity screen = open(skillList(1));
        idle(1500);

        // A page for the recommended skills, then one for each of the store's tags.
        ViewPager pages = screen.findViewById(R.id.view_pager);
        assertEquals(1 + server.store.table("microTags").size(), pages.getAdapter().getCount());
        assertTrue(shown(screen), shown(screen).contains("Watercolour basics"));
        // The replays page lists the store's lives of its tag.
        pages.setCurrentItem(4);
        idle(1500);
        assertTrue(shown(screen), shown(screen).contains("Live: first song on guitar"));
    }

    @Test
    public void bigNameCoursesListTheMostFollowedPublishersFirst() throws Exception {
        signedInMain(0);
        Activity screen = open(skillList(3));
        idle(1500);

        String shown = shown(screen);
        int guitar = shown.indexOf("Guitar chords in ten minutes");
        int watercolour = shown.indexOf("Watercolour basics");
        assertTrue(shown, guitar >= 0 && watercolour > guitar);
        assertFalse(shown, shown.contains("Tea tasting evening"));
    }

    private MicroPriceSetActivity priceSets() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MicroPriceSetActivity.setPriceSet(caller, new ArrayList<SetMealEntity>(), 0, 0, false, 1, null, 7);
        return (MicroPriceSetActivity) open(shadowOf(caller).getNextStartedActivity());
    }

    /** Types into a price set's row, as a user does (the field typed in last has the focus). */
    private void fill(Activity screen, int row, String name, String price) {
        View set = ((LinearLayout) screen.findViewById(R.id.price_sets)).getChildAt(row);
        ((EditText) set.findViewById(R.id.name)).setText(name);
        EditText money = set.findViewById(R.id.money);
        money.setText(price);
        shadowOf(screen).setCurrentFocus(money);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void priceSetsGoBackToTheCaller() throws Exception {
        MicroPriceSetActivity screen = priceSets();
        LinearLayout sets = screen.findViewById(R.id.price_sets);
        screen.findViewById(R.id.add_price_set).performClick();
        assertEquals(2, sets.getChildCount());
        fill(screen, 0, "Whole course", "30");
        fill(screen, 1, "First lesson", "5");

        screen.findViewById(R.id.title_button).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<SetMealEntity> handed = (List<SetMealEntity>) shadowOf(screen).getResultIntent()
                .getSerializableExtra("service_price_sets");
        assertEquals("First lesson", handed.get(1).name);
        assertEquals("5", handed.get(1).price);
        assertEquals(3, handed.get(0).limit);
    }

    @Test
    public void aPriceSetWithoutNameIsRefused() throws Exception {
        MicroPriceSetActivity screen = priceSets();
        fill(screen, 0, "", "30");

        screen.findViewById(R.id.title_button).performClick();

        assertEquals(screen.getString(R.string.tips_priceset_is_empty, 1), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getResultIntent());
    }
}
