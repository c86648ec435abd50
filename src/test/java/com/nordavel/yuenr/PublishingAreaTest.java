/*
 * Drives the app's publishing screens end to end under Robolectric and checks what each flow
 * writes into the test server's store. A test opens a screen from a signed-in MainActivity, or
 * from a bare caller activity built with Robolectric, then taps views. It reads the intent that a
 * screen starts and opens it. It passes results back through receiveResult, so the caller sees
 * them the way Android would deliver them. The helpers stack: chooser opens the publish chooser,
 * microForm opens the course form, fill walks the category, cover, lesson, price and description
 * sub-screens in turn, and publishedCourse publishes a course so that the edit tests can start
 * from it. Store rows are changed before a screen opens so that the screen loads the changed data,
 * and idle calls give pending work time to run before the assertions.
 */
package com.nordavel.yuenr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.account.ui.BecomePublisherActivity;
import com.nordavel.yuenr.order.ui.InviteOrderDetailActivity;
import com.nordavel.yuenr.account.ui.skill.EditServiceNewActivity;
import com.nordavel.yuenr.account.ui.skill.MySkillActivity;
import com.nordavel.yuenr.account.ui.skill.PublishMicroSkillActivity;
import com.nordavel.yuenr.account.ui.skill.PublishNewServiceActivity;
import com.nordavel.yuenr.account.ui.skill.SetSalePriceActivity;
import com.nordavel.yuenr.home.ui.MainActivity;
import com.nordavel.yuenr.home.ui.PublishActivity;

import com.nordavel.lib.view.wheel.WheelView;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.common.model.VideoFile;
import com.nordavel.yuenr.user.ui.MicroSkillDetailActivity;
import com.nordavel.yuenr.view.RichEditor;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Publishing: each job from where the program starts it, what is published in the store. */
public class PublishingAreaTest extends AreaTest {

    private JSONObject user() {
        // Returns the first user row of the store. Tests change its fields in place before opening
        // a screen, so that the screen reads the new value, as aNonPublisherIsSentToBecomeOne does
        // with publisher 0.
        return server.store.users.getJSONObject(0);
    }

    /** PublishActivity from the home tab's publish button. */
    private PublishActivity chooser() throws Exception {
        // Signs in as user 0, then taps publish and casts whatever activity opens next, so the
        // cast fails if the home button starts a different screen.
        MainActivity main = signedInMain(0);
        tap(main.findViewById(R.id.ll_publish));
        return (PublishActivity) openNext();
    }

