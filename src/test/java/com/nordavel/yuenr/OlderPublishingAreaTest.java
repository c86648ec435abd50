/*
 * Drives the older skill-publishing forms and skill lists under Robolectric, opening each screen
 * straight from an Intent built here and checking what lands in the test server's store. Form
 * helpers fill a screen step by step. When a form needs a sub-screen's answer, the test either
 * opens that sub-screen and passes its own result back, or builds the answer Intent itself,
 * handing it over through receiveResult on the form's shadow. Assertions read the store's JSON
 * rows, the screens' result codes and Intents, toasts and the latest dialog. started() and
 * lastSkill() read shared state (the application's queue of started Intents and the end of the
 * store's skills array), so the order of clicks and started() calls matters.
 */
package com.nordavel.yuenr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordavel.lib.view.wheel.WheelView;
import com.nordavel.yuenr.account.model.PriceSet;
import com.nordavel.yuenr.account.model.SetMealEntity;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.account.ui.skill.AddSkillActivity;
import com.nordavel.yuenr.account.ui.skill.EditServiceActivity;
import com.nordavel.yuenr.account.ui.skill.EditSkillActivity;
import com.nordavel.yuenr.account.ui.skill.MicroPriceSetActivity;
import com.nordavel.yuenr.account.ui.skill.MySkillActivity;
import com.nordavel.yuenr.account.ui.skill.MySkillActivityOld;
import com.nordavel.yuenr.account.ui.skill.NewAddSkillActivity;
import com.nordavel.yuenr.account.ui.skill.PublishMicroSkillActivity;
import com.nordavel.yuenr.account.ui.skill.PublishServiceActivity;
import com.nordavel.yuenr.account.ui.skill.PublishSkillActivity;
import com.nordavel.yuenr.account.ui.skill.SelectSkillNameActivity;
import com.nordavel.yuenr.account.ui.skill.SkillListActivity;
import com.nordavel.yuenr.common.model.ImageFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The older publishing forms and skill lists, each run by its intent (nothing starts them). */
public class OlderPublishingAreaTest extends AreaTest {

    /**
     * The "skill_type" extra picks which list the screen shows; the tests here use 1 for the list
     * with a page per store tag and 3 for the big-name courses.
     */
    private Intent skillList(int skillType) {
        return new Intent(app, SkillListActivity.class).putExtra("skill_type", skillType);
    }

    @Test
    public void audioVisualListShowsTheStoreTagsAndSkillsAndTheReplaysTab() throws Exception {
        signedInMain(0);
        // The tag row goes into the store before open(), because the page count asserted below is
        // compared with this same table's size after the add.
        JSONObject replays = new JSONObject();
        replays.put("id", -100);
        replays.put("title", "Music");
        server.store.table("microTags").add(replays);

        Activity screen = open(skillList(1));
        idle(1500);

        // A page for the recommended skills, then one for each of the store's tags.
        ViewPager pages = screen.findViewById(R.id.view_pager);
        // With n rows in microTags the pager must hold n + 1 pages, the extra one being the
        // recommended page.
        assertEquals(1 + server.store.table("microTags").size(), pages.getAdapter().getCount());
        // The recommended ones: the course that a user learned.
        assertTrue(shown(screen), shown(screen).contains("Guitar chords in ten minutes"));
        // The replays page, from its tab in the strip, lists the store's lives of its tag.
        tap(stripTab(screen, 4));
        idle(1500);
        assertTrue(shown(screen), shown(screen).contains("Live: first song on guitar"));
    }

    @Test
    public void bigNameCoursesListTheMostFollowedPublishersFirst() throws Exception {
        signedInMain(0);
        Activity screen = open(skillList(3));
        idle(1500);

        String shown = shown(screen);
        // Lin Wei has a follower (the seed's follows), Zhou Min none: his courses come first.
        assertEquals(shown, shown.indexOf("tv_title: "), shown.indexOf("tv_title: Watercolour basics"));
        // The type 3 list must leave this course out entirely.
        assertFalse(shown, shown.contains("Tea tasting evening"));
    }

    /**
     * Starts the price-set screen the way a caller does: a bare host Activity calls the static
     * setPriceSet with an empty list, and the Intent it started is taken from the host's shadow
     * and opened. With the empty list the screen shows one row, which is why one tap on add yields
     * two rows in the test below.
     */
    private MicroPriceSetActivity priceSets() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MicroPriceSetActivity.setPriceSet(caller, new ArrayList<SetMealEntity>(), 0, 0, false, 1, null, 7);
        return (MicroPriceSetActivity) open(shadowOf(caller).getNextStartedActivity());
    }

    /** Types into a price set's row, as a user does (the field typed in last has the focus). */
    private void fill(Activity screen, int row, String name, String price) {
        // row is a child index of the price_sets layout; getChildAt returns null past the last
        // row, so a row that was never added fails here with a NullPointerException.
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
        tap(screen.findViewById(R.id.add_price_set));
        assertEquals(2, sets.getChildCount());
        fill(screen, 0, "Whole course", "30");
        fill(screen, 1, "First lesson", "5");

        // The title button submits the rows; the assertions below read them back from the result
        // Intent's "service_price_sets" extra.
        tap(screen.findViewById(R.id.title_button));

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The extra comes back as a Serializable, so this cast to List<SetMealEntity> is
        // unchecked, which the method's annotation silences.
        List<SetMealEntity> handed = (List<SetMealEntity>) shadowOf(screen).getResultIntent()
                .getSerializableExtra("service_price_sets");
        assertEquals("First lesson", handed.get(1).name);
        assertEquals("5", handed.get(1).price);
        // The test never types a limit, so the 3 in the first row's limit comes from the screen
        // itself.
        assertEquals(3, handed.get(0).limit);
    }

    @Test
    public void aPriceSetWithoutNameIsRefused() throws Exception {
        MicroPriceSetActivity screen = priceSets();
        fill(screen, 0, "", "30");

        tap(screen.findViewById(R.id.title_button));

        // The toast numbers rows from 1: the nameless row is index 0 and is reported as 1.
        assertEquals(screen.getString(R.string.tips_priceset_is_empty, 1), ShadowToast.getTextOfLatestToast());
        // A null result Intent means the screen handed nothing back to its caller.
        assertNull(shadowOf(screen).getResultIntent());
    }

    /**
     * Pops the next started Intent from the application's queue, so each call consumes one start
     * and calls must follow the order in which screens were started.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void click(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** A cover picked from the album (the album screen is another area's: its answer is handed back). */
    private void pickCover(Activity form, int coverView, byte[] bytes) throws Exception {
        // Both permissions are granted before the pick so the album flow is not held at a
        // permission request on this form.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA);
        pickFromAlbum(form, form.findViewById(coverView), new ImageFile(photoFile(bytes)));
    }

    private JSONObject lastSkill() {
        // The newest row is taken as the one just published, which holds as long as a publish
        // appends to the end of the skills array.
        return server.store.skills.getJSONObject(server.store.skills.size() - 1);
    }

    @Test
    public void chooserOpensTheFormsAndAfterAPublishShowsMySkills() throws Exception {
        signedInMain(0);
        Activity chooser = open(new Intent(app, NewAddSkillActivity.class));

        // Each click starts its form without the test opening it; started() right after each click
        // pops that form's Intent, keeping the checks in step with the clicks.
        click(chooser, R.id.layout_micro);
        assertEquals(PublishMicroSkillActivity.class.getName(), started().getComponent().getClassName());
        click(chooser, R.id.layout_skill);
        Intent form = started();
        assertEquals(PublishServiceActivity.class.getName(), form.getComponent().getClassName());

        // The form's answer, RESULT_OK with no data, is handed back as if a publish had succeeded;
        // the chooser then starts my skills and finishes itself.
        shadowOf(chooser).receiveResult(form, Activity.RESULT_OK, null);
        Intent skills = started();
        assertEquals(MySkillActivity.class.getName(), skills.getComponent().getClassName());
        assertTrue(chooser.isFinishing());
        // My skills opens on its second (last) tab, which reloads half a second later.
        Activity mySkills = open(skills);
        // idleFor moves the main looper's clock on by half a second so the delayed reload actually
        // runs before the tab is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idle(500);
        assertEquals(1, ((ViewPager) mySkills.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** Picks Painting (the first leaf of the store's categories) in the wheel that the form's category row opens. */
    private void pickPainting(Activity form) throws Exception {
        click(form, R.id.category_layout);
        Intent started = started();
        Activity categories = open(started);
        ((WheelView) categories.findViewById(R.id.wheel)).setCurrentItem(0);
        click(categories, R.id.ok);
        // The wheel screen's own result code and Intent are handed back unchanged, as Android
        // would deliver them.
        shadowOf(form).receiveResult(started, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
    }

    /** The service form with a title, a category and a price set (the price screen's answer handed back). */
    private Activity serviceForm(String title) throws Exception {
        Activity form = open(new Intent(app, PublishServiceActivity.class));
        ((EditText) form.findViewById(R.id.input_title)).setText(title);
        pickPainting(form);
        // The price screen is started but not opened: started() takes its Intent, and the test
        // builds the answer itself, one PriceSet of 30 named "An hour" under the
        // "service_price_sets" extra.
        click(form, R.id.price_layout);
        PriceSet hour = new PriceSet();
        hour.name = "An hour";
        hour.price = 30;
        ArrayList<PriceSet> sets = new ArrayList<>();
        sets.add(hour);
        shadowOf(form).receiveResult(started(), Activity.RESULT_OK, new Intent().putExtra("service_price_sets", sets));
        return form;
    }

    @Test
    public void aServiceIsPublishedWithItsCoverAndDetailIntoTheStore() throws Exception {
        signedInMain(0);
        Activity form = serviceForm("Portraits by video call");
        pickCover(form, R.id.cover_layout, new byte[]{5, 6, 7});
        click(form, R.id.description_layout);
        // The description editor is not opened either; its HTML answer is built here under the
        // "content" extra.
        shadowOf(form).receiveResult(started(), Activity.RESULT_OK,
                new Intent().putExtra("content", "<p>One sitting, one portrait</p>"));

        // start is the publish button; the wait gives the upload and the publish time to reach the
        // store.
        click(form, R.id.start);
        idle(2000);

        JSONObject stored = lastSkill();
        assertEquals("Portraits by video call", stored.getString("skillName"));
        // placeType "1" is stored as a string, and categoryId "101" is the store's id for the
        // Painting picked in the wheel.
        assertEquals("1", stored.getString("placeType"));
        assertEquals("101", stored.getString("categoryId"));
        assertEquals(30, stored.getJSONArray("priceSets").getJSONObject(0).getIntValue("price"));
        assertEquals(1, stored.getIntValue("visibleFlag"));
        assertEquals("<p>One sitting, one portrait</p>", stored.getString("description"));
        // The cover is checked through the store's files map: the stored skillImageUrl is the key,
        // and its length of 3 matches the three bytes picked as the cover.
        assertEquals(3, server.store.files.get(stored.getString("skillImageUrl")).length);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());
    }

    @Test
    public void anOfflineActivityFormTakesTheCategoryPickedInTheWheel() throws Exception {
        signedInMain(0);
        // extra_service_type 5 opens the form in its offline-activity mode; the category wheel
        // must still fill the category row with its name.
        Activity form = open(new Intent(app, PublishServiceActivity.class).putExtra("extra_service_type", 5));
        pickPainting(form);
        assertEquals("Painting", ((TextView) form.findViewById(R.id.category)).getText().toString());
    }

    @Test
    public void aServiceWithoutCoverIsRefusedAndNothingIsSent() throws Exception {
        signedInMain(0);
        int before = server.store.skills.size();
        Activity form = serviceForm("Portraits by video call");

        click(form, R.id.start);
        idle(500);

        // The refusal toast joins "Please add: " with the cover's label string.
        assertEquals("Please add: " + form.getString(R.string.service_cover),
                ShadowToast.getTextOfLatestToast());
        // An unchanged skills count and an unfinished form show that nothing was sent.
        assertEquals(before, server.store.skills.size());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aLeftServiceIsKeptAsADraftAndOfferedOnTheNextForm() throws Exception {
        signedInMain(0);
        Activity form = serviceForm("Still life in oils");
        // Back shows a dialog whose right button keeps the draft and leaves; the next form offers
        // that draft in another dialog, whose right button restores the title and category.
        form.onBackPressed();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        assertTrue(form.isFinishing());

        Activity again = open(new Intent(app, PublishServiceActivity.class));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        idle(300);
        assertEquals("Still life in oils", ((EditText) again.findViewById(R.id.input_title)).getText().toString());
        assertTrue(shown(again), shown(again).contains("Painting"));
    }

    @Test
    public void anEditedServiceChangesInTheStore() throws Exception {
        signedInMain(0);
        Activity published = serviceForm("Pencil portraits");
        pickCover(published, R.id.cover_layout, new byte[]{5, 6, 7});
        click(published, R.id.description_layout);
        shadowOf(published).receiveResult(started(), Activity.RESULT_OK, new Intent().putExtra("content", "<p>Quick sketches</p>"));
        click(published, R.id.start);
        idle(2000);
        JSONObject service = lastSkill();

        Activity form = open(new Intent(app, EditServiceActivity.class).putExtra("skill_id", service.getLongValue("id")));
        idle(1000);
        EditText title = form.findViewById(R.id.input_title);
        assertEquals("Pencil portraits", title.getText().toString());
        // The category that the publish stored comes back with its name.
        assertTrue(shown(form), shown(form).contains("Painting"));
        title.setText("Pencil portraits, framed");
        click(form, R.id.start);
        idle(1500);

        // The same JSONObject fetched before the edit now holds the new name, so the edit changed
        // the stored row in place rather than adding one.
        assertEquals("Pencil portraits, framed", service.getString("skillName"));
        // operate_type 2 in the result Intent is what the edit screen hands back after a save.
        assertEquals(2, shadowOf(form).getResultIntent().getIntExtra("operate_type", 0));
    }

    /** The classic skill form with a name, a category and its charge types loaded from the store. */
    private Activity skillForm() throws Exception {
        Activity form = open(new Intent(app, PublishSkillActivity.class));
        // The wait lets the charge types load from the store before the name is typed; "» Hour" in
        // the next test is one of them.
        idle(1000);
        ((EditText) form.findViewById(R.id.skill_name_edit)).setText("Portrait drawing");
        pickPainting(form);
        return form;
    }

    /** An online price, a cover from the album and a description (the album's and editor's answers handed back). */
    private void onlinePriceCoverAndDetail(Activity form) throws Exception {
        // Tapping the online row ticks its service type, after which the online price field takes
        // the typed 25.
        click(form, R.id.type_online_checkbox_layout);
        ((EditText) form.findViewById(R.id.type_online_edit)).setText("25");
        pickCover(form, R.id.edit_cover_layout, new byte[]{1, 2});
        click(form, R.id.skill_description_layout);
        shadowOf(form).receiveResult(started(), Activity.RESULT_OK, new Intent().putExtra("content", "<p>Faces in pencil</p>"));
    }

    @Test
    public void aClassicSkillIsPublishedWithItsServiceTypePriceCoverAndNotes() throws Exception {
        signedInMain(0);
        Activity form = skillForm();
        assertTrue(shown(form), shown(form).contains("» Hour"));
        onlinePriceCoverAndDetail(form);
        // The notes in the plain-text editor.
        click(form, R.id.skill_consideration_layout);
        // The notes editor is opened for real here, and its own result code and Intent are handed
        // back to the form.
        Intent notes = started();
        Activity editor = open(notes);
        ((EditText) editor.findViewById(R.id.edittext)).setText("Bring paper");
        click(editor, R.id.title_button);
        shadowOf(form).receiveResult(notes, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        click(form, R.id.title_button);
        idle(2000);

        JSONObject stored = lastSkill();
        assertEquals("Portrait drawing", stored.getString("skillName"));
        assertEquals("1", stored.getString("placeType"));
        // The typed 25 is stored as "25.00", with two decimals.
        assertEquals("25.00", stored.getString("price"));
        assertEquals("1", stored.getString("chargeType"));
        assertEquals("Painting", stored.getString("categoryName"));
        assertEquals(1, stored.getIntValue("visibleFlag"));
        assertEquals("Bring paper", stored.getString("notice"));
        assertEquals("<p>Faces in pencil</p>", stored.getString("description"));
        assertEquals(2, server.store.files.get(stored.getString("skillImageUrl")).length);
        // The result Intent carries the new skill's id under "skill_id", equal to the stored row's
        // id.
        assertEquals(stored.getLongValue("id"), shadowOf(form).getResultIntent().getLongExtra("skill_id", 0));
    }

    @Test
    public void aClassicSkillWithoutServiceTypeIsRefused() throws Exception {
        signedInMain(0);
        int before = server.store.skills.size();
        Activity form = skillForm();

        // No service type is ticked here, so the publish is refused with this toast and the
        // store's count stays the same.
        click(form, R.id.title_button);
        idle(500);

        assertEquals("Please fill in: Service type", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.store.skills.size());
    }

    @Test
    public void anEditedClassicSkillChangesInTheStore() throws Exception {
        signedInMain(0);
        // Place types and prices are parallel semicolon-joined lists: the first place type pairs
        // with 20.00 and the second with 30.00, which is why the seller-visit field shows 30.00.
        JSONObject stored = JSON.parseObject("{\"id\":41,\"userId\":1,\"skillType\":0,\"skillName\":\"Pencil portraits\","
                + "\"categoryId\":101,\"categoryName\":\"Painting\",\"chargeType\":1,\"placeType\":\"1;2\","
                + "\"price\":\"20.00;30.00\",\"notice\":\"Bring paper\",\"description\":\"<p>Quick</p>\","
                + "\"images\":[{\"id\":7,\"imageUrl\":\"http://img.example/c.jpg\"}],"
                + "\"skillImageUrl\":\"http://img.example/c.jpg\"}");
        server.store.skills.add(stored);
        Skill skill = new Skill();
        // Only the id is set on the Skill handed in; the name asserted after the wait shows the
        // screen loads the rest from the store.
        skill.id = 41;

        Activity form = open(new Intent(app, EditSkillActivity.class).putExtra("skill", skill));
        idle(1500);
        assertEquals("30.00", ((EditText) form.findViewById(R.id.type_seller_visit_edit)).getText().toString());
        EditText name = form.findViewById(R.id.skill_name_edit);
        assertEquals("Pencil portraits", name.getText().toString());
        name.setText("Pencil portraits, framed");
        click(form, R.id.title_button);
        idle(1500);

        assertEquals("Pencil portraits, framed", stored.getString("skillName"));
        // Only the name was changed, so both prices come back unchanged in the stored row.
        assertEquals("20.00;30.00", stored.getString("price"));
        assertEquals(2, shadowOf(form).getResultIntent().getIntExtra("operate_type", 0));
    }

    @Test
    public void aSkillAddedInAGivenCategoryIsStoredThere() throws Exception {
        signedInMain(0);
        // The category handed in by extra decides where the skill goes: id 102 appears as
        // categoryId "102" below, with no wheel pick.
        com.nordavel.yuenr.model.Category category = new com.nordavel.yuenr.model.Category();
        category.id = 102;
        category.name = "Music";
        Activity form = open(new Intent(app, AddSkillActivity.class).putExtra("category", category));
        idle(1000);
        ((EditText) form.findViewById(R.id.skill_name_edit)).setText("Ukulele for beginners");
        onlinePriceCoverAndDetail(form);

        click(form, R.id.title_button);
        idle(2000);

        JSONObject stored = lastSkill();
        assertEquals("Ukulele for beginners", stored.getString("skillName"));
        assertEquals("102", stored.getString("categoryId"));
        assertEquals(stored.getLongValue("id"), shadowOf(form).getResultIntent().getLongExtra("skill_id", 0));
    }

    @Test
    public void aSkillNameIsChosenAmongThoseOfItsCategory() throws Exception {
        Activity screen = open(new Intent(app, SelectSkillNameActivity.class).putExtra("category_id", 101L));
        idle(1000);
        assertTrue(shown(screen), shown(screen).contains("Watercolour basics"));

        ((EditText) screen.findViewById(R.id.keyword_edit)).setText("water");
        // Typing "water" filters the names; after the wait exactly one match remains, and tapping
        // it returns its name under "skill_name".
        idle(1000);
        android.widget.ListView matched = screen.findViewById(R.id.tag_list_view);
        assertEquals(1, matched.getAdapter().getCount());
        tap(matched.getChildAt(0));

        assertEquals("Watercolour basics", shadowOf(screen).getResultIntent().getStringExtra("skill_name"));
    }

    @Test
    public void mySkillsAreListedOnOneScreenAndPutOffSale() throws Exception {
        signedInMain(0);
        // A skill of user 1 on sale (status 1, visibleFlag 1), added so the second tab has a row
        // whose description can be found.
        JSONObject portraits = JSON.parseObject("{\"id\":42,\"userId\":1,\"skillType\":0,\"skillName\":\"Pencil portraits\","
                + "\"placeType\":\"1\",\"price\":\"20.00\",\"status\":1,\"visibleFlag\":1,\"description\":\"Quick sketches\"}");
        server.store.skills.add(portraits);

        Activity screen = open(new Intent(app, MySkillActivityOld.class));
        idle(1000);
        LinearLayout tabs = screen.findViewById(R.id.skill_tab_container);
        // Two tabs: the first shows another skill from the seed, the second the one added above.
        assertEquals(2, tabs.getChildCount());
        assertTrue(shown(screen), shown(screen).contains("Draw the old streets together"));
        tap(tabs.getChildAt(1));
        assertTrue(shown(screen), shown(screen).contains("Quick sketches"));

        // The on/off button asks in a dialog; its left button confirms, the store's visibleFlag
        // drops to 0 and the button switches to the set-online text.
        click(screen, R.id.on_off_line_button);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.left_btn));
        idle(1000);

        assertEquals(0, portraits.getIntValue("visibleFlag"));
        assertEquals(screen.getString(R.string.set_on_line_text),
                ((android.widget.Button) screen.findViewById(R.id.on_off_line_button)).getText().toString());
    }
}