    @Test
    public void publishChooserOpensTheAudioVisualForm() throws Exception {
        PublishActivity chooser = chooser();
        tap(chooser.findViewById(R.id.publish_audio_visual));
        // The chooser only starts the form here, so the test checks the started intent's component
        // and never opens it.
        Intent next = next(2000);
        assertEquals(PublishMicroSkillActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aNewerVersionIsOfferedBeforePublishing() throws Exception {
        // A version row with versionCode 999 and a description goes into the versions table before
        // the chooser opens, so the chooser's version check can find it and show its description
        // in the dialog.
        JSONObject newer = new JSONObject();
        newer.put("versionName", "9.9.9");
        newer.put("versionCode", 999);
        newer.put("versionType", 3);
        newer.put("doType", 2);
        newer.put("downloadUrl", "/app/version/latest.apk");
        newer.put("description", "Faster publishing");
        server.store.table("versions").add(newer);
        PublishActivity chooser = chooser();
        // Lets the version lookup finish before the tap, so the update dialog is already up when
        // publishing is requested.
        idle(1000);
        tap(chooser.findViewById(R.id.publish_audio_visual));
        assertEquals("Faster publishing",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        // Declined, the form opens all the same.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.left_btn));
        assertEquals(PublishMicroSkillActivity.class.getName(), next(2000).getComponent().getClassName());
    }

    @Test
    public void aNonPublisherIsSentToBecomeOne() throws Exception {
        // Publisher is set to 0 before the chooser opens, so the chooser reads the user as a
        // non-publisher.
        user().put("publisher", 0);
        PublishActivity chooser = chooser();
        tap(chooser.findViewById(R.id.publish_audio_visual));
        // Until the dialog's right button is tapped, nothing has been started.
        assertNull(shadowOf(chooser).getNextStartedActivity());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        assertEquals(BecomePublisherActivity.class.getName(),
                shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the screen that the caller started and hands its result back as Android would. */
    private Activity handBack(Activity caller, Intent started, Activity screen) {
        // Delivers the result code and intent that the screen set with setResult to the caller,
        // keyed to the intent that started the screen. The screen must have set its result first,
        // usually when its confirm button is tapped, or the caller gets whatever the shadow
        // reports as unset.
        shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return caller;
    }

    private static File file(String name) throws Exception {
        // The temp file keeps the name's extension as its suffix: "cover.jpg" gives the suffix
        // ".jpg". A name without a dot makes lastIndexOf return -1, and substring(-1) then throws.
        File file = File.createTempFile(name, name.substring(name.lastIndexOf('.')));
        // These three bytes are what later assertions compare against the store's files, to show
        // that this exact file was uploaded.
        Files.write(file.toPath(), new byte[]{4, 5, 6});
        return file;
    }

    /** Taps the view that picks an image, chooses the album and hands back a picked file. */
    private void pickImage(Activity screen, int id, String name) throws Exception {
        // The tap must come first, so that the picker dialog exists and next(2000) returns the
        // intent that the album choice starts.
        tap(screen.findViewById(id));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.album));
        ImageFile image = new ImageFile();
        image.Path = file(name).getPath();
        // The picker screen is never opened. An ImageFile with only Path set goes back as
        // RESULT_OK under "image_file".
        shadowOf(screen).receiveResult(next(2000), Activity.RESULT_OK, new Intent().putExtra("image_file", image));
    }

    /**
     * Sets the text directly, with no key events. A TextWatcher on the field still fires on
     * setText.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private PublishMicroSkillActivity microForm() throws Exception {
        PublishActivity chooser = chooser();
        tap(chooser.findViewById(R.id.publish_audio_visual));
        return (PublishMicroSkillActivity) openNext();
    }

    /** The course form filled in: title, category, cover, one video lesson, price, description. */
    private PublishMicroSkillActivity filledMicroForm() throws Exception {
        return filledMicroForm(true);
    }

    private PublishMicroSkillActivity filledMicroForm(boolean withLesson) throws Exception {
        // The storage permission is granted before the form opens, so reading the picked cover and
        // video files is not refused.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        PublishMicroSkillActivity form = microForm();
        fill(form, withLesson);
        return form;
    }

    private void fill(PublishMicroSkillActivity form, boolean withLesson) throws Exception {
        // The order of steps follows the form: title, category, cover, an optional lesson, price,
        // then description. Each sub-screen's result is handed back before the next one is
        // started.
        type(form, R.id.title_edit, "Ink landscapes");

        tap(form.findViewById(R.id.category_layout));
        Intent started = next(2000);
        Activity categories = open(started);
        ((WheelView) categories.findViewById(R.id.wheel)).setCurrentItem(1);
        tap(categories.findViewById(R.id.ok));
        handBack(form, started, categories);
        // Checks that the category result has been handed back before the cover is picked.
        assertEquals("Music", ((TextView) form.findViewById(R.id.category_text)).getText().toString());

        pickImage(form, R.id.ll_edit_cover, "cover.jpg");

        if (withLesson) {
            lesson(form);
        }

        // The price screen is opened for real and gets 12 typed into it. Its title button sets the
        // result that handBack then delivers.
        tap(form.findViewById(R.id.rl_price));
        started = next(2000);
        Activity price = open(started);
        type(price, R.id.et_price, "12");
        tap(price.findViewById(R.id.title_button));
        handBack(form, started, price);

        // The rich editor is not opened. The HTML goes straight back under "content", as the
        // editor would return it.
        tap(form.findViewById(R.id.tv_detail_description));
        shadowOf(form).receiveResult(next(2000), Activity.RESULT_OK,
                new Intent().putExtra("content", "<p>Brush and <b>ink</b></p>"));
        idle(1500);
    }

    /** Adds a lesson through PublishMicroDetailActivity: a title and a picked video. */
    private void lesson(Activity form) throws Exception {
        // Adds one video lesson. The 95000 passed to VideoFile is what the My Skills row later
        // shows as "01:35", since 95 s is 1 min 35 s.
        tap(form.findViewById(R.id.ll_add));
        Intent started = next(2000);
        Activity lesson = open(started);
        type(lesson, R.id.title_edit, "Mountains in mist");
        tap(lesson.findViewById(R.id.add_video_layout));
        // The dialog's select choice starts the video picker. As with images, only its intent is
        // taken, and a VideoFile comes back as the result.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.select));
        shadowOf(lesson).receiveResult(next(2000), Activity.RESULT_OK, new Intent().putExtra("video_file",
                new VideoFile(7, "mist", file("mist.mp4").getPath(), 3, 95000)));
        tap(lesson.findViewById(R.id.title_button));
        // Lets the lesson screen finish saving before its result is handed to the form.
        idle(1000);
        handBack(form, started, lesson);
    }

    @Test
    public void anAudioVisualCourseIsPreviewedAndPublishedToTheStore() throws Exception {
        PublishMicroSkillActivity form = filledMicroForm();
        tap(form.findViewById(R.id.tv_preview));
        Intent preview = next(2000);
        // The preview travels as an intent flag and a serialized Skill, so the form's current
        // fields can be read from the extra without publishing anything.
        assertTrue(preview.getBooleanExtra("extra_preview", false));
        // The detail screen (the Finding area's) is handed the course as it stands.
        assertEquals(MicroSkillDetailActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("Ink landscapes", ((Skill) preview.getSerializableExtra("skill")).name);

        tap(form.findViewById(R.id.tv_publish));
        idle(2000);
        // The new course is read back from the first row of the store's skills.
        JSONObject skill = server.store.skills.getJSONObject(0);
        assertEquals("Ink landscapes", skill.getString("skillName"));
        // "102" comes from wheel item 1, which fill chose as "Music".
        assertEquals("102", skill.getString("categoryId"));
        assertTrue(skill.getString("description").contains("<b>ink</b>"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void aCoursePublishedFromMySkillsShowsOnItsTab() throws Exception {
        // Starts from My skills on tab 0, so the switch to tab 1 below can only come from the
        // results handed back.
        MySkillActivity skills = mySkills(0);
        tap(skills.findViewById(R.id.title_button));
        Intent chooserStarted = next(2000);
        PublishActivity chooser = (PublishActivity) open(chooserStarted);
        tap(chooser.findViewById(R.id.publish_audio_visual));
        Intent formStarted = next(2000);
        PublishMicroSkillActivity form = (PublishMicroSkillActivity) open(formStarted);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        fill(form, true);
        tap(form.findViewById(R.id.tv_publish));
        idle(2000);
        // The form closes with its result; the chooser hands on which tab to show.
        handBack(chooser, formStarted, form);
        handBack(skills, chooserStarted, chooser);
        idle(1500);
        // Tab 1 is the course tab, so the chooser's result has moved the pager there.
        assertEquals(1, ((ViewPager) skills.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(shown(skills), shown(skills).contains("Ink landscapes"));
        // As long as its one lesson, of 95 s.
        assertEquals(skills.getString(R.string.home_duration, "01:35"),
                ((TextView) row(skills, "Ink landscapes").findViewById(R.id.tv_state)).getText().toString());
    }

    @Test
    public void theCourseDraftComesBackWhenTheFormReopens() throws Exception {
        PublishMicroSkillActivity form = filledMicroForm();
        // Back on a filled form asks whether to keep a draft. The right button keeps it and closes
        // the form.
        form.onBackPressed();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        assertTrue(form.isFinishing());

        // The form is reopened with a plain intent. Because a draft exists it asks again, and the
        // right button restores the title and category.
        PublishMicroSkillActivity again = (PublishMicroSkillActivity) open(new Intent(app, PublishMicroSkillActivity.class));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        assertEquals("Ink landscapes", ((EditText) again.findViewById(R.id.title_edit)).getText().toString());
        assertEquals("Music", ((TextView) again.findViewById(R.id.category_text)).getText().toString());

        // Declined, the draft is dropped and the form starts empty, with its price set.
        PublishMicroSkillActivity empty = (PublishMicroSkillActivity) open(new Intent(app, PublishMicroSkillActivity.class));
        // The left button discards the draft, which leaves the stored draft as an empty string.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.left_btn));
        assertEquals("", app.preferences.getAudioVisualDraft());
        // Even with no draft, the price row still starts SetSalePriceActivity.
        tap(empty.findViewById(R.id.rl_price));
        assertEquals(SetSalePriceActivity.class.getName(), next(2000).getComponent().getClassName());
    }

    @Test
    public void aCourseWithoutTitleCategoryOrLessonIsRefused() throws Exception {
        PublishMicroSkillActivity form = microForm();
        // Records the row count so that the refusals can be shown to add nothing to the store.
        int skills = server.store.skills.size();
        tap(form.findViewById(R.id.tv_publish));
        // The toast is built from the form's own format string and argument, so the test matches
        // it exactly and does not hard-code its text.
        assertEquals(form.getString(R.string.toast_for_empty_info, "视听名称"), ShadowToast.getTextOfLatestToast());

        type(form, R.id.title_edit, "Ink landscapes");
        tap(form.findViewById(R.id.tv_publish));
        // With a title present, the next missing field is the category. Its toast uses the label
        // text that the form shows for that field.
        assertEquals(form.getString(R.string.toast_for_empty_select_info,
                ((TextView) form.findViewById(R.id.micro_skill_category)).getText().toString()),
                ShadowToast.getTextOfLatestToast());
        idle(500);
        // The half-second idle gives any stray upload time to land before the count is compared.
        assertEquals(skills, server.store.skills.size());
    }

    @Test
    public void aCourseWithoutLessonIsRefused() throws Exception {
        // Everything but the lesson is filled in, so only the lesson check is left to refuse the
        // publish.
        PublishMicroSkillActivity form = filledMicroForm(false);
        int skills = server.store.skills.size();
        tap(form.findViewById(R.id.tv_publish));
        assertEquals(form.getString(R.string.toast_for_empty_add_info, "视频"), ShadowToast.getTextOfLatestToast());
        idle(500);
        assertEquals(skills, server.store.skills.size());
    }

    /** My published skills, from the Mine tab, on its audio-visual tab. */
    private MySkillActivity mySkills(int tab) throws Exception {
        // Taps the given tab of the screen's tab strip. The tests pass 0 for the lives tab and 1
        // for the courses tab.
        tap(mineTab().findViewById(R.id.account_layout_third_wfb));
        MySkillActivity screen = (MySkillActivity) openNext();
        tap(stripTab(screen, tab));
        idle(1500);
        return screen;
    }

    /** Taps the tab of the screen's tab strip at this index. */
    private static View row(Activity screen, String name) {
        // Walks every ListView under the decor view, but only its attached children, so a row
        // scrolled out of view is not found. A row matches when its R.id.name view is shown and
        // its text equals the name exactly.
        for (ListView list : lists(screen.getWindow().getDecorView())) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView title = row.findViewById(R.id.name);
                if (title != null && title.isShown() && name.equals(title.getText().toString())) {
                    return row;
                }
            }
        }
        // Fails the test at once, naming the missing row, so the test does not go on to tap a null
        // view.
        throw new AssertionError("no row " + name);
    }

    /**
     * Collects lists depth first in layout order, which is why get(0) is the first list on screen.
     * It does not look inside a ListView, so lists nested in rows are skipped.
     */
    private static java.util.List<ListView> lists(View view) {
        java.util.List<ListView> found = new java.util.ArrayList<>();
        if (view instanceof ListView) {
            found.add((ListView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(lists(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void myPublishedCoursesAreListedPutOnSaleAndDeleted() throws Exception {
        MySkillActivity screen = mySkills(1);
        String shown = shown(screen);
        // Only the signed-in user's seeded courses are expected on this tab.
        assertTrue(shown, shown.contains("Watercolour basics") && shown.contains("Morning stretches"));
        assertFalse(shown, shown.contains("Guitar chords"));

        // The seed's courses are on sale: taken off, the row says so.
        TextView hint = row(screen, "Watercolour basics").findViewById(R.id.tv_description);
        // The hint is hidden while a course is on sale.
        assertFalse(hint.isShown());
        // Taking a course off sale goes through three taps: the row's more button, the offline
        // choice, then the confirming right button.
        tap(row(screen, "Watercolour basics").findViewById(R.id.ll_other));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_offline));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        idle(1000);
        // The change is checked in the store itself. visibleFlag 0 on the first skill row means it
        // is off sale.
        assertEquals(0, server.store.skills.getJSONObject(0).getIntValue("visibleFlag"));
        // The row is looked up again because the list may have rebuilt its rows after the change.
        hint = row(screen, "Watercolour basics").findViewById(R.id.tv_description);
        // A hidden hint compares as "", so the assertion fails with the hint text rather than with
        // a visibility flag.
        assertEquals(screen.getString(R.string.my_skill_has_offline), hint.isShown() ? hint.getText().toString() : "");

        tap(row(screen, "Morning stretches").findViewById(R.id.ll_other));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        idle(1000);
        // The whole table is serialized, so a deleted row cannot survive under any index.
        assertFalse(server.store.skills.toJSONString().contains("Morning stretches"));
        assertFalse(shown(screen).contains("Morning stretches"));
    }

    private void collect(long userId, long skillId) {
        // Adds a collection row with only the user and skill ids, which is all these tests need.
        JSONObject collection = new JSONObject();
        collection.put("userId", userId);
        collection.put("skillId", skillId);
        server.store.table("collections").add(collection);
    }

    @Test
    public void aCourseShowsItsBuyersAndCollectors() throws Exception {
        // A paid order, id 91, for skill 11 by user 2, plus user 2's collection of skill 11. The
        // Watercolour basics row is expected to list this user as both a buyer and a collector.
        JSONObject order = new JSONObject();
        order.put("id", 91);
        order.put("skillId", 11);
        order.put("userId", 2);
        order.put("paid", 1);
        server.store.table("orders").add(order);
        collect(2, 11);
        MySkillActivity screen = mySkills(1);

        tap(row(screen, "Watercolour basics").findViewById(R.id.ll_buy));
        Activity buyers = openNext();
        idle(1000);
        assertTrue(shown(buyers), shown(buyers).contains("Zhou Min") && shown(buyers).contains("Paid"));
        ListView list = lists(buyers.getWindow().getDecorView()).get(0);
        // Taps child 1, not child 0, of the first list on the buyers screen, and expects the
        // seeded order to open.
        tap(list.getChildAt(1));
        Intent detail = next(2000);
        assertEquals(InviteOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The order id 91 must appear somewhere in the extras. The test does not depend on the key
        // it is stored under.
        assertTrue(detail.getExtras().toString(), detail.getExtras().toString().contains("91"));

        tap(row(screen, "Watercolour basics").findViewById(R.id.ll_collect));
        Activity collectors = openNext();
        idle(1000);
        assertTrue(shown(collectors), shown(collectors).contains("Zhou Min"));
    }

    @Test
    public void myCollectionsShowWhatIFavourited() throws Exception {
        // The guitar course, and the guitar live (by its skill id, as its room favourites it).
        collect(1, 12);
        collect(1, 33);
        tap(mineTab().findViewById(R.id.account_second_select));
        Activity screen = openNext();
        idle(1500);
        ListView lives = lists(screen.getWindow().getDecorView()).get(0);
        // Header and footer views are subtracted from the adapter count, so exactly one collected
        // live is listed.
        assertEquals(1, lives.getAdapter().getCount() - lives.getHeaderViewsCount() - lives.getFooterViewsCount());
        // The position equal to the header count is the first data item, and that item is expected
        // to be skill 33.
        assertEquals(33, ((Skill) lives.getItemAtPosition(lives.getHeaderViewsCount())).id);
        assertTrue(shown(screen), shown(screen).contains("Live: first song on guitar"));
        tap(stripTab(screen, 1));
        idle(1500);
        assertTrue(shown(screen), shown(screen).contains("Guitar chords in ten minutes"));
        assertFalse(shown(screen), shown(screen).contains("Morning stretches"));
    }

    /** A course published through the form (a video lesson uploaded), as the store then keeps it. */
    private JSONObject publishedCourse() throws Exception {
        PublishMicroSkillActivity form = filledMicroForm();
        tap(form.findViewById(R.id.tv_publish));
        idle(2000);
        // Publishes through the real form, then returns the store's row object itself. Later edits
        // change that same object, so callers can assert on it after further steps.
        JSONObject course = server.store.skills.getJSONObject(0);
        assertEquals("Ink landscapes", course.getString("skillName"));
        return course;
    }

    @Test
    public void anAudioVisualCourseIsEditedFromMySkills() throws Exception {
        JSONObject course = publishedCourse();
        // The lesson is kept with the address where its uploaded (transcoded) video is served.
        JSONObject lessonStored = course.getJSONArray("videolist").getJSONObject(0);
        // Stripping the server url plus "/" leaves the store key. A url of the form url()+"/"+key
        // gives back key, and the three test bytes are stored under that key.
        String video = lessonStored.getString("videoUrlH");
        assertArrayEquals(new byte[]{4, 5, 6}, server.store.files.get(video.substring(server.url().length() + 1)));
        MySkillActivity skills = mySkills(1);
        tap(row(skills, "Ink landscapes").findViewById(R.id.ll_other));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit));
        Intent started = next(2000);
        Activity form = open(started);
        idle(1000);
        assertEquals("Ink landscapes", ((EditText) form.findViewById(R.id.title_edit)).getText().toString());
        // The stored lesson, above the form's footer.
        assertEquals(2, ((ListView) form.findViewById(R.id.lv_pb)).getAdapter().getCount());

        type(form, R.id.title_edit, "Ink landscapes, the basics");
        ListView lessons = form.findViewById(R.id.lv_pb);
        // The list shows the form below the lesson: it is scrolled up to the lesson's row.
        lessons.setSelection(0);
        idle(100);
        // Subtracting the first visible position turns adapter position 0 into a child index.
        // After setSelection(0) that index should be 0.
        tap(lessons.getChildAt(0 - lessons.getFirstVisiblePosition()));
        Intent lessonStarted = next(2000);
        Activity lesson = open(lessonStarted);
        type(lesson, R.id.title_edit, "Washes and glazes");
        tap(lesson.findViewById(R.id.title_button));
        handBack(form, lessonStarted, lesson);
        // The stored cover shows in place of the add-cover row, in the form below the lesson:
        // scrolled down to, it is tapped to change it.
        lessons.setSelection(lessons.getCount() - 1);
        idle(100);
        pickImage(form, R.id.iv_cover, "cover.jpg");
        tap(form.findViewById(R.id.tv_publish));
        idle(2000);

        // course was fetched before the edit, so these checks pass only if the store updates the
        // existing row object in place.
        assertEquals("Ink landscapes, the basics", course.getString("skillName"));
        assertArrayEquals(new byte[]{4, 5, 6}, server.store.files.get(course.getString("skillImageUrl")));
        JSONObject lessonEdited = course.getJSONArray("videolist").getJSONObject(0);
        // The lesson keeps its id and video url. The edit therefore updated the stored lesson
        // instead of adding a new one, and no new upload was made because no new video was picked.
        assertEquals(lessonStored.getLongValue("id"), lessonEdited.getLongValue("id"));
        assertEquals("Washes and glazes", lessonEdited.getString("auditionName"));
        assertEquals(video, lessonEdited.getString("videoUrlH"));
        // The form's result is handed to My skills, which is expected to reload and show the new
        // title.
        handBack(skills, started, form);
        idle(1000);
        assertTrue(shown(skills), shown(skills).contains("Ink landscapes, the basics"));
    }

    /** What the editor's page tells the app when its text changes (no script runs here). */
    private void pageReports(RichEditor editor, String html) throws Exception {
        // Looks up the object that the editor registered under "RichEditor" and calls its
        // onTextChange(String) by reflection, as the page's script would. setAccessible lets the
        // call work even when the bridge class is not public.
        Object bridge = shadowOf(editor).getJavascriptInterface("RichEditor");
        java.lang.reflect.Method change = bridge.getClass().getMethod("onTextChange", String.class);
        change.setAccessible(true);
        change.invoke(bridge, html);
        idle(100);
    }

    @Test
    public void theRichTextEditorHandsItsHtmlWithAnUploadedImageToTheForm() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        PublishMicroSkillActivity form = microForm();
        tap(form.findViewById(R.id.tv_detail_description));
        Intent started = next(2000);
        Activity rich = open(started);
        RichEditor editor = rich.findViewById(R.id.editor_view);
        // onPageFinished is called by hand so that the editor treats its page as loaded.
        shadowOf(editor).getWebViewClient().onPageFinished(editor, null);
        pageReports(editor, "Brush and ink");
        tap(rich.findViewById(R.id.action_bold));
        // Formatting actions are checked only through the JavaScript that the editor evaluates,
        // which here must mention 'bold'.
        assertTrue(shadowOf(editor).getLastEvaluatedJavascript().contains("'bold'"));

        pickImage(rich, R.id.action_insert_image, "lake.jpg");
        idle(2000);
        // The script carries the image url JSON-escaped, so "\/" is turned back into "/". The
        // store key is the text between the server address and "?imageView2".
        String script = shadowOf(editor).getLastEvaluatedJavascript().replace("\\/", "/");
        String address = server.url() + "/";
        String key = script.substring(script.indexOf(address) + address.length(), script.indexOf("?imageView2"));
        assertArrayEquals(new byte[]{4, 5, 6}, server.store.files.get(key));
        // Reports HTML containing the uploaded image's address, as the page would after inserting
        // it. This is what the editor then returns.
        pageReports(editor, "<b>Brush and ink</b><img src=\"" + address + key + "\">");

        tap(rich.findViewById(R.id.title_button));
        handBack(form, started, rich);
        // The form keeps the HTML as the course's description: here in the draft it saves.
        type(form, R.id.title_edit, "Ink landscapes");
        form.onBackPressed();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        // The draft is stored as JSON, so the quote in the image tag appears escaped as \" in it.
        // That is why the expected text has \\\" in Java.
        assertTrue(app.preferences.getAudioVisualDraft(), app.preferences.getAudioVisualDraft()
                .contains("<b>Brush and ink</b><img src=\\\"" + address + key));
    }

    @Test
    public void aServiceIsEditedWithAPriceSetBoundToALive() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        signedInMain(0);
        // Changes the fourth skill row before the form loads it: the start time, the deadline and
        // a user address object.
        JSONObject walk = server.store.skills.getJSONObject(3);
        walk.put("startTime", "2027-01-09 09:00:00");
        walk.put("deadline", "2027-01-08 20:00:00");
        walk.put("userAddress", com.alibaba.fastjson.JSON.parseObject("{\"id\": 5, \"address\": \"West Lake gate\"}"));
        // The detail page's owner menu opens the form so.
        Activity caller = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        // EditService needs a calling activity, so a bare Activity is built, and the intent it
        // starts is opened.
        EditServiceNewActivity.EditService(caller, 21, 4145);
        Activity form = open(shadowOf(caller).getNextStartedActivity());
        idle(1000);
        assertEquals("Saturday city sketch walk", ((EditText) form.findViewById(R.id.input_title)).getText().toString());
        assertEquals("Workshop", ((TextView) form.findViewById(R.id.tv_tag)).getText().toString());
        assertTrue(shown(form), shown(form).contains("Outdoors"));

        type(form, R.id.input_title, "Sunday city sketch walk");
        pickImage(form, R.id.rl_edit_cover, "walk.jpg");

        tap(form.findViewById(R.id.price_layout));
        Intent started = next(2000);
        Activity prices = open(started);
        // Fills the first price set row, which the price screen lists inside price_sets.
        View set = ((android.widget.LinearLayout) prices.findViewById(R.id.price_sets)).getChildAt(0);
        ((EditText) set.findViewById(R.id.name)).setText("Adult");
        ((EditText) set.findViewById(R.id.money)).setText("30");
        tap(set.findViewById(R.id.related_layout));
        Intent bindStarted = next(2000);
        Activity binding = open(bindStarted);
        idle(1000);
        tap(binding.findViewById(R.id.bind_switch));
        ListView mine = binding.findViewById(R.id.listview);
        // My lives, under the list's header: the live of the store that is mine.
        assertEquals(2, mine.getAdapter().getCount());
        // The live at adapter position 1 is converted to a child index before the tap.
        tap(mine.getChildAt(1 - mine.getFirstVisiblePosition()));
        tap(binding.findViewById(R.id.title_button));
        // The results are handed back innermost first, binding to prices and then prices to the
        // form, because each screen reads its child's result before setting its own.
        handBack(prices, bindStarted, binding);
        tap(prices.findViewById(R.id.title_button));
        handBack(form, started, prices);

        tap(form.findViewById(R.id.tv_detail_description));
        shadowOf(form).receiveResult(next(2000), Activity.RESULT_OK,
                new Intent().putExtra("content", "<p>Bring a <i>pencil</i></p>"));
        tap(form.findViewById(R.id.btn_preview));
        Intent preview = next(2000);
        // If preview is refused and nothing is started, the latest toast becomes the failure
        // message.
        assertNotNull(ShadowToast.getTextOfLatestToast(), preview);
        Activity previewScreen = open(preview);
        assertTrue(shown(previewScreen), shown(previewScreen).contains("Sunday city sketch walk"));

        tap(form.findViewById(R.id.btn_publish));
        idle(2000);
        assertEquals("Sunday city sketch walk", walk.getString("skillName"));
        // The live by its skill id, as a price set's lives open it.
        assertEquals("[34]", walk.getJSONArray("priceSets").getJSONObject(0).getString("lvbIds"));
        assertEquals("<p>Bring a <i>pencil</i></p>", walk.getString("description"));
        assertEquals("Outdoors", walk.getString("categoryName"));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    /** PublishNewServiceActivity, which nothing in the app starts, by its own starter. */
    private Activity newActivityForm() throws Exception {
        signedInMain(0);
        Activity caller = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        // publishService takes a caller activity. The intent it starts is opened the same way as
        // EditService's.
        PublishNewServiceActivity.publishService(caller, 7);
        Activity form = open(shadowOf(caller).getNextStartedActivity());
        idle(500);
        return form;
    }

    @Test
    public void aNewOfflineActivityIsPublishedToTheStore() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity form = newActivityForm();
        type(form, R.id.input_title, "Night market walk");
        // The time dialog's ok accepts its preset value, and the address dialog's tv_live_psd
        // choice holds the activity online. This is checked later as address id -2 and "Online".
        tap(form.findViewById(R.id.start_time_layout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        tap(form.findViewById(R.id.address_layout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_live_psd));

        tap(form.findViewById(R.id.category_layout));
        Intent started = next(2000);
        Activity categories = open(started);
        // Confirming the category without turning the wheel keeps its preset item, which the store
        // later shows as newType "Workshop".
        tap(categories.findViewById(R.id.ok));
        handBack(form, started, categories);

        pickImage(form, R.id.rl_edit_cover, "night.jpg");

        tap(form.findViewById(R.id.price_layout));
        started = next(2000);
        Activity prices = open(started);
        View set = ((android.widget.LinearLayout) prices.findViewById(R.id.price_sets)).getChildAt(0);
        ((EditText) set.findViewById(R.id.name)).setText("Ticket");
        ((EditText) set.findViewById(R.id.money)).setText("15");
        tap(prices.findViewById(R.id.title_button));
        handBack(form, started, prices);

        tap(form.findViewById(R.id.tv_detail_description));
        shadowOf(form).receiveResult(next(2000), Activity.RESULT_OK, new Intent().putExtra("content", "<p>Snacks</p>"));
        tap(form.findViewById(R.id.btn_publish));
        idle(2000);

        // Reads the new activity from the last skills row.
        JSONObject skill = server.store.skills.getJSONObject(server.store.skills.size() - 1);
        assertEquals("Night market walk", skill.getString("skillName"));
        assertEquals("Workshop", skill.getString("newType"));
        assertEquals(15, skill.getJSONArray("priceSets").getJSONObject(0).getIntValue("price"));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Held online (no address), it shows so on its detail page.
        ((com.nordavel.yuenr.ui.base.BaseViewActivity) form).startUserSkillDetailActivity(skill.getLongValue("id"), 0);
        Activity detail = openNext();
        idle(500);
        assertEquals(-2, skill.getJSONObject("userAddress").getIntValue("id"));
        assertTrue(shown(detail), shown(detail).contains("Night market walk") && shown(detail).contains("Online")
                && shown(detail).contains(detail.getString(R.string.open_people)));
    }

    @Test
    public void theActivityDraftComesBackOnceAndIsThenErased() throws Exception {
        // Saves a draft holding only a title, then reopens the form and restores it with the right
        // button.
        Activity form = newActivityForm();
        type(form, R.id.input_title, "Night market walk");
        form.onBackPressed();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));

        Activity again = open(new Intent(app, PublishNewServiceActivity.class));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        assertEquals("Night market walk", ((EditText) again.findViewById(R.id.input_title)).getText().toString());
        // Once the draft has been restored it is no longer in the preferences, so it can come back
        // only once.
        assertNull(new unnamed.DownloadPrefs(app).fetchActivityDraft());
    }

    @Test
    public void anActivityWithoutCoverOrTitleIsRefused() throws Exception {
        // On an empty form the cover is the first field checked, so its toast comes first.
        Activity form = newActivityForm();
        int skills = server.store.skills.size();
        tap(form.findViewById(R.id.btn_publish));
        assertEquals(form.getString(R.string.toast_for_empty_add_info, "封面"), ShadowToast.getTextOfLatestToast());
        idle(500);
        assertEquals(skills, server.store.skills.size());
    }

    private static TextView withText(View view, String text) {
        // Searches depth first through every view, ListViews included, unlike lists. It returns
        // the first TextView whose text matches exactly, or null when none does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void recommendedTagsOfTheCategoryAreChosenWithMine() throws Exception {
        signedInMain(0);
        Activity caller = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        java.util.ArrayList<String> mine = new java.util.ArrayList<>();
        // "Plein air" is passed in as an already chosen tag. Tapping "Ink" among the category's
        // recommended tags appends it after that.
        mine.add("Plein air");
        com.nordavel.yuenr.common.ui.EditTagActivity.selectMicroSkillTag(caller, 101, mine, 16387);
        Activity tags = open(shadowOf(caller).getNextStartedActivity());
        idle(1000);
        tap(withText(tags.findViewById(R.id.select_tags), "Ink"));
        idle(300);
        tap(tags.findViewById(R.id.title_button));
        // The result keeps the user's tags first, in the order given, followed by the tapped one.
        assertEquals("[Plein air, Ink]",
                shadowOf(tags).getResultIntent().getStringArrayListExtra("extra_tags").toString());
    }

    @Test
    public void aSkillNameIsPickedFromTheCategoryTagsOrFound() throws Exception {
        signedInMain(0);
        // The same intent is reused three times below. Each open builds a new screen from it, so
        // the picks do not carry over between them.
        Intent intent = new Intent(app, com.nordavel.yuenr.common.ui.SelectTagListActivity.class)
                .putExtra("select_label_type", 1).putExtra("category_id", 101L);
        Activity names = open(intent);
        idle(1000);
        // The first page of the pager is a GridView of the category's names. Its first cell is the
        // Watercolour basics course's name.
        android.widget.GridView grid = (android.widget.GridView)
                ((ViewPager) names.findViewById(R.id.viewpager)).getChildAt(0);
        tap(grid.getChildAt(0));
        assertEquals("Watercolour basics", shadowOf(names).getResultIntent().getStringExtra("skill_name"));

        Activity search = open(intent);
        idle(1000);
        // Typing "wat" lists the matching names, and the first match is picked.
        type(search, R.id.edittext, "wat");
        idle(1000);
        ListView matched = search.findViewById(R.id.matched_listview);
        tap(matched.getChildAt(0));
        assertEquals("Watercolour basics", shadowOf(search).getResultIntent().getStringExtra("skill_name"));

        Activity empty = open(intent);
        tap(empty.findViewById(R.id.title_button));
        assertEquals(empty.getString(R.string.skill_name_empty), ShadowToast.getTextOfLatestToast());
        // With nothing picked, confirming only shows a toast and sets no result intent.
        assertNull(shadowOf(empty).getResultIntent());
    }

    @Test
    public void myLivesAreListedSharedTakenOffSaleAndGiveTheirMaterial() throws Exception {
        // Gives the second live row one material photo path before My skills loads, so the
        // material button has something to pass on.
        JSONObject live = server.store.table("lives").getJSONObject(1);
        live.put("material", com.alibaba.fastjson.JSON.parseArray("[\"lvb/32/1.jpg\"]"));
        MySkillActivity screen = mySkills(0);
        String shown = shown(screen);
        assertTrue(shown, shown.contains("Live: painting a winter lake"));
        assertFalse(shown, shown.contains("Live: first song on guitar"));

        View row = row(screen, "Live: painting a winter lake");
        // The live's price is shown in the row's description view.
        assertEquals("5.00 yuan", ((TextView) row.findViewById(R.id.description)).getText().toString());
        tap(row.findViewById(R.id.ll_other));
        // On sale, it is offered to be taken off.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_offline));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        idle(1000);
        assertEquals(0, live.getIntValue("visibleFlag"));

        // The same row view is reused. The checks assume the list did not rebuild it after the
        // offline change.
        tap(row.findViewById(R.id.ll_other));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share));
        idle(1000);
        // The share sheet, from the store's share template.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.gv_share_item));

        tap(row.findViewById(R.id.ll_add_extra));
        idle(1000);
        Intent material = next(2000);
        // The material intent carries the photo paths and the segment id 32 of this live.
        assertEquals("[lvb/32/1.jpg]", material.getStringArrayListExtra("live_material_photos").toString());
        assertEquals(32, material.getLongExtra("segment_id", 0));
        // Its edit opens the form on the live's segment.
        tap(row.findViewById(R.id.ll_other));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit));
        assertEquals(32, next(2000).getLongExtra("live_skill_id", 0));
    }

    /** The audio lesson screen that the course form's voice tab starts, with the microphone allowed. */
    private Intent audioLessonOf(PublishMicroSkillActivity form) throws Exception {
        // The microphone permission is granted before the voice tab is used. The lesson intent is
        // returned without being opened.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        tap(form.findViewById(R.id.tab_voice));
        tap(form.findViewById(R.id.ll_add));
        return next(2000);
    }

    @Test
    public void anAudioLessonIsRecordedThroughTheRecorder() throws Exception {
        PublishMicroSkillActivity form = microForm();
        Intent started = audioLessonOf(form);
        // The voice tab starts the lesson screen with skill_type 2.
        assertEquals(2, started.getIntExtra("skill_type", 0));
        Activity lesson = open(started);
        type(lesson, R.id.title_edit, "Humming the scale");
        tap(lesson.findViewById(R.id.start_record_btn));
        // idleFor moves the main looper clock forward 3 s, so the recording timer ticks without
        // any real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        tap(lesson.findViewById(R.id.pause_record_btn));
        tap(lesson.findViewById(R.id.voice_ok_btn));
        tap(lesson.findViewById(R.id.title_button));
        idle(1000);

        com.nordavel.yuenr.user.model.Course course = (com.nordavel.yuenr.user.model.Course)
                shadowOf(lesson).getResultIntent().getSerializableExtra("extra_micro_course");
        assertEquals("Humming the scale", course.auditionName);
        assertTrue(course.audioUrl, course.audioUrl.endsWith(".mp3") && course.key.startsWith("microSkillAudio/"));
        // The recorded seconds, counted while recording ran.
        assertTrue(String.valueOf(course.videoLength), course.videoLength > 0 && course.videoLength <= 3);
        handBack(form, started, lesson);
        // A count of 2 means the new audio lesson plus the form's footer.
        assertEquals(2, ((ListView) form.findViewById(R.id.lv_pb)).getAdapter().getCount());
    }

    @Test
    public void anAudioLessonClosedWhileRecordingStopsCounting() throws Exception {
        Intent started = audioLessonOf(microForm());
        // The lesson is built through an ActivityController rather than open, so the test can take
        // it through pause, stop and destroy itself.
        org.robolectric.android.controller.ActivityController<? extends Activity> lesson = org.robolectric.Robolectric
                .buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
        tap(lesson.get().findViewById(R.id.start_record_btn));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        TextView length = lesson.get().findViewById(R.id.voice_length);
        lesson.pause().stop().destroy();
        // Reads the counter right after the screen is destroyed. 2 s recorded plus the 2 s idled
        // below is 4 s, which keeps the looper short of the banner's fifth second.
        String counted = length.getText().toString();
        // Two seconds more: the home screen's banner, still open below, turns at the fifth.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // An unchanged text shows that the timer stopped when the screen was destroyed.
        assertEquals(counted, length.getText().toString());
    }

    @Test
    public void anEmptyRichTextIsNotHandedBack() throws Exception {
        PublishMicroSkillActivity form = microForm();
        tap(form.findViewById(R.id.tv_detail_description));
        Activity rich = open(next(2000));
        tap(rich.findViewById(R.id.title_button));
        // An empty editor refuses to hand anything back and stays open.
        assertEquals(rich.getString(R.string.description_is_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(rich.isFinishing());
    }

    @Test
    public void anEditOfACourseGoneFromTheStoreIsRefused() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        JSONObject course = publishedCourse();
        MySkillActivity skills = mySkills(1);
        tap(row(skills, "Ink landscapes").findViewById(R.id.ll_other));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit));
        Activity form = open(next(2000));
        idle(1000);
        ListView lessons = form.findViewById(R.id.lv_pb);
        lessons.setSelection(lessons.getCount() - 1);
        idle(100);
        pickImage(form, R.id.iv_cover, "cover.jpg");
        // The course is removed from the store after the form has loaded it, so the update request
        // targets a row that no longer exists.
        server.store.skills.remove(course);

        tap(form.findViewById(R.id.tv_publish));
        idle(2000);
        // The refusal text comes from the server's reply, not from a string resource.
        assertEquals("It does not exist or has been deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // The form stays open with its back button enabled again, so the user can leave after the
        // failure.
        assertTrue(form.findViewById(R.id.title_back).isEnabled());
    }
}
